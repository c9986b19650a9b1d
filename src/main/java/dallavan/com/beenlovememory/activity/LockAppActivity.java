/*
 * Gates entry to the app behind a four-digit PIN and handles setting, changing and switching off
 * that PIN. The string extra "Login" on the launching intent picks the mode. "Login" checks the
 * PIN and opens HomeActivity, "setDisable" checks it and clears the lock switch, and "setEnable"
 * runs the new-passcode or change-passcode flow. All state lives in PrefUtils keys: the saved PIN,
 * a pending first entry, and a step marker that holds "REPEAT_NEW_PASSCODE" while a confirmation
 * is awaited. The two-step flows save the first entry, then finish and restart this activity with
 * the same intent, so onCreate re-reads the prefs and shows the repeat prompt.
 */
package dallavan.com.beenlovememory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.love.diary.beenlovememory.R;

public class LockAppActivity extends AppCompatActivity {
    private static final String TAG = LockAppActivity.class.getSimpleName();
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView titleView;

    /**
     * Copies of the pending first entry, the saved PIN and the step marker. Each setup method
     * re-reads them from prefs, and the new and change listeners branch on these copies, not on
     * fresh reads.
     */
    private String checkPassword = null;
    private String standardPassword = null;
    private String newPasscodeState = null;

    /**
     * Mode taken from the intent extra; onBackPressed branches on it as well as setupLockMode.
     */
    private String action;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app);
        bindViews();
        // Needs bindViews to have run first, because every branch uses pinLockView and titleView.
        setupLockMode();
    }

    public void bindViews(){
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        titleView = findViewById(R.id.profile_name);
    }

    // ham thiet lap lock của ứng dụng
    public void setupLockMode() {

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLength(4);   // tra ve 4 so

        standardPassword = PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD");
        newPasscodeState = PrefUtils.getString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE");
        checkPassword = PrefUtils.getString(getApplicationContext(), "com.love.CHECK_PASSWORD");

        // Expected values are "Login", "setDisable" or "setEnable"; any other value matches no
        // branch below and leaves the pad with no listener.
        action = getIntent().getStringExtra("Login");
        Log.e("SPLASH_ACTIVITY", ""+ action);

        // Neu action login -> user phai nhap mat khau thi moi dc vao ung dung
        if(action.equals("Login")){
            titleView.setText("Enter your passcode");
            pinLockView.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {
                    // Reads the saved PIN fresh from prefs rather than the field. On a match it
                    // opens HomeActivity and finishes, so Back cannot return to the lock. On a
                    // mismatch only the dots are cleared and the screen stays open.
                    if(PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD").equals(pin)){
                        Intent intent = new Intent(getApplication(), HomeActivity.class);
                        startActivity(intent);
                        action = null;
                        finish();
                    }else {
                        pinLockView.resetPinLockView();
                        Toast.makeText(LockAppActivity.this, "Failed passcode, try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {

                }

                @Override
                public void onEmpty() {
                }
            });
        }

        // Neu action disable ( tắt chế độ) lock đi
        else if(action.equals("setDisable")){

            setupDisableLock();
        }

        // Neu action enable ( bật chế độ khoá ứng dụng )
        else if(action.equals("setEnable")){

            // No saved PIN means a first setup with entry and confirmation; otherwise the change
            // flow runs.
            if(standardPassword == null){
                setupNewPasscode();
            }else {
                setupChangePasscode();
            }
        }
    }

    // Thiết lập mật khẩu cho ứng dụng
    public void setupNewPasscode() {
        // Re-reads the prefs so the listener below branches on the current step and pending entry.
        standardPassword = PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD");
        newPasscodeState = PrefUtils.getString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE");
        checkPassword = PrefUtils.getString(getApplicationContext(), "com.love.CHECK_PASSWORD");

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLength(4);

        // The title is chosen by step: null (first entry) shows "Please Unlock first" and
        // "REPEAT_NEW_PASSCODE" shows the repeat prompt. Any other step keeps the layout's own
        // title.
        if (standardPassword == null) {
            if (newPasscodeState == null) titleView.setText("Please Unlock first");
            else if (newPasscodeState.equals("REPEAT_NEW_PASSCODE"))
                titleView.setText("Repeat your passcode");
        }

        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String password) {

                // First entry: the PIN is stored as CHECK_PASSWORD and the step moves to REPEAT.
                // The screen then restarts. For example, entering 1234 saves CHECK_PASSWORD
                // "1234", and the restarted screen shows "Repeat your passcode".
                if(newPasscodeState==null){
                    PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", "REPEAT_NEW_PASSCODE");
                    PrefUtils.putString(getApplicationContext(), "com.love.CHECK_PASSWORD", password);

                    Intent intent = getIntent(); // Get the intent for restarting the activity

                    // Hide the animation before finishing. This portion of code follows.
                    overridePendingTransition(0, 0);
                    // With the flag and overridePendingTransition(0, 0) around finish, the restart
                    // looks like a title change, not a new screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();

                    // Restart the activity without animation.
                    overridePendingTransition(0, 0);
                    // The same intent is reused, so its extra is still "setEnable". Because no PIN
                    // is saved yet, the new instance lands in setupNewPasscode again.
                    startActivity(intent);
                }

                else if(newPasscodeState.equals("REPEAT_NEW_PASSCODE")){
                    // Confirmation: 1234 followed by 1234 saves STANDARD_PASSWORD. The step is set
                    // to "ENTER_NEW_PASSCODE", which the change flow treats as a fresh first
                    // entry.
                    if(checkPassword.equals(password)){
                        // Luu mat khau vao pref
                        PrefUtils.putString(getApplicationContext(), "com.love.STANDARD_PASSWORD", password);
                        PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", "ENTER_NEW_PASSCODE");
                        Toast.makeText(LockAppActivity.this,"Success", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Intent intent = getIntent(); // Get the intent for restarting the activity

                        // Hide the animation before finishing. This portion of code follows.
                        overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();

                        // Restart the activity without animation.
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        // The step goes back to null, so after a mismatch such as 1234 then 5678
                        // the user starts again from the first entry.
                        PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", null);
                        Toast.makeText(LockAppActivity.this,"Failed passcode, try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    // Thay đổi mật khẩu
    public void setupChangePasscode(){
        standardPassword = PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD");
        newPasscodeState = PrefUtils.getString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE");
        checkPassword = PrefUtils.getString(getApplicationContext(), "com.love.CHECK_PASSWORD");

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLength(4);
        titleView.setText("Enter new passcode");

        // Only "REPEAT_NEW_PASSCODE" changes the title set just above. A null step,
        // "ENTER_NEW_PASSCODE" or any other value keeps "Enter new passcode".
        if (newPasscodeState == null) titleView.setText("Enter new passcode");
        else if (newPasscodeState.equals("REPEAT_NEW_PASSCODE"))
            titleView.setText("Repeat your passcode");
        else if(newPasscodeState.equals("ENTER_NEW_PASSCODE")){
            titleView.setText("Enter new passcode");
        }

        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String password) {

                // With the constant first, a null step is handled without a call on null. Null and
                // "ENTER_NEW_PASSCODE" both fall to the else branch and count as a first entry.
                if ("REPEAT_NEW_PASSCODE".equals(newPasscodeState)) {

                    // The new PIN replaces STANDARD_PASSWORD only if both entries match; the old
                    // PIN is not asked for in this flow.
                    if(checkPassword.equals(password)){
                        // Luu mat khau vao pref
                        PrefUtils.putString(getApplicationContext(), "com.love.STANDARD_PASSWORD", password);
                        PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", "ENTER_NEW_PASSCODE");
                        Toast.makeText(LockAppActivity.this,"Success", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Intent intent = getIntent(); // Get the intent for restarting the activity

                        // Hide the animation before finishing. This portion of code follows.
                        overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();

                        // Restart the activity without animation.
                        overridePendingTransition(0, 0);
                        startActivity(intent);

                        // On a mismatch the step becomes "ENTER_NEW_PASSCODE" here, not null as in
                        // the new-passcode flow. The restarted change flow treats both values as a
                        // first entry.
                        PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", "ENTER_NEW_PASSCODE");
                        Toast.makeText(LockAppActivity.this,"Failed passcode, try again!", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // First entry of a change: same handling as in the new-passcode flow. The
                    // restart lands here again because a saved PIN now exists.
                    PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", "REPEAT_NEW_PASSCODE");
                    PrefUtils.putString(getApplicationContext(), "com.love.CHECK_PASSWORD", password);

                    Intent intent = getIntent(); // Get the intent for restarting the activity

                    // Hide the animation before finishing. This portion of code follows.
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();

                    // Restart the activity without animation.
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    // Thoat mật khẩu
    public void setupDisableLock(){
        // On a correct passcode the switch goes off and the screen closes.
        // A wrong one keeps the screen open for another try.
        titleView.setText("Enter your passcode");

        // Relies on setupLockMode having already attached the dots and set the length to 4 before
        // this call.
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                if(PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD").equals(pin)){
                    // Only the switch is cleared and the saved PIN stays. SplashScreenActivity
                    // checks this switch first, so the next launch goes straight to HomeActivity.
                    PrefUtils.putBoolean(getApplicationContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", false);
                    finish();
                }else {
                    pinLockView.resetPinLockView();
                    Toast.makeText(LockAppActivity.this, "Failed passcode, try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing the step in every mode drops any half-finished two-step entry, so the next
        // setup starts at the first entry.
        PrefUtils.putString(getApplicationContext(), "com.love.KEY_NEW_PASSCODE", null);

        // Leaving the disable screen keeps the lock on.
        if(action.equals("setDisable")){
            PrefUtils.putBoolean(getApplicationContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", true);
            finish();
        }

        else if(action.equals("Login")){
            // From the login gate, Back closes this activity and those below it in the task, so
            // the app cannot be reached without the PIN.
            finishAffinity();
        }

        else {
            // Backing out of setup (the "setEnable" mode) turns the switch off, so an unfinished
            // setup leaves the lock disabled.
            PrefUtils.putBoolean(getApplicationContext(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN", false);
            finish();
        }
    }
}
