/*
 * Robolectric tests for the app's ongoing notification, its home-screen widget, the daily alarm
 * and the handling of clock changes. setUp starts the process through TestUtil.startProcess,
 * grants storage access and keeps the notification and alarm shadows. It swaps the widget
 * manager's service for a proxy, places one SimpleWidgetProvider widget, and stores a love start
 * date of 100 days and one hour ago plus the second nickname. Each test then launches
 * HomeActivity, fires the alarm or sends a broadcast, and reads the result back. It does this by
 * inflating posted RemoteViews or reading the widget's rendered view. tearDown resets Glide and
 * the default time zone, which one test changes.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.service.TimeZoneChangeService;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;
import dallavan.com.beenlovememory.ultility.SimpleWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * One day in milliseconds; start dates are built as multiples of it, so 100 * DAY is a hundred
     * days.
     */
    private static final long DAY = 86400000L;
    /**
     * Captured when the test object is built, so tearDown can restore it after the holiday test
     * replaces the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager notices;
    private ShadowAlarmManager alarms;
    private AppWidgetManager widgets;
    /**
     * Id of the widget placed in setUp; getViewFor(widgetId) returns its current rendered view.
     */
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.startProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        widgets = AppWidgetManager.getInstance(app);
        // the system's widget host: an update for the provider reaches each placed widget
        ReflectionHelpers.setField(widgets, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    // Only provider-wide updates are relayed; every other call on the proxied
                    // service does nothing and returns null.
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        // Re-sends the update per widget id through the shadowed manager, which
                        // applies it to each placed widget's view.
                        widgets.updateAppWidget(widgets.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                    }
                    return null;
                }));
        // createWidget inflates R.layout.simple_widget for the provider and returns the new
        // widget's id.
        widgetId = shadowOf(widgets).createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        // The extra hour keeps the elapsed time clear of the 100-day boundary, so a count of whole
        // days gives 100, which the tests expect as "100 days" and "100 Days".
        PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", System.currentTimeMillis() - 100 * DAY - 3600000L);
        // Only the second nickname is stored here; tests that need the first set it themselves or
        // through the nickname dialog.
        PrefUtils.putString(app, "com.love.KEY_NICK_NAME_2", "Ben");
    }

    @After
    public void tearDown() {
        // Glide keeps process-wide singleton state, so it is torn down to let the next test start
        // with a fresh instance.
        Glide.tearDown();
        TimeZone.setDefault(zone);
    }

    /**
     * Runs HomeActivity through create, start, resume and visible. It then spends 300 ms idling
     * with a condition that is never true, so background work started at launch can post its
     * results.
     */
    private HomeActivity launch() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestUtil.idleUntil(() -> false, 300);
        return home;
    }

    /**
     * The ongoing notice is the one posted under id 11. Its contentView is inflated into a fresh
     * FrameLayout so text and images can be read, and the method gives null when nothing is posted
     * under that id.
     */
    private View ongoing() {
        Notification n = shadowOf(notices).getNotification(11);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    /**
     * True once the ImageView holds any drawable; tests poll this to learn that an asynchronous
     * image load has landed.
     */
    private static boolean hasImage(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void notificationSwitchShowsNamesDaysAndAvatarsAndOffCancels() throws Exception {
        PrefUtils.putString(app, "com.love.KEY_NICK_NAME_1", "Anna");
        // The 30-pixel width is what the later width assertion checks, tying image_1 to this
        // cached file.
        MemCache.saveFileCache(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "com.love.KEY_MEM_CACHE_IMAGE_1");
        HomeActivity home = launch();
        home.findViewById(R.id.switch_notifications).performClick();
        // Polls for up to 5 seconds because avatars load off the main thread; ongoing() inflates
        // anew on each poll, so a re-posted notification is seen.
        assertTrue(TestUtil.idleUntil(() -> hasImage(ongoing(), R.id.image_1) && hasImage(ongoing(), R.id.image_2), 5000));
        View view = ongoing();
        assertEquals("Anna", text(view, R.id.txt_nick_name_1_notif));
        assertEquals("Ben", text(view, R.id.txt_nick_name_2_notif));
        assertEquals("100 days", text(view, R.id.txt_days_notif));
        assertEquals(30, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image_1)).getDrawable()).getBitmap().getWidth());
        assertTrue(PrefUtils.getBoolean(app, "com.love.IS_CHECK_SWITCH_NOTIFICATION"));

        // A second click turns the switch off and must cancel notification 11 at once, without
        // idling.
        home.findViewById(R.id.switch_notifications).performClick();
        assertNull(shadowOf(notices).getNotification(11));
    }

    @Test
    public void widgetShowsNicknameSetOnCounterPage() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.image_avata_1).performClick();
        // The avatar click opens a dialog, and its change-nickname row opens a second dialog,
        // which becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_change_nickname).performClick();
        Dialog nickName = ShadowDialog.getLatestDialog();
        ((EditText) nickName.findViewById(R.id.nick_name)).setText("Anna");
        nickName.findViewById(R.id.btn_OK).performClick();
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("Anna", text(widget, R.id.txt_nick_name_widgets_1));
        assertEquals("Ben", text(widget, R.id.txt_nick_name_widgets_2));
        // The widget spells the count "100 Days", with a capital D, unlike the notification's "100
        // days".
        assertEquals("100 Days", text(widget, R.id.txt_days_widgets));
        assertTrue(TestUtil.idleUntil(() -> hasImage(widget, R.id.image_avatar_widgets_1)
                && hasImage(widget, R.id.image_avatar_widgets_2), 5000));
    }

    /**
     * Tomorrow's date in the default zone at 09:00:00.000; called at 23:30 on 1 March, it gives 2
     * March 09:00.
     */
    private static long tomorrowNine() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Passes a trigger from exactly 09:00:00.000 tomorrow up to 999 ms after it; anything else
     * fails, with the difference in the message.
     */
    private static void assertTomorrowNine(long triggerAt) {
        long late = triggerAt - tomorrowNine();
        assertTrue("late by " + late, late >= 0 && late < 1000);
    }

    @Test
    public void appStartSetsOneAlarmForNineTomorrow() throws Exception {
        launch();
        launch();
        // Two launches must still leave a single scheduled alarm, so a repeated start replaces the
        // alarm rather than adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTomorrowNine(alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    private void fireAlarm() throws Exception {
        // getNextScheduledAlarm removes the alarm from the shadow's schedule, so a later peek sees
        // only what the receiver schedules in response.
        alarms.getNextScheduledAlarm().operation.send();
        // A timeout of zero skips the polling loop but still runs one final idle, which lets the
        // broadcast receiver run.
        TestUtil.idleUntil(() -> false, 0);
    }

    @Test
    public void firedAlarmSetsTheNextAndPostsAnniversaryOnWholeYears() throws Exception {
        // 730 days plus an hour is two whole 365-day years, so the notice under id 119 must read
        // "2 " followed by the anniversary text.
        PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", System.currentTimeMillis() - 730 * DAY - 3600000L);
        launch();
        fireAlarm();
        assertTomorrowNine(alarms.peekNextScheduledAlarm().triggerAtTime);
        Notification anniversary = shadowOf(notices).getNotification(119);
        assertEquals(app.getString(R.string.app_name), anniversary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 " + app.getString(R.string.year_anniversary_love), anniversary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clears notice 119 so the null check below reflects only the second firing.
        notices.cancelAll();
        // 731 days is not a whole number of years, so the second firing must post no anniversary
        // notice.
        PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", System.currentTimeMillis() - 731 * DAY - 3600000L);
        fireAlarm();
        assertNull(shadowOf(notices).getNotification(119));
    }

    @Test
    public void firedAlarmPostsHolidayOrWeekendNoticeByDate() throws Exception {
        // Month and day pairs. Index i maps to the string resource title_holiday_(i+1), so the
        // order must match those resources.
        int[][] holidays = {{1, 1}, {2, 14}, {3, 8}, {3, 20}, {5, 1}, {10, 31}, {12, 25}};
        // Offset that turns the current UTC time of day into local noon. At 05:00 UTC,
        // currentTimeMillis() % DAY is 5 hours, so noon is 7 hours, and a +7 h zone shows 12:00.
        long noon = 12 * 3600000L - System.currentTimeMillis() % DAY;
        launch();
        // Calendar reads the real clock: the zone moves the local date over 47 days around today
        for (int shift = -23; shift <= 23; shift++) {
            // Adding shift * DAY moves the local date by whole days while keeping it at noon, so
            // no date lands near midnight. The largest offset, 23 * DAY plus 12 hours
            // (2,030,400,000), still fits the int cast.
            TimeZone.setDefault(new SimpleTimeZone((int) (shift * DAY + noon), "shifted"));
            Calendar today = Calendar.getInstance();
            String title = null;
            for (int i = 0; i < holidays.length; i++) {
                // Calendar.MONTH counts from zero, hence the +1 when matching the table.
                if (today.get(Calendar.MONTH) + 1 == holidays[i][0] && today.get(Calendar.DATE) == holidays[i][1]) {
                    title = app.getString(app.getResources().getIdentifier("title_holiday_" + (i + 1), "string", app.getPackageName()));
                }
            }
            int weekDay = today.get(Calendar.DAY_OF_WEEK);
            // A holiday title takes precedence. Friday, Saturday and Sunday otherwise expect the
            // weekend title, and any other day expects no notice at all.
            if (title == null && (weekDay == Calendar.FRIDAY || weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY)) {
                title = app.getString(R.string.title_weeken);
            }
            // Removes the previous shift's notice 1123, so a missing post reads as null rather
            // than a stale title.
            notices.cancelAll();
            fireAlarm();
            Notification notice = shadowOf(notices).getNotification(1123);
            // The local date is the failure message, so a mismatch shows which day went wrong.
            assertEquals(today.getTime().toString(), title, notice == null ? null : notice.extras.getString(Notification.EXTRA_TITLE));
            if (notice != null) {
                assertNotNull(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    @Test
    public void clockChangeRecomputesDaysForWidgetAndNotification() throws Exception {
        // A stale count of 3 is stored so the test can see it recomputed to 100 from the start
        // date.
        PrefUtils.putLong(app, "com.love.KEY_DAY_LOVE", 3);
        PrefUtils.putBoolean(app, "com.love.IS_CHECK_SWITCH_NOTIFICATION", true);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Idles once so the time-change receiver runs and records its service start.
        TestUtil.idleUntil(() -> false, 0);
        // Robolectric records started services without running them, so the recorded intent is run
        // through TimeZoneChangeService by hand.
        Robolectric.buildService(TimeZoneChangeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(100, PrefUtils.getLong(app, "com.love.KEY_DAY_LOVE"));
        assertEquals("100 Days", text(shadowOf(widgets).getViewFor(widgetId), R.id.txt_days_widgets));
        assertEquals("100 days", text(ongoing(), R.id.txt_days_notif));
    }
}
