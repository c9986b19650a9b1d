/*
 * Tests of SplashScreenActivity's hand-over, which must happen 500 ms after start. By default it
 * goes to HomeActivity. It goes to LockAppActivity with Login set to "Login" when the lock switch
 * is on and a passcode is stored. A missing passcode or a dead network still leads to
 * HomeActivity, with a toast. splashHandOver checks the timing and returns the started intent for
 * each test to inspect.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.LockAppActivity;
import dallavan.com.beenlovememory.activity.SplashScreenActivity;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent splashHandOver() {
        // The clock is read before setup, so any time setup itself takes is subtracted. If setup
        // advanced the clock by 20 ms, the first idle runs 479 ms.
        long start = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 499 - SystemClock.uptimeMillis()));
        // At 499 ms nothing may have started yet; the extra millisecond then pins the hand-over to
        // exactly 500 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The splash must finish itself when it hands over.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void lockOffOpensHomeAfterDelay() {
        Intent next = splashHandOver();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // With the lock off and the network up, no toast may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockOnWithPasscodeOpensLogin() {
        PrefUtils.putBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", true);
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        Intent next = splashHandOver();
        assertEquals(LockAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login", next.getStringExtra("Login"));
    }

    @Test
    public void lockOnWithoutPasscodeToastsAndOpensHome() {
        PrefUtils.putBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", true);
        Intent next = splashHandOver();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("No password first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineToastsAndStillOpensHome() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both mobile and Wi-Fi is how the test models a device with no network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Intent next = splashHandOver();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NetWork offline", ShadowToast.getTextOfLatestToast());
    }
}
