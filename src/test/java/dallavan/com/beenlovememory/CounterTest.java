/*
 * Drives HomeActivity under Robolectric with the default time zone set to UTC. Each case taps real
 * views, drains the main looper, then reads the latest dialog, toast, started intent, notification
 * or stored preference. restart destroys the activity and builds a new one in the same process, so
 * any value that must survive has to come back from storage. Gallery, crop and permission screens
 * are never run: each case reads the intent the activity started and hands a result back with
 * receiveResult.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.internal.ShareDialogFeature;
import com.karumi.dexter.DexterActivity;
import com.love.diary.beenlovememory.R;
import com.yalantis.ucrop.UCrop;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {
    /**
     * Captured when the instance is built, before setUp changes the zone, so tearDown can restore
     * the real default for later classes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // UTC is set so every Calendar here and in the app uses the same zone, with no
        // daylight-saving shifts.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = TestUtil.startProcess();
        launch();
    }

    @After
    public void tearDown() {
        // Glide keeps one instance for the whole process; tearing it down stops one case's image
        // loads from reaching the next case.
        Glide.tearDown();
        TimeZone.setDefault(zone);
    }

    private void launch() {
        // setup takes the activity through create, start and resume, and visible attaches its
        // window so views are laid out and receive clicks.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().visible();
        home = controller.get();
        // Runs everything already posted to the main looper, so each case sees the screen after
        // start-up work has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restart() {
        // The old instance is fully destroyed, so the new one can only show what it reads back
        // from storage.
        controller.pause().stop().destroy();
        launch();
    }

    /**
     * Clicks, drains the main looper so click handlers and posted work finish, and returns the
     * newest dialog shown in the process. If the click opened no dialog, that is an earlier one.
     */
    private static Dialog tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog tap(int id) {
        return tap(home.findViewById(id));
    }

    private static View item(Dialog dialog, int listId, int position) {
        // The row must already be laid out: findViewHolderForAdapterPosition returns null for a
        // position that is not bound, and reading itemView then throws.
        return ((RecyclerView) dialog.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapItem(Dialog dialog, int listId, int position) {
        tap(item(dialog, listId, position));
    }

    private Dialog settings(int row) {
        // Taps the wave circle to open the settings dialog, then taps the given row in it, and
        // returns the dialog that row opens.
        return tap(tap(R.id.cirle_been_love).findViewById(row));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * A date the given number of days before now; a negative count gives a future date, so -1 is
     * tomorrow.
     */
    private static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }

    private static String dMy(Calendar date) {
        // Builds the expected label as day/month/year with no padding and adds 1 to the 0-based
        // Calendar month, so day 5 with Calendar.MONTH 2 starts 5/3/.
        return date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
    }

    private static void pick(Dialog picker, Calendar date) {
        ((DatePickerDialog) picker).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        tap(((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private DatePickerDialog promptedPicker() {
        // On first run the prompt is the latest dialog right after launch; checking its message
        // makes a different dialog fail here rather than later.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.do_you_want_to_install_love),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        return (DatePickerDialog) tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private Notification anniversary() {
        // Returns null when nothing was posted under id 119; the cases use it to check whether the
        // anniversary notice was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(119);
    }

    private boolean showsResource(int id, int drawable) {
        // Drawables loaded from the same resource share one constant state, so an equal state
        // means the view still shows that resource.
        return ((ImageView) home.findViewById(id)).getDrawable().getConstantState()
                == home.getResources().getDrawable(drawable).getConstantState();
    }

    private void grantStorage() {
        // Granted on the shadow application, so the app's later permission checks find both
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void setNetwork(int type, NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        // Replaces what ConnectivityManager reports for that network type; setting both mobile and
        // Wi-Fi to disconnected leaves the app with no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
    }

    @Test
    public void firstRunAsksLoveDateThenCountAndDateShowSurviveRestartAndMoveWithClock() {
        // A date 100 days back must show 100, so the count is whole days from the picked date to
        // today.
        Calendar date = daysAgo(100);
        pick(promptedPicker(), date);
        assertEquals("100", text(R.id.text_day_number));
        assertEquals(dMy(date), text(R.id.txt_date_love));
        // 100 days is not a whole year, so no anniversary notice is posted.
        assertNull(anniversary());

        restart();
        assertEquals("100", text(R.id.text_day_number));
        assertEquals(dMy(date), text(R.id.txt_date_love));

        long love = PrefUtils.getLong(app, "com.love.KEY_LONG_DATE_LOVE");
        // Moving the stored millis one day (86,400,000 ms) earlier makes pause and resume show
        // 101, so the count is worked out again from storage and not kept from start-up.
        PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", love - 86_400_000L);
        controller.pause().resume();
        assertEquals("101", text(R.id.text_day_number));
    }

    @Test
    public void futureDateIsRefusedAndWholeYearPostsAnniversary() {
        DatePickerDialog picker = promptedPicker();
        Calendar tomorrow = daysAgo(-1);
        // Calls the picker's date listener directly with tomorrow's date, without going through
        // the dialog's buttons.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(home.getString(R.string.date_before_today), ShadowToast.getTextOfLatestToast());
        // A refused date stores nothing: the long reads as PrefUtils's default 0 and the string
        // reads as null.
        assertEquals(0, PrefUtils.getLong(app, "com.love.KEY_LONG_DATE_LOVE"));
        assertNull(PrefUtils.getString(app, "com.love.KEY_STRING_DATE_LOVE"));

        // The same picker is used again after the refusal; 365 days back counts as one whole year
        // and posts a notice whose text begins with 1.
        pick(picker, daysAgo(365));
        assertEquals("365", text(R.id.text_day_number));
        assertEquals("1 " + home.getString(R.string.year_anniversary_love),
                anniversary().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void avatarAsksPermissionThenPicksCropsShowsAndStaysCached() throws Exception {
        // Without storage permission the first avatar tap starts Dexter's permission screen
        // instead of the menu; that intent is checked, and the screen is built and destroyed
        // without answering.
        tap(R.id.image_avata_1);
        Intent dexter = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        Robolectric.buildActivity(DexterActivity.class, dexter).setup().destroy();

        grantStorage();
        // With permission granted, the avatar tap opens the menu, and its change-picture row
        // starts a chooser that wraps ACTION_GET_CONTENT.
        tap(tap(R.id.image_avata_1).findViewById(R.id.relative_change_picture));
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());

        // A real 12x12 PNG on external storage, so the crop and display steps have a readable
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picture = Uri.fromFile(file);
        // Returning the picked URI must start uCrop with that exact URI as its input.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        assertEquals(picture, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The crop's output URI is the picked file itself. Once it is shown, avatar 1 is no longer
        // the default male icon, and it stays that way after a restart, while avatar 2 keeps its
        // female default.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, picture));
        assertFalse(showsResource(R.id.image_avata_1, R.drawable.icon_male));
        restart();
        assertFalse(showsResource(R.id.image_avata_1, R.drawable.icon_male));
        assertTrue(showsResource(R.id.image_avata_2, R.drawable.icon_female));
    }

    @Test
    public void nicknameRefusesEmptyAndShowsAndStoresName() {
        grantStorage();
        // Opens avatar 2's menu and its change-nickname row; pressing OK with the field empty
        // shows the not-empty toast.
        Dialog nick = tap(tap(R.id.image_avata_2).findViewById(R.id.relative_change_nickname));
        tap(nick.findViewById(R.id.btn_OK));
        assertEquals(home.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) nick.findViewById(R.id.nick_name)).setText("Anna");
        // Only nickname 2 is stored and key 1 stays unset, so each avatar keeps its nickname under
        // its own key.
        tap(nick.findViewById(R.id.btn_OK));
        assertEquals("Anna", text(R.id.text_nick_name_2));
        assertEquals("Anna", PrefUtils.getString(app, "com.love.KEY_NICK_NAME_2"));
        assertNull(PrefUtils.getString(app, "com.love.KEY_NICK_NAME_1"));
    }

    @Test
    public void heartTakesTheTappedColourAndKeepsIt() {
        Dialog colours = tap(R.id.icon_heart_scale);
        // The tile's circle must lie inside its row, which is checked before the tap.
        View tile = item(colours, R.id.recyclerView, 0);
        assertTrue(TestUtil.liesWithin(tile.findViewById(R.id.image_cricle_item), tile));
        tapItem(colours, R.id.recyclerView, 0);
        // The first colour must tint the heart with SRC_ATOP. PorterDuffColorFilter compares by
        // value, and the same check after a restart shows the colour is restored from storage.
        PorterDuffColorFilter pink = new PorterDuffColorFilter(Color.parseColor("#FF66CC"), PorterDuff.Mode.SRC_ATOP);
        assertEquals(pink, ((ImageView) home.findViewById(R.id.icon_heart_scale)).getColorFilter());
        restart();
        assertEquals(pink, ((ImageView) home.findViewById(R.id.icon_heart_scale)).getColorFilter());
    }

    @Test
    public void settingsDialogChangesLowerTextDateAndWaveShape() {
        // An empty lower text is refused with the not-null toast before any text is typed.
        Dialog lower = settings(R.id.relative_change_lower);
        tap(lower.findViewById(R.id.btn_OK));
        assertEquals(home.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) lower.findViewById(R.id.edt_lower)).setText("Forever");
        tap(lower.findViewById(R.id.btn_OK));
        assertEquals("Forever", text(R.id.text_lower));

        Calendar date = daysAgo(42);
        pick(settings(R.id.relative_change_date), date);
        assertEquals("42", text(R.id.text_day_number));

        // Tapping position 3 sets ic_frame_4_4, which is read by reflection from the circle view's
        // field named shape.
        tapItem(settings(R.id.relative_change_shape), R.id.recyclerView_select_shape_blm, 3);
        assertEquals(R.drawable.ic_frame_4_4, (int) ReflectionHelpers.getField(home.findViewById(R.id.cirle_been_love), "shape"));

        // After a restart the lower text, day count, date label and shape all come back, so all
        // four were stored.
        restart();
        assertEquals("Forever", text(R.id.text_lower));
        assertEquals("42", text(R.id.text_day_number));
        assertEquals(dMy(date), text(R.id.txt_date_love));
        assertEquals(R.drawable.ic_frame_4_4, (int) ReflectionHelpers.getField(home.findViewById(R.id.cirle_been_love), "shape"));
    }

    @Test
    public void saveCardWritesPngUnderBeenLoveMemory() throws Exception {
        grantStorage();
        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_save_card));
        // listFiles returns null if the folder does not exist; exactly one saved file is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BeenLoveMemory").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(4, in.read(head));
        }
        // Bytes 1 to 3 of every PNG signature spell PNG in ASCII, so this checks the file really
        // is a PNG and not only named like one.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        assertEquals(home.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperCropsTheCardAndHandsResultToWallpaperManager() {
        grantStorage();
        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_set_wallpaper));
        // A uCrop error result must show the crop-error toast and leave the system wallpaper
        // unset.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable()));
        assertEquals("Crop image error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_set_wallpaper));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri card = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop's input is the card already written to a file, so that file must be non-empty.
        assertTrue(new File(card.getPath()).length() > 0);

        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, card));
        // After a successful crop the image reaches WallpaperManager, whose shadow then holds a
        // system bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Set wallpaper success", ShadowToast.getTextOfLatestToast());
    }

    /** The Facebook app's platform provider, which tells the SDK the share protocol versions it takes. */
    private static class FacebookPlatform extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Offers the photo share's minimum version and the SDK's latest known version, so the
            // SDK finds a protocol version both sides support.
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {ShareDialogFeature.PHOTOS.getMinVersion()});
            versions.addRow(new Object[] {NativeProtocol.getLatestKnownVersion()});
            return versions;
        }

        /**
         * Only query returns data; getType and insert return null, and delete and update return 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void shareChecksNetworkAndFacebookAppThenShowsShareDialog() throws Exception {
        // With both network types off, sharing stops at the no-network toast before the Facebook
        // app is looked for.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_on_facebook));
        assertEquals(home.getString(R.string.net_work_off), ShadowToast.getTextOfLatestToast());

        // With Wi-Fi on but no Facebook package installed, the not-installed toast is shown.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_on_facebook));
        assertEquals(home.getString(R.string.not_app_fb), ShadowToast.getTextOfLatestToast());

        // Installs a package under the Facebook app's name with a provider at its platform
        // authority, and registers FacebookPlatform under that authority so the SDK's queries
        // reach it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        ProviderInfo platform = new ProviderInfo();
        platform.authority = "com.facebook.katana.provider.PlatformProvider";
        platform.packageName = facebook.packageName;
        platform.name = "PlatformProvider";
        facebook.providers = new ProviderInfo[] {platform};
        shadowOf(app.getPackageManager()).installPackage(facebook);
        ShadowContentResolver.registerProviderInternal(platform.authority, new FacebookPlatform());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // With the Facebook app's share protocol at hand, the SDK hands the photo over natively.
        assertTrue(TestUtil.idleUntil(() -> DialogPresenter.canPresentNativeDialogWithFeature(ShareDialogFeature.PHOTOS), 5000));
        // Now that the SDK can present the photo share natively, the share row starts
        // FacebookActivity instead of showing a toast.
        tap(settings(R.id.relative_screen_capture).findViewById(R.id.relative_on_facebook));
        assertEquals("com.facebook.FacebookActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
