/*
 * Builds SplashScreenActivity and lets the main looper run so the splash starts its next activity.
 * Then it builds HomeActivity from that same intent and makes it visible. For each pager page it
 * shows the page without animation, idles briefly, and draws the window's decor view into an ARGB
 * bitmap. Each bitmap is saved as a numbered PNG, and NATIVE graphics mode makes Robolectric draw
 * real pixels.
 */
package dallavan.com.beenlovememory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host here (not a test; the README's start command runs it): the splash
 * hands over to HomeActivity, and each of its three pages is written to target/start as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestUtil.startProcess();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Half a second of looper time; if the splash starts nothing in that time,
        // getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The folder is resolved against the working directory, and mkdirs does nothing if it
        // already exists.
        File dir = new File(System.getProperty("user.dir"), "target/start");
        dir.mkdirs();
        String[] names = {"list", "counter", "settings"};
        for (int page = 0; page < names.length; page++) {
            // Passing false turns off the smooth scroll, so the page becomes current at once.
            pager.setCurrentItem(page, false);
            // The condition never holds, so the call is used only for its 300 ms limit.
            TestUtil.idleUntil(() -> false, 300);
            View decor = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Files are named with the 1-based page number and the page name: page 0 becomes
            // 1-list.png and page 2 becomes 3-settings.png.
            File file = new File(dir, (page + 1) + "-" + names[page] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START page " + names[page] + ": " + file.getAbsolutePath());
        }
    }
}
