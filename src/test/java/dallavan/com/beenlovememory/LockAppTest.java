/*
 * Exercises LockAppActivity's passcode flows through its on-screen keypad: logging in, creating a
 * passcode, changing it and turning the lock off. The "Login" extra picks the flow, and each typed
 * digit is a click on the keypad key found by its text. The stored passcode and the lock switch
 * are read back from preferences. Creating or changing a passcode spans two activities, so
 * typeAndFollow checks that the current one finishes and builds the next one from the intent it
 * started, as the system would. setUp turns the lock switch on before every test.
 */
package dallavan.com.beenlovememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.love.diary.beenlovememory.R;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.LockAppActivity;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LockAppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The disable tests check whether this flag stays on or is cleared, so it must start true.
        PrefUtils.putBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", true);
    }

    private LockAppActivity open(Intent intent) {
        return Robolectric.buildActivity(LockAppActivity.class, intent).setup().get();
    }

    private LockAppActivity open(String mode) {
        return open(new Intent(app, LockAppActivity.class).putExtra("Login", mode));
    }

    /**
     * Each digit is clicked separately, taking the first view in the pad whose text matches that
     * digit.
     */
    private void type(LockAppActivity activity, String pin) {
        ViewGroup pad = activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            pad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    /**
     * The finish is asserted before following, so each hop is shown to replace the lock screen
     * rather than stack another on top.
     */
    private LockAppActivity typeAndFollow(LockAppActivity activity, String pin) {
        type(activity, pin);
        assertTrue(activity.isFinishing());
        return open(shadowOf(activity).getNextStartedActivity());
    }

    private String title(LockAppActivity activity) {
        return ((TextView) activity.findViewById(R.id.profile_name)).getText().toString();
    }

    private String pref(String key) {
        // Stored keys carry the "com.love." prefix, which this helper adds.
        return PrefUtils.getString(app, "com.love." + key);
    }

    @Test
    public void loginRightPasscodeOpensHome() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        LockAppActivity lock = open("Login");
        type(lock, "1234");
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void loginWrongPasscodeToastsAndClearsKeys() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        LockAppActivity lock = open("Login");
        type(lock, "1111");
        // After four wrong digits the activity stays open and only toasts; the later right entry
        // opens home, which can only happen if the wrong digits were cleared.
        assertEquals("Failed passcode, try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginBackLeavesApp() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        LockAppActivity lock = open("Login");
        // Back on the login screen finishes without opening home.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void enableCreatesPasscodeOnMatchingRepeat() {
        LockAppActivity lock = open("setEnable");
        // With no stored passcode, setEnable opens on this title, and the next screen asks for the
        // repeat.
        assertEquals("Please Unlock first", title(lock));
        lock = typeAndFollow(lock, "1234");
        assertEquals("Repeat your passcode", title(lock));
        type(lock, "1234");
        // The matching second entry is stored, and the flow ends on this screen without another
        // hop.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pref("STANDARD_PASSWORD"));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void enableMismatchStartsOver() {
        LockAppActivity lock = typeAndFollow(open("setEnable"), "1234");
        // The repeat differs, so the hop leads back to the first step with nothing stored; the
        // later 4321 pair shows the restarted flow still works.
        lock = typeAndFollow(lock, "5678");
        assertEquals("Failed passcode, try again!", ShadowToast.getTextOfLatestToast());
        assertNull(pref("STANDARD_PASSWORD"));
        assertEquals("Please Unlock first", title(lock));
        lock = typeAndFollow(lock, "4321");
        type(lock, "4321");
        assertEquals("4321", pref("STANDARD_PASSWORD"));
    }

    @Test
    public void changeKeepsOldOnMismatchAndStoresOnMatch() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        // This preference switches setEnable from first-time creation to changing an existing
        // passcode, which shows in the "Enter new passcode" title.
        PrefUtils.putString(app, "com.love.KEY_NEW_PASSCODE", "ENTER_YOUR_PASSCODE");
        LockAppActivity lock = open("setEnable");
        assertEquals("Enter new passcode", title(lock));
        lock = typeAndFollow(lock, "5678");
        assertEquals("Repeat your passcode", title(lock));
        lock = typeAndFollow(lock, "9999");
        // A mismatched repeat keeps 1234 and returns to the new-passcode step.
        assertEquals("Failed passcode, try again!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pref("STANDARD_PASSWORD"));
        assertEquals("Enter new passcode", title(lock));
        lock = typeAndFollow(lock, "5678");
        type(lock, "5678");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", pref("STANDARD_PASSWORD"));
    }

    @Test
    public void disableWithRightPasscodeTurnsLockOff() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        LockAppActivity lock = open("setDisable");
        type(lock, "1234");
        // The right passcode clears the lock switch and closes the screen.
        assertFalse(PrefUtils.getBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN"));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void disableLeftWithoutPasscodeKeepsLockOn() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        Robolectric.buildActivity(LockAppActivity.class, new Intent(app, LockAppActivity.class).putExtra("Login", "setDisable"))
                .setup().pause().stop().destroy();
        // Running the whole lifecycle to destroy with no input must leave the switch as setUp set
        // it.
        assertTrue(PrefUtils.getBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN"));
    }

    @Test
    public void disableBackTurnsLockOnAgain() {
        PrefUtils.putString(app, "com.love.STANDARD_PASSWORD", "1234");
        LockAppActivity lock = open("setDisable");
        // Backing out of the disable flow keeps the lock switch on.
        lock.onBackPressed();
        assertTrue(PrefUtils.getBoolean(app, "com.love.IS_CHECK_SWITCH_LOCK_SCREEN"));
        assertTrue(lock.isFinishing());
    }
}
