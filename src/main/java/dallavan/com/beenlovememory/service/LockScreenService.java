/*
 * Runs a foreground service that draws a full-screen overlay lock screen and lets the user drag it
 * away. onCreate registers a screen on/off receiver and posts the foreground notification. An
 * ACTION_OPEN_LOCK_SCREEN start command removes any overlay already shown and shows a fresh one.
 * showLockScreen picks one of four layouts from a saved preference, fills it from PrefUtils and
 * MemCache, adds it to the WindowManager, and attaches the drag and call-state listeners. The
 * fields lockScreenView (null when nothing is shown), lockEnabled, foregroundLayout and
 * screenWidth are shared by the show, remove, touch and call-state paths.
 */
package dallavan.com.beenlovememory.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import dallavan.com.beenlovememory.activity.SplashScreenActivity;
import dallavan.com.beenlovememory.receiver.ScreenReceiver;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.PrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dallavan.waveview.WaveView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hanks.htextview.HTextView;
import com.hanks.htextview.HTextViewType;
import com.love.diary.beenlovememory.R;

import java.util.Calendar;

/**
 * A started-only service: onBind refuses binding, so the service is driven only through
 * onStartCommand with the action below.
 */
public class LockScreenService extends Service {
    /**
     * The only action onStartCommand reacts to; intents with any other action, or none, change
     * nothing.
     */
    public static final String ACTION_OPEN_LOCK_SCREEN = "openLockScreen";
    /**
     * Serves both as the foreground notification id and, as the string "1111", as its channel id.
     */
    public static final int NOTIFICATION_ID = 1111;
    private ScreenReceiver screenReceiver;
    private HTextView slideText;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View lockScreenView;
    private LayoutInflater layoutInflater = null;
    /**
     * The last date line built by setupDateText; it is rebuilt each time a layout is set up.
     */
    String dateText = null;
    /**
     * Duration in milliseconds of both slide animations in animateSlideBack.
     */
    int defaultDelay = 300;
    private int screenWidth = 0;
    private ConstraintLayout foregroundLayout = null;
    private WaveView waveView;
    /**
     * Cleared when a call goes off-hook and set again only by a new open command, so the idle call
     * state restores the overlay only when the call never went off-hook.
     */
    private boolean lockEnabled = true;
    /**
     * Kept as a field only for the clock layout, so that removeLockScreenView can hide it before
     * the view is taken down.
     */
    private TextClock secondsClock;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on/off broadcasts are only delivered to receivers registered at runtime, so this
        // registration is done here and not in the manifest.
        registerScreenReceiver();
        // startForeground must run soon after a service is started in the foreground on newer
        // Android versions, so it runs here in onCreate.
        startForegroundNotification();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_OPEN_LOCK_SCREEN)) {
                this.lockEnabled = true;
                // From Android 6 on, the overlay is shown only if the user has granted the
                // draw-over-apps permission. Removing first keeps at most one overlay in the
                // window, and it forces showLockScreen to inflate a new view with the current
                // preferences.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                    removeLockScreenView();
                    showLockScreen();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Without the overlay permission from Android 6 on, nothing is shown.
                    removeLockScreenView();
                    showLockScreen();
                }
            }
        }
        // With START_NOT_STICKY the system does not recreate the service with a null intent after
        // killing it. A new start command is needed to show the lock screen again.
        return START_NOT_STICKY;
    }

    public void startForegroundNotification() {
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens SplashScreenActivity. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 8 and later a notification is shown only on an existing channel, so the
        // channel is created here under the same id that the builder uses below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), "NotifyChanel2", NotificationManager.IMPORTANCE_DEFAULT);
            if (manager != null) {
                mChannel.setShowBadge(false);
                manager.createNotificationChannel(mChannel);
            }
        }
        // PRIORITY_MIN and no timestamp keep the notification unobtrusive on versions before
        // channels; on Android 8 and later the channel's default importance applies instead.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, String.valueOf(NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notify_lock_screen))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setShowWhen(false)
                .setContentIntent(contentIntent);
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    private void showLockScreen() {
        int layoutParamsType;
        // Android 8 and later allow only TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window fills the screen and is translucent. FLAG_NOT_FOCUSABLE keeps key input away
        // from it, and FLAG_LAYOUT_IN_SCREEN lays it out over the whole screen area.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Log.d("xxx", "mmmmmm");
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // In practice lockScreenView is null here, because every caller has either just removed
        // the view or checked for null, so each show inflates a new layout.
        if (lockScreenView == null) {
            // The saved number selects the layout: 0, 1 and 2 are the three styles and 3 is the
            // clock style; a stored -9999 is mapped to layout 1.
            int id = PrefUtils.getInt(getApplicationContext(), "com.love.KEY_NUMBER_LOCK_SCREEN");
            if (id == -9999) {
                id = 1;
            }
            switch (id) {
                case 0:
                    lockScreenView = layoutInflater.inflate(R.layout.view_lock_screen_one, null);
                    setupLayoutOne();
                    break;
                case 1:
                    lockScreenView = layoutInflater.inflate(R.layout.view_lock_screen_two, null);
                    setupLayoutTwo();
                    break;
                case 2:
                    lockScreenView = layoutInflater.inflate(R.layout.view_lock_screen_three, null);
                    setupLayoutThree();
                    break;
                case 3:
                    lockScreenView = layoutInflater.inflate(R.layout.view_lock_screen_four, null);
                    setupClockLayout();
                    break;
            }
        }
        // The view is added before the lookups below. Every layout must contain
        // lockscreen_forground_layout, because that is the part the user drags.
        windowManager.addView(lockScreenView, layoutParams);
        // The width is read on each show; animateSlideBack uses it as both the unlock threshold
        // and the slide-out target.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        foregroundLayout = lockScreenView.findViewById(R.id.lockscreen_forground_layout);
        foregroundLayout.setOnTouchListener(touchListener);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call-state updates start only while an overlay is shown; they stop again when the
            // overlay is dragged away or the service is destroyed.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


    }

    /**
     * Sets up the clock layout (number 3). It fills the avatars, nicknames, date text, background
     * and font, and then chooses between the day-count breakdown and the plain clock views.
     */
    private void setupClockLayout() {
        secondsClock = lockScreenView.findViewById(R.id.text_clock_seconds);
        TextClock clockMinute = lockScreenView.findViewById(R.id.text_clock_minute);
        TextClock clockHour = lockScreenView.findViewById(R.id.text_clock_hour);
        ImageView imgAvata1 = lockScreenView.findViewById(R.id.image_avata_1);
        ImageView imgAvata2 = lockScreenView.findViewById(R.id.image_avata_2);
        TextView txtNickName1 = lockScreenView.findViewById(R.id.text_nick_name_1);
        TextView txtNickName2 = lockScreenView.findViewById(R.id.text_nick_name_2);
        TextView txtDaysLove = lockScreenView.findViewById(R.id.txt_days_date_detail);
        TextView textYears = lockScreenView.findViewById(R.id.text_clock_year);
        TextView textMonth = lockScreenView.findViewById(R.id.text_clock_month);
        TextView textWeek = lockScreenView.findViewById(R.id.text_clock_week);
        TextView textDay = lockScreenView.findViewById(R.id.text_clock_days);
        AdView mAdView = lockScreenView.findViewById(R.id.adView);
        // Each layout contains its own adView and loads a new ad each time it is shown.
        mAdView.loadAd(new AdRequest.Builder().build());
        setupDateText();
        setImageFromCache(imgAvata1, "com.love.KEY_MEM_CACHE_IMAGE_1");
        setImageFromCache(imgAvata2, "com.love.KEY_MEM_CACHE_IMAGE_2");
        setTextFromPref(txtNickName1, "com.love.KEY_NICK_NAME_1");
        setTextFromPref(txtNickName2, "com.love.KEY_NICK_NAME_2");
        setTextFromPref(txtDaysLove, "com.love.KEY_STRING_DATE_LOVE");
        loadBackground();
        // The preference holds an asset path for Typeface.createFromAsset; when it is absent the
        // layout's own typeface stays.
        if (PrefUtils.getString(getApplicationContext(), "com.love.KEY_FONT_TEXT") != null) {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(), "com.love.KEY_FONT_TEXT"));
            txtNickName1.setTypeface(typeface);
            txtNickName2.setTypeface(typeface);
        }
        setTextColorFromPref(txtNickName1, "com.love.KEY_COLOR_NICK_NAME_1");
        setTextColorFromPref(txtNickName2, "com.love.KEY_COLOR_NICK_NAME_2");
        long daylove = PrefUtils.getLong(getApplicationContext(), "com.love.KEY_DAY_LOVE");
        // A stored day count of 0 switches to the other set of views: the live TextClocks are
        // hidden and the *_0 views are shown.
        if (daylove != 0) {
            // Splits the day count into years, months, weeks and days (365/30/7 day units)
            long year = daylove / 365L;
            // Example: 800 days gives year 800/365 = 2, remainder 70, month 70/30 = 2, week 10/7 =
            // 1 and day 3, since 2·365 + 2·30 + 7 + 3 = 800.
            long month = (daylove % 365L) / 30L;
            long week = (daylove % 365L) % 30L / 7L;
            long day = (daylove % 365L) % 30L % 7L;
            textYears.setText((year + ""));
            textMonth.setText(month + "");
            textWeek.setText(week + "");
            textDay.setText(day + "");
            lockScreenView.findViewById(R.id.text_clock_seconds_0).setVisibility(View.GONE);
            lockScreenView.findViewById(R.id.text_clock_hour_0).setVisibility(View.GONE);
            lockScreenView.findViewById(R.id.text_clock_minute_0).setVisibility(View.GONE);
        } else {
            secondsClock.setVisibility(View.GONE);
            clockMinute.setVisibility(View.GONE);
            clockHour.setVisibility(View.GONE);
            lockScreenView.findViewById(R.id.text_clock_seconds_0).setVisibility(View.VISIBLE);
            lockScreenView.findViewById(R.id.text_clock_hour_0).setVisibility(View.VISIBLE);
            lockScreenView.findViewById(R.id.text_clock_minute_0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up layout 0: avatars, date text, background and the raw day count. A missing count
     * shows as 0 only if PrefUtils.getLong returns 0 for it.
     */
    private void setupLayoutOne() {
        ImageView imgAvata1 = lockScreenView.findViewById(R.id.image_avata_1);
        ImageView imgAvata2 = lockScreenView.findViewById(R.id.image_avata_2);
        TextView txtDayNumber = lockScreenView.findViewById(R.id.text_days_love);
        AdView mAdView = lockScreenView.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        setupDateText();
        setImageFromCache(imgAvata1, "com.love.KEY_MEM_CACHE_IMAGE_1");
        setImageFromCache(imgAvata2, "com.love.KEY_MEM_CACHE_IMAGE_2");
        txtDayNumber.setText(PrefUtils.getLong(getApplicationContext(), "com.love.KEY_DAY_LOVE") + "");
        loadBackground();

    }

    /**
     * When the IS_CHECK_BG flag is set, the layout's own background is kept. Otherwise a cached
     * bitmap is used first; failing that, Glide loads the saved wallpaper path or URI and shows
     * the launcher icon until it arrives.
     */
    private void loadBackground() {
        boolean isCheckBg = PrefUtils.getBoolean(getApplicationContext(), "com.love.IS_CHECK_BG_LOCK_SCREEN");
        if (!isCheckBg) {
            ImageView imgBgWallPaper = lockScreenView.findViewById(R.id.bg_lock_screen);
            if (MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER") != null) {
                imgBgWallPaper.setImageBitmap(MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER"));
            } else {
                if (PrefUtils.getString(getApplicationContext(), "com.love.KEY_BACKGROUND_WALLPAPER") != null) {
                    // Loading through the Application ties the Glide request to the application
                    // lifecycle and not to this service.
                    Glide.with(getApplication())
                            .load(PrefUtils.getString(getApplicationContext(), "com.love.KEY_BACKGROUND_WALLPAPER"))
                            .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher))
                            .into(imgBgWallPaper);
                }
            }
        }
    }

    /**
     * Same as layout 0, plus the heart image, which runs the scale_heart animation for as long as
     * the view is shown.
     */
    private void setupLayoutTwo() {
        ImageView imgAvata1 = lockScreenView.findViewById(R.id.image_avata_1);
        ImageView imgAvata2 = lockScreenView.findViewById(R.id.image_avata_2);
        ImageView imgHeart = lockScreenView.findViewById(R.id.image_heart);
        TextView txtDayNumber = lockScreenView.findViewById(R.id.text_days_love);
        AdView mAdView = lockScreenView.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        setupDateText();
        setImageFromCache(imgAvata1, "com.love.KEY_MEM_CACHE_IMAGE_1");
        setImageFromCache(imgAvata2, "com.love.KEY_MEM_CACHE_IMAGE_2");
        txtDayNumber.setText(PrefUtils.getLong(getApplicationContext(), "com.love.KEY_DAY_LOVE") + "");
        imgHeart.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_heart));
        loadBackground();
    }

    /**
     * Sets up layout 2 around the WaveView. It applies the saved shape and theme colors, starts
     * the wave, and then fills texts, colors and font from preferences.
     */
    private void setupLayoutThree() {
        ImageView imgAvata1 = lockScreenView.findViewById(R.id.image_avata_1);
        ImageView imgAvata2 = lockScreenView.findViewById(R.id.image_avata_2);
        TextView txtNickName1 = lockScreenView.findViewById(R.id.text_nick_name_1);
        TextView txtNickName2 = lockScreenView.findViewById(R.id.text_nick_name_2);
        TextView txtDayNumber = lockScreenView.findViewById(R.id.text_day_number);
        TextView txtLower = lockScreenView.findViewById(R.id.text_lower);
        TextView txtDateLove = lockScreenView.findViewById(R.id.txt_date_love);
        waveView = lockScreenView.findViewById(R.id.cirle_been_love);
        AdView mAdView = lockScreenView.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        waveView.setBorderColor(getResources().getColor(R.color.colorAccent));
        // A stored -9999 leaves the WaveView's own shape in place.
        if (PrefUtils.getInt(getApplicationContext(), "com.love.KEY_SET_SHAPE") != -9999) {
            waveView.setShape(PrefUtils.getInt(getApplicationContext(), "com.love.KEY_SET_SHAPE"));
        }
        // Custom wave colors are used only when both theme colors are saved. Each string must be
        // in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws.
        if (PrefUtils.getString(getApplicationContext(), "com.love.KEY_THEM_COLOR") != null && PrefUtils.getString(getApplicationContext(), "com.love.KEY_THEM_COLOR_ANPHA") != null) {
            waveView.setBorderColor(Color.parseColor(PrefUtils.getString(getApplicationContext(), "com.love.KEY_THEM_COLOR")));
            waveView.setWaveColor(Color.parseColor(PrefUtils.getString(getApplication(), "com.love.KEY_THEM_COLOR")),
                    Color.parseColor(PrefUtils.getString(getApplication(), "com.love.KEY_THEM_COLOR_ANPHA")));
        } else {
            waveView.setWaveColor(getResources().getColor(R.color.waveColorBehind), getResources().getColor(R.color.waveColorFront));
        }
        // The wave starts here, and the new WaveView is replaced on the next show.
        waveView.startWave();
        // A day count of 0 shows the text_day_number string resource instead of the number.
        if (PrefUtils.getLong(getApplicationContext(), "com.love.KEY_DAY_LOVE") != 0) {
            txtDayNumber.setText(PrefUtils.getLong(getApplicationContext(), "com.love.KEY_DAY_LOVE") + "");
        } else {
            txtDayNumber.setText(R.string.text_day_number);
        }
        setupDateText();
        loadBackground();
        setImageFromCache(imgAvata1, "com.love.KEY_MEM_CACHE_IMAGE_1");
        setImageFromCache(imgAvata2, "com.love.KEY_MEM_CACHE_IMAGE_2");
        setTextFromPref(txtNickName1, "com.love.KEY_NICK_NAME_1");
        setTextFromPref(txtNickName2, "com.love.KEY_NICK_NAME_2");
        setTextFromPref(txtLower, "com.love.KEY_TEXT_LOWER");
        setTextFromPref(txtDateLove, "com.love.KEY_STRING_DATE_LOVE");
        setTextColorFromPref(txtNickName1, "com.love.KEY_COLOR_NICK_NAME_1");
        setTextColorFromPref(txtNickName2, "com.love.KEY_COLOR_NICK_NAME_2");
        // The date text and the day number share one color key.
        setTextColorFromPref(txtDateLove, "com.love.KEY_COLOR_DAY_NUMBER");
        setTextColorFromPref(txtDayNumber, "com.love.KEY_COLOR_DAY_NUMBER");
        setTextColorFromPref(txtLower, "com.love.KEY_COLOR_TEXT_LOWER");
        if (PrefUtils.getString(getApplicationContext(), "com.love.KEY_FONT_TEXT") != null) {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(), "com.love.KEY_FONT_TEXT"));
            txtNickName1.setTypeface(typeface);
            txtNickName2.setTypeface(typeface);
            txtLower.setTypeface(typeface);
            txtDayNumber.setTypeface(typeface);
            txtDateLove.setTypeface(typeface);
        }

    }

    /**
     * Finds the slide hint and date views, which every layout must contain. It starts the rainbow
     * text animation and builds a date line from the current Calendar.
     */
    private void setupDateText() {
        slideText = lockScreenView.findViewById(R.id.text);
        TextView txtDate = lockScreenView.findViewById(R.id.txt_select_date);
        slideText.setAnimateType(HTextViewType.RAINBOW);
        slideText.animateText(getString(R.string.slide_to_unlock));
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added. DAY_OF_WEEK runs from Sunday = 1 to
        // Saturday = 7. Example: Tuesday 14 March gives dayofWeek 3, day 14 and month 3, so the
        // text is "T3.14 Tháng 3".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayofWeek < 8) {
            dateText = "T" + dayofWeek + "." + day + " Tháng " + month;
        } else {
            dateText = dayofWeek + ". " + day + " Tháng " + month;
        }
        if (dateText != null)
            txtDate.setText(dateText);

    }

    /**
     * Leaves the layout's own text when the key has no saved string.
     */
    private void setTextFromPref(TextView textView, String key) {
        if (PrefUtils.getString(getApplicationContext(), key) != null) {
            textView.setText(PrefUtils.getString(getApplicationContext(), key));
        }
    }

    /**
     * Leaves the layout's own image when MemCache holds no bitmap under the key.
     */
    private void setImageFromCache(ImageView image, String key) {
        if (MemCache.getBitmapFileCache(key) != null) {
            image.setImageBitmap(MemCache.getBitmapFileCache(key));
        }
    }

    /**
     * Leaves the layout's own color when no color string is saved; a saved string must be one that
     * Color.parseColor can parse.
     */
    private void setTextColorFromPref(TextView textView, String key) {
        if (PrefUtils.getString(getApplicationContext(), key) != null) {
            textView.setTextColor(Color.parseColor(PrefUtils.getString(getApplicationContext(), key)));
        }
    }

    // Slides back unless dragged past a third of the screen; otherwise unlocks
    private void animateSlideBack(float currentX) {
        // The threshold uses integer division. Example: with a width of 1080 it is 360; a release
        // at 300 animates back to 0 over 300 ms, and a release at 500 slides to 1080 and then
        // unlocks. A tap without a move arrives with currentX 0 and snaps back to the same place.
        if (currentX < screenWidth / 3) {
            ObjectAnimator back = ObjectAnimator.ofFloat(foregroundLayout, "translationX", currentX,
                    0f);
            back.setDuration(defaultDelay);
            back.start();
        } else {
            ObjectAnimator back = ObjectAnimator.ofFloat(foregroundLayout, "translationX", currentX,
                    screenWidth);
            back.setDuration(defaultDelay);
            back.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is removed only after the slide-out finishes. Call-state
                    // listening stops with it, so a later idle state cannot bring the lock back
                    // until the next open command.
                    removeLockScreenView();
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            back.start();
        }

    }

    /**
     * Hides the overlay while the phone rings or a call is in progress. It restores the overlay
     * when the phone returns to idle, but only if no overlay is shown and lockEnabled is still
     * set.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Going off-hook, whether by answering or by dialling out, also clears
                    // lockEnabled. After such a call the overlay stays away until a new
                    // ACTION_OPEN_LOCK_SCREEN arrives.
                    lockEnabled = false;
                    removeLockScreenView();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing only hides the overlay. If the call is not answered, the idle state
                    // brings it back.
                    removeLockScreenView();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (lockScreenView == null && lockEnabled == true) {
                        // showLockScreen registers this listener again, which keeps call-state
                        // updates running for the new overlay.
                        showLockScreen();
                    }
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach this service only through startService and start
        // commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before registerScreenReceiver has set the field.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // A view still shown and the call listener go with the service.
        removeLockScreenView();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Takes the overlay out of the window if one is shown and always clears lockScreenView. It can
     * therefore be called repeatedly, and afterwards showLockScreen inflates a new view.
     */
    protected void removeLockScreenView() {
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            if (lockScreenView != null) {
                if (secondsClock != null) {
                    // The seconds clock is hidden before the view leaves the window.
                    secondsClock.setVisibility(View.GONE);
                }
                manager.removeView(lockScreenView);
            }
        }
        this.lockScreenView = null;
    }

    /**
     * Drags foregroundLayout horizontally. It tracks the finger from the down position, keeps the
     * layout from moving left of x = 0, and on release passes the last position to
     * animateSlideBack.
     */
    private View.OnTouchListener touchListener =
            new View.OnTouchListener() {
                // Per-gesture state: downX is the finger's x at touch-down, startX is the layout's
                // x then, currentX is the last clamped layout x, and deltaX is how far the finger
                // has moved.
                private float downX = 0;
                private float startX = 0;
                private float currentX = 0;
                private int deltaX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            startX = foregroundLayout.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // The layout is pinned to the last tracked position and its y reset to
                            // 0 before the release animation starts from there. All gesture state
                            // is then zeroed for the next touch.
                            foregroundLayout.setX(currentX);
                            foregroundLayout.setY(0);
                            animateSlideBack(currentX);
                            downX = 0;
                            startX = 0;
                            deltaX = 0;
                            currentX = 0;

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new position is startX plus the finger's travel, truncated to
                            // whole pixels. Example: startX 0, down at 100 and raw x 400 give
                            // deltaX 300, so the layout moves to 300.
                            deltaX = (int) (event.getRawX() - downX);
                            if (foregroundLayout.getX() >= 0) {
                                foregroundLayout.setX((int) (startX + deltaX));
                                // Dragging left past the origin is clamped to 0, so the overlay
                                // can only be pulled to the right.
                                if (foregroundLayout.getX() < 0) {
                                    foregroundLayout.setX(0);
                                }
                                currentX = foregroundLayout.getX();
                            }
                            break;

                    }

                    // Returning true consumes every event, which keeps the move and up events
                    // coming to this listener.
                    return true;
                }
            };
}
