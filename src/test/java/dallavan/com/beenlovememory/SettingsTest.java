/*
 * Robolectric tests for the settings controls inside HomeActivity: the passcode and lock-screen
 * switches, fold-out sections, the avatar-shape, colour, font, wallpaper and lock-screen-style
 * pickers, and the share, rate and more-apps rows. setUp starts the process through TestUtil and
 * builds a fresh HomeActivity. It then drains the main looper and forgets services started during
 * launch. Tests click through click(), which also drains the looper, then check stored
 * preferences, started activities or services, and view state. Pickers open as dialogs, and their
 * RecyclerView tiles are reached through ShadowDialog.getLatestDialog().
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavan.core.CrsDialogFragment;
import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.LockAppActivity;
import dallavan.com.beenlovememory.fragment.SettingFragment;
import dallavan.com.beenlovememory.service.LockScreenService;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The class name expected on every service intent started or stopped by the lock-screen
     * switch.
     */
    private static final String SERVICE = LockScreenService.class.getName();
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.startProcess();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets services started by launch, so getNextStartedService returns only those a test
        // triggers.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Idles after the click so work posted to the main looper by the handler runs before any
     * assertion.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Sums two visibility constants. VISIBLE is 0, INVISIBLE 4 and GONE 8, so 0 arises only when
     * both rows are visible and 2 * GONE only when both are gone.
     */
    private int rows() {
        return visibility(R.id.relative_lock_screen) + visibility(R.id.relative_bg_lock_screen);
    }

    private String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private boolean pref(String key) {
        return PrefUtils.getBoolean(app, key);
    }

    /**
     * Needs a showing dialog with its grid laid out at that position; otherwise
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private View tile(int gridId, int position) {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(gridId);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * PorterDuffColorFilter compares equal by colour and mode, so a fresh SRC_ATOP filter of the
     * expected colour matches the icon's filter.
     */
    private void assertTint(String colour, int iconId) {
        assertEquals(new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) home.findViewById(iconId)).getColorFilter());
    }

    /**
     * Expected codes come from a new SettingFragment's getColors list, so the tests follow that
     * list rather than fixed colour values.
     */
    private String shown(int position) {
        return new SettingFragment().getColors().get(position).getCode();
    }

    @Test
    public void passcodeSwitchOpensLockScreenToEnableThenDisable() {
        // Turning the switch on starts LockAppActivity with Login set to "setEnable"; the second
        // click asks for "setDisable".
        click(R.id.switch_passwrod_lock);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), component(next));
        assertEquals("setEnable", next.getStringExtra("Login"));
        click(R.id.switch_passwrod_lock);
        assertEquals("setDisable", shadowOf(home).getNextStartedActivity().getStringExtra("Login"));
    }

    @Test
    public void lockScreenSwitchStartsServiceAndShowsRowsThenStopsIt() {
        // With overlay permission already granted, the switch starts the service directly without
        // asking.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.switch_lock_screen);
        assertEquals(SERVICE, component(shadowOf(app).getNextStartedService()));
        assertTrue(pref("com.love.IS_CHECK_VIEW_LOCK_SCREEN"));
        assertEquals(View.VISIBLE, rows());
        click(R.id.switch_bg_lock_screen);
        assertTrue(pref("com.love.IS_CHECK_BG_LOCK_SCREEN"));
        click(R.id.switch_lock_screen);
        assertEquals(SERVICE, component(shadowOf(app).getNextStoppedService()));
        assertFalse(pref("com.love.IS_CHECK_VIEW_LOCK_SCREEN"));
        // Turning the lock screen off must hide both dependent rows again.
        assertEquals(2 * View.GONE, rows());
    }

    @Test
    public void lockScreenSwitchAsksOverlayPermissionAndUnchecksWhenRefused() {
        // Without overlay permission, the switch must first ask for it through the system settings
        // screen.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.switch_lock_screen);
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // A cancelled result while permission is still missing must uncheck the switch and keep
        // both rows hidden.
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // Cast to Checkable, so the check holds whatever switch class the layout uses.
        assertFalse(((android.widget.Checkable) home.findViewById(R.id.switch_lock_screen)).isChecked());
        assertEquals(2 * View.GONE, rows());
        click(R.id.switch_lock_screen);
        ask = shadowOf(home).getNextStartedActivityForResult().intent;
        // Permission is granted before the cancelled result arrives. The service must still start,
        // so the outcome follows the permission check, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(SERVICE, component(shadowOf(app).getNextStartedService()));
        assertEquals(View.VISIBLE, rows());
    }

    @Test
    public void lockScreenOffStopsServiceAfterPasscodeTurnedOff() {
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.switch_lock_screen);
        // Passcode is turned on and then off between the lock-screen clicks; the service must
        // still be stopped afterwards.
        click(R.id.switch_passwrod_lock);
        click(R.id.switch_passwrod_lock);
        click(R.id.switch_lock_screen);
        assertEquals(SERVICE, component(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void foldOutSectionsOpenAndCloseWithTheirArrows() {
        // Each entry holds the clickable header, the section it unfolds and its arrow icon.
        int[][] sections = {{R.id.relative_interface, R.id.linear_interface_setting, R.id.ic_down_up_interface},
                {R.id.relative_text_color, R.id.linear_list_text_color, R.id.ic_down_up_text_color}};
        for (int[] section : sections) {
            ImageView arrow = home.findViewById(section[2]);
            assertEquals(View.GONE, visibility(section[1]));
            click(section[0]);
            assertEquals(View.VISIBLE, visibility(section[1]));
            // The arrow's drawable is identified by the resource it was created from: sort-up
            // while open, sort-down while closed.
            assertEquals(R.drawable.ic_sort_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            click(section[0]);
            assertEquals(View.GONE, visibility(section[1]));
            assertEquals(R.drawable.ic_sort_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void avatarShapePickIsStored() {
        click(R.id.relative_shape_avatar);
        // Tile 1 of the shape grid must store the heart drawable's resource id.
        tile(R.id.recyclerView_select_shape_blm, 1).performClick();
        assertEquals(R.drawable.ic_heart, PrefUtils.getInt(app, "com.love.KEY_SHAPE_AVATAR"));
    }

    @Test
    public void themeColourStoresTheTappedCircleAndTintsItsDot() {
        click(R.id.relative_theme_color);
        View tile = tile(R.id.recyclerView, 0);
        // The colour circle must be laid out wholly inside its tile.
        assertTrue(TestUtil.liesWithin(tile.findViewById(R.id.image_cricle_item), tile));
        tile.performClick();
        assertEquals(shown(0), PrefUtils.getString(app, "com.love.KEY_THEM_COLOR"));
        // The alpha variant is "#1e" followed by the code without its first character; "#ff0000"
        // would give "#1eff0000".
        assertEquals("#1e" + shown(0).substring(1), PrefUtils.getString(app, "com.love.KEY_THEM_COLOR_ANPHA"));
        assertTint(shown(0), R.id.ic_view_theme_color);
    }

    @Test
    public void textColourStoresTheTappedCircleAndTintsItsDotAfterRestart() {
        click(R.id.relative_text_color);
        click(R.id.relative_nick_name_1);
        tile(R.id.recyclerView, 2).performClick();
        assertEquals(shown(2), PrefUtils.getString(app, "com.love.KEY_COLOR_NICK_NAME_1"));
        assertTint(shown(2), R.id.ic_cricle_color_nickname1);
        // A rebuilt HomeActivity replaces home, so assertTint checks that the stored colour is
        // applied on a fresh start.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTint(shown(2), R.id.ic_cricle_color_nickname1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontPickIsStoredAndShownOnCounter() {
        click(R.id.change_text_font);
        View serif = tile(R.id.recyclerView_list_font, 1);
        // The tile shows the bare file name, while the stored preference adds the "fonts/" folder.
        assertEquals("DejaVuSerif.ttf", ((TextView) serif.findViewById(R.id.text_font)).getText().toString());
        assertEquals(1, ((TextView) serif.findViewById(R.id.text_font)).getLineCount());
        serif.performClick();
        assertEquals("fonts/DejaVuSerif.ttf", PrefUtils.getString(app, "com.love.KEY_FONT_TEXT"));
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/DejaVuSerif.ttf"),
                ((TextView) home.findViewById(R.id.text_day_number)).getTypeface());
    }

    @Test
    public void assetWallpaperIsStoredReplacesGalleryPictureAndShows() throws Exception {
        // A cached gallery picture exists before picking, so the test can check that an asset pick
        // deletes it.
        MemCache.saveFileCache(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "com.love.KEY_MEM_CACHE_BG_WALLPAPER");
        click(R.id.relative_changewallpaper);
        tile(R.id.recyclerView_select_wallpaper, 1).performClick();
        assertEquals("file:///android_asset/wallpaper/1_rose.png", PrefUtils.getString(app, "com.love.KEY_BACKGROUND_WALLPAPER"));
        assertNull(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER"));
        ImageView background = home.findViewById(R.id.img_background);
        // The background loads asynchronously, so it is polled for up to 5 seconds.
        assertTrue(TestUtil.idleUntil(() -> background.getDrawable() != null, 5000));
    }

    @Test
    public void lockScreenStylePickIsStoredAndCheckedThenBackReturns() {
        click(R.id.relative_lock_screen);
        RecyclerView grid = home.findViewById(R.id.recyclerView_lock_screen);
        // The lock-screen style grid shows four styles, with style 0 checked before any pick.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.VISIBLE, checkMark(grid, 0));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Runs what the click posted before the stored number and the check marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PrefUtils.getInt(app, "com.love.KEY_NUMBER_LOCK_SCREEN"));
        assertEquals(View.VISIBLE, checkMark(grid, 2));
        assertEquals(View.GONE, checkMark(grid, 0));
        click(R.id.btn_out_select_lock_screen);
        // The back button must remove the picker, so its grid can no longer be found in the
        // activity.
        assertNull(home.findViewById(R.id.recyclerView_lock_screen));
    }

    private int checkMark(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ic_check).getVisibility();
    }

    @Test
    public void shareAppStartsFacebookShareDialog() {
        // INTERNET is granted before the share click, which then must start FacebookActivity for a
        // result.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        click(R.id.relative_share_friends);
        assertEquals("com.facebook.FacebookActivity", shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Registers a fake activity for ACTION_VIEW on this exact URL, so the package manager treats
     * the URL as openable.
     */
    private void handle(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void rateAppOpensStoreOrWebPageWithoutStore() {
        String id = "details?id=" + app.getPackageName();
        // With activity checking on, starting an intent that nothing resolves throws, so each
        // click can only open a registered URL.
        shadowOf(app).checkActivities(true);
        handle("http://play.google.com/store/apps/" + id);
        click(R.id.relative_app_review);
        // With only the web page resolvable, the click opens it; once the market URL also
        // resolves, the click must prefer the store.
        assertEquals("http://play.google.com/store/apps/" + id, shadowOf(home).getNextStartedActivity().getDataString());
        handle("market://" + id);
        click(R.id.relative_app_review);
        assertEquals("market://" + id, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsShowsItsDialog() {
        click(R.id.relative_more_app);
        // The dialog is found by its fragment tag and must be showing, not just added.
        Fragment more = home.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment");
        assertTrue(more instanceof CrsDialogFragment);
        assertTrue(((CrsDialogFragment) more).getDialog().isShowing());
    }
}
