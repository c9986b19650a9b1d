/*
 * Drives HomeActivity under Robolectric and checks that choices made on its settings page reach
 * the counter page and the background image. Each test calls start() to build the activity and
 * take the SettingFragment from the fragment manager. It then calls that fragment's callbacks
 * directly and reads the resulting views, sometimes through private fields by reflection.
 * Wallpaper tests go through Glide, MemCache or a faked gallery result. tearDown resets Glide so
 * no loading state carries into the next test.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.adapter.LovePagerAdapter;
import dallavan.com.beenlovememory.fragment.BeenLoveMemoryFragment;
import dallavan.com.beenlovememory.fragment.ListLoveFragment;
import dallavan.com.beenlovememory.fragment.SettingFragment;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String ROSE = "file:///android_asset/wallpaper/1_rose.png";
    private Application app;
    private HomeActivity home;
    /**
     * Filled in only by start(), so every test that uses it must call start() first.
     */
    private SettingFragment settings;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.startProcess();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Also used to restart: a second call replaces home and settings with a fresh activity that
     * reads the same stored preferences and cache.
     */
    private void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof SettingFragment) settings = (SettingFragment) page;
        }
    }

    private ImageView background() {
        return home.findViewById(R.id.img_background);
    }

    /**
     * Height is fixed at 10 and the width works as a marker, so a drawable whose bitmap is 7 wide
     * can only be the bitmap supplied here.
     */
    private Bitmap picture(int width) {
        return Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void showsThreePagesOnCounter() {
        start();
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter() instanceof LovePagerAdapter);
        // The pager opens on PAGE_SECOND, not on index 0.
        assertEquals(LovePagerAdapter.PAGE_SECOND, pager.getCurrentItem());
        Set<Class<?>> pages = new HashSet<>();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            assertNotNull(page.getView().getParent());
            pages.add(page.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(ListLoveFragment.class, BeenLoveMemoryFragment.class, SettingFragment.class)), pages);
    }

    @Test
    public void textColourReachesCounterPage() {
        start();
        // The second argument 1 selects which nickname gets the colour, so the check reads
        // text_nick_name_1.
        settings.onColorSelected("#FF0000", 1);
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.text_nick_name_1)).getCurrentTextColor());
    }

    @Test
    public void themeColourReachesCounterPage() {
        start();
        settings.onThemeColorSelected("#FF0000", "#FF0000", "#1eFF0000");
        View wave = home.findViewById(R.id.cirle_been_love);
        // The wave view keeps its colours in private fields, read by reflection under the names
        // they have there; the third argument, with alpha 0x1e, is what lands in frontColor.
        assertEquals(Color.RED, (int) ReflectionHelpers.getField(wave, "borderColor"));
        assertEquals(Color.parseColor("#1eFF0000"), (int) ReflectionHelpers.getField(wave, "frontColor"));
    }

    @Test
    public void fontReachesCounterPage() {
        start();
        settings.onFontSelected("fonts/DejaVuSerif.ttf");
        Typeface serif = Typeface.createFromAsset(home.getAssets(), "fonts/DejaVuSerif.ttf");
        assertEquals(serif, ((TextView) home.findViewById(R.id.text_day_number)).getTypeface());
    }

    @Test
    public void avatarShapeReachesCounterPage() {
        start();
        settings.onShapeSelected(R.drawable.ic_heart);
        assertEquals(R.drawable.ic_heart, (int) ReflectionHelpers.getField(home.findViewById(R.id.image_avata_2), "shape"));
    }

    @Test
    public void assetWallpaperReachesBackground() throws Exception {
        start();
        settings.onWallpaperSelected(ROSE);
        // Glide loads asynchronously, so the check keeps idling until a drawable appears, bounded
        // by 5000.
        assertTrue(TestUtil.idleUntil(() -> background().getDrawable() != null, 5000));
    }

    @Test
    public void startShowsCachedPictureBeforeStoredAsset() throws Exception {
        PrefUtils.putString(app, "com.love.KEY_BACKGROUND_WALLPAPER", ROSE);
        start();
        // The first start shows that the stored asset path loads by itself while no cached bitmap
        // exists yet.
        assertTrue(TestUtil.idleUntil(() -> background().getDrawable() != null, 5000));
        MemCache.saveFileCache(picture(7), "com.love.KEY_MEM_CACHE_BG_WALLPAPER");
        start();
        // An always-false condition makes idleUntil simply let queued work run for its 300 bound
        // before the width is read.
        TestUtil.idleUntil(() -> false, 300);
        // A width of 7 means the cached bitmap took precedence over the asset path stored in
        // preferences.
        assertEquals(7, ((BitmapDrawable) background().getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galleryResultIsDecodedCachedAndShown() throws Exception {
        start();
        home.findViewById(R.id.relative_changewallpaper).performClick();
        RecyclerView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_select_wallpaper);
        // RecyclerView creates its rows only during layout, so the dialog's list is measured and
        // laid out by hand before its first tile is tapped.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        tiles.getChildAt(0).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(7).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves these PNG bytes for the URI, so decoding runs without
        // a media store.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Checked without idling: the gallery result is expected to be decoded and set at once,
        // not loaded later.
        assertTrue(background().getDrawable() instanceof BitmapDrawable);
        assertNotNull(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER"));
    }

    @Test
    public void avatarTapWithoutStorageAsksPermission() {
        start();
        // No storage permission is granted here, so the tap hands off to Dexter's permission
        // activity instead of opening a picker.
        home.findViewById(R.id.image_avata_1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.karumi.dexter.DexterActivity", next.getComponent().getClassName());
    }
}
