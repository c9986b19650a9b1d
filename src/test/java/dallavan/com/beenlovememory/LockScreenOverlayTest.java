/*
 * Checks the lock-screen overlay that LockScreenService adds to the window manager when the screen
 * turns off. setUp stores a love date, nicknames, cached avatar and wallpaper bitmaps and a style
 * number. It then turns the lock switch on in HomeActivity and builds the service from the intent
 * that click starts. screenOff() sends the broadcast, hands the service the intent started in
 * response and returns the overlay, which overlay() finds among the window manager's views by its
 * root id. Tests read its texts, drive its touch listener, or change overlay permission and call
 * state, then check whether the view is present.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.service.LockScreenService;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LockScreenOverlayTest {
    private Application app;
    private ServiceController<LockScreenService> service;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.startProcess();
        // The overlay is expected only while drawing over other apps is allowed; one test turns
        // this off.
        ShadowSettings.setCanDrawOverlays(true);
        // One hour beyond 100 days keeps the elapsed time above the 100-day mark, so every style
        // is expected to show a count of 100.
        PrefUtils.putLong(app, "com.love.KEY_LONG_DATE_LOVE", System.currentTimeMillis() - 100 * 86400000L - 3600000L);
        PrefUtils.putString(app, "com.love.KEY_STRING_DATE_LOVE", "7/9/2026");
        PrefUtils.putString(app, "com.love.KEY_NICK_NAME_1", "Anna");
        PrefUtils.putString(app, "com.love.KEY_NICK_NAME_2", "Ben");
        MemCache.saveFileCache(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "com.love.KEY_MEM_CACHE_IMAGE_1");
        MemCache.saveFileCache(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), "com.love.KEY_MEM_CACHE_BG_WALLPAPER");
        // Style 2 is the layout that contains the wave view checked in the first test.
        PrefUtils.putInt(app, "com.love.KEY_NUMBER_LOCK_SCREEN", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.switch_lock_screen).performClick();
        // The click is expected to start the service; building it from that exact intent and
        // running onStartCommand with start id 1 mirrors a system start.
        service = Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off is expected to lead to a new start request, whose intent is delivered to the
        // same service instance with start id 2 so the overlay gets shown.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        View lock = overlay();
        // TestUtil.liesWithin checks that the text view sits inside the overlay, not just that the
        // overlay was inflated.
        assertTrue(TestUtil.liesWithin(lock.findViewById(R.id.text), lock));
        return lock;
    }

    private View overlay() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getId() == R.id.lockscreen_forground_layout) return view;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void slide(View layout, float toX) {
        View.OnTouchListener listener = shadowOf(layout).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        // Down at x 10, a move to toX, then up at toX, all at y 100 and one timestamp; the
        // listener sees only these three events.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, (int) toX}, {MotionEvent.ACTION_UP, (int) toX}}) {
            listener.onTouch(layout, MotionEvent.obtain(now, now, step[0], step[1], 100, 0));
        }
        // Half a second of idling lets any posted follow-up work run before the position or the
        // overlay is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void screenOffShowsChosenStyleWithNamesDaysDateAndAvatars() {
        // A foreground notification must already exist after the first start.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        View lock = screenOff();
        assertNotNull(lock.findViewById(R.id.cirle_been_love));
        assertEquals("Anna", text(lock, R.id.text_nick_name_1));
        assertEquals("Ben", text(lock, R.id.text_nick_name_2));
        assertEquals("100", text(lock, R.id.text_day_number));
        assertEquals("7/9/2026", text(lock, R.id.txt_date_love));
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK counts from 1 on Sunday and MONTH from 0, hence the +1: DAY_OF_WEEK 4, DATE
        // 5 and MONTH 2 give "T4.5 Tháng 3".
        assertEquals("T" + now.get(Calendar.DAY_OF_WEEK) + "." + now.get(Calendar.DATE) + " Tháng " + (now.get(Calendar.MONTH) + 1),
                text(lock, R.id.txt_select_date));
        // Avatar 1 shows the 30-pixel cached bitmap; avatar 2 has nothing cached yet still shows
        // some drawable; the wallpaper is the 40-wide bitmap.
        assertEquals(30, ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.image_avata_1)).getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) lock.findViewById(R.id.image_avata_2)).getDrawable());
        assertEquals(40, ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.bg_lock_screen)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void everyStyleShowsTheDayCount() {
        // Styles 0 and 1 both show the day count, and only style 1 has the heart image.
        for (int style = 0; style < 2; style++) {
            PrefUtils.putInt(app, "com.love.KEY_NUMBER_LOCK_SCREEN", style);
            View lock = screenOff();
            assertEquals("100", text(lock, R.id.text_days_love));
            assertEquals(style == 1, lock.findViewById(R.id.image_heart) != null);
        }
        PrefUtils.putInt(app, "com.love.KEY_NUMBER_LOCK_SCREEN", 3);
        View clock = screenOff();
        assertEquals("Anna", text(clock, R.id.text_nick_name_1));
        // Style 3 splits the same 100 days into parts, expected as 0 years, 3 months, 1 week and 3
        // days.
        assertEquals("0 3 1 3", text(clock, R.id.text_clock_year) + " " + text(clock, R.id.text_clock_month) + " "
                + text(clock, R.id.text_clock_week) + " " + text(clock, R.id.text_clock_days));
    }

    @Test
    public void slideRightPastAThirdUnlocksAndShortSlideSpringsBack() {
        View lock = screenOff();
        // The unlock threshold is a third of the screen width, and slides 20 pixels to either side
        // of it test both outcomes.
        int third = app.getResources().getDisplayMetrics().widthPixels / 3;
        slide(lock, third - 20);
        // A short slide snaps the view back to x 0 and keeps the overlay.
        assertEquals(0f, lock.getX(), 0f);
        assertNotNull(overlay());
        slide(lock, third + 20);
        assertNull(overlay());
    }

    @Test
    public void withoutOverlayPermissionNothingIsShown() {
        ShadowSettings.setCanDrawOverlays(false);
        // Asks for the overlay directly with the open action; with permission off, nothing is
        // added.
        service.withIntent(new Intent(LockScreenService.ACTION_OPEN_LOCK_SCREEN)).startCommand(0, 2);
        assertNull(overlay());
    }

    @Test
    public void stoppedServiceTakesOverlayAndCallListenerAlong() {
        screenOff();
        // Destroying the service removes the overlay, and the later IDLE call state shows the call
        // listener went with it, since IDLE could otherwise bring the overlay back.
        service.destroy();
        assertNull(overlay());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(overlay());
    }

    @Test
    public void callHidesOverlay() {
        screenOff();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing hides the overlay and IDLE after ringing shows it again; after OFFHOOK, the
        // following IDLE leaves it hidden.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(overlay());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(overlay());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(overlay());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(overlay());
    }
}
