/*
 * Shows the splash layout, starts loading a full-screen ad, and after 500 ms routes onward. It
 * opens LockAppActivity in "Login" mode when the lock switch pref is on and a PIN is saved, and
 * HomeActivity otherwise. Each route finishes the splash so Back does not return to it.
 */
package dallavan.com.beenlovememory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import dallavan.com.beenlovememory.ultility.CheckNetwork;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.dallavan.core.FullAdLoader;
import com.love.diary.beenlovememory.R;

public class SplashScreenActivity extends AppCompatActivity {
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        FullAdLoader.load(this,getString(R.string.full_ad_id));
        // Su dung Thread hoac Handler de hien thi
        // SplashScreen trong 1 khoang thoi gian nao do
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Neu lock enable == true
                if(PrefUtils.getBoolean(getApplication(), "com.love.IS_CHECK_SWITCH_LOCK_SCREEN")){

                    // Kiem tra xem da co mat khau chua
                    if(PrefUtils.getString(getApplicationContext(), "com.love.STANDARD_PASSWORD") != null){
                        intent = new Intent(SplashScreenActivity.this, LockAppActivity.class);
                        // LockAppActivity reads this extra, key "Login", to choose its mode; the
                        // value "Login" selects the PIN check that leads to HomeActivity.
                        intent.putExtra("Login", "Login");
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(SplashScreenActivity.this,"No password first", Toast.LENGTH_SHORT).show();
                        intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }

                // The network check runs after the route is chosen. It only shows a toast and
                // never changes where the user goes.
                if(!CheckNetwork.isNwConnected(SplashScreenActivity.this)){
                    Toast.makeText(SplashScreenActivity.this,"NetWork offline",Toast.LENGTH_SHORT).show();

                }
            }
        }, 500L);
    }
}
