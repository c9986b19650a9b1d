/*
 * Keeps the couple's day counter current after the device clock is changed. When started with an
 * ACTION_TIME_CHANGED intent and a stored start date, onStartCommand works out the whole days
 * elapsed and saves the count to preferences. It then refreshes the home-screen widget and, if the
 * notification switch is on, posts an ongoing notification. showNotification fills a custom layout
 * with the nicknames and day count from preferences and posts it, then lets Glide draw two
 * circular avatars and a background from cache files or defaults. onCreate also refreshes the
 * widget, so a newly created service updates it before any command arrives.
 */
package dallavan.com.beenlovememory.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import dallavan.com.beenlovememory.activity.SplashScreenActivity;
import dallavan.com.beenlovememory.ultility.KeyConst;
import dallavan.com.beenlovememory.ultility.MemCache;
import dallavan.com.beenlovememory.ultility.NotifyUlty;
import dallavan.com.beenlovememory.ultility.PrefUtils;
import dallavan.com.beenlovememory.ultility.SimpleWidgetProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.RequestOptions;
import com.love.diary.beenlovememory.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import static dallavan.com.beenlovememory.ultility.KeyConst.KEY_BACKGROUND_WALLPAPER;
import static dallavan.com.beenlovememory.ultility.KeyConst.KEY_DAY_LOVE;
import static dallavan.com.beenlovememory.ultility.KeyConst.KEY_LONG_DATE_LOVE;
import static dallavan.com.beenlovememory.ultility.KeyConst.KEY_NICK_NAME_1;
import static dallavan.com.beenlovememory.ultility.KeyConst.KEY_NICK_NAME_2;
import static dallavan.com.beenlovememory.ultility.KeyMemCache.KEY_MEM_CACHE_BG_WALLPAPER;
import static dallavan.com.beenlovememory.ultility.KeyMemCache.KEY_MEM_CACHE_IMAGE_1;
import static dallavan.com.beenlovememory.ultility.KeyMemCache.KEY_MEM_CACHE_IMAGE_2;

public class TimeZoneChangeService extends Service {

    /**
     * Layout of the most recent notification; it is replaced on every showNotification call and
     * shared with the Glide targets that draw images into it.
     */
    private RemoteViews notificationViews;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service creation, before the first onStartCommand, so the widget is
        // redrawn even when the command itself does no work.
        updateWidget();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work happens only for a non-null intent whose action is ACTION_TIME_CHANGED, and only
        // when a start date is stored; a stored 0 means no date, and every other case falls
        // through to the return.
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                        && PrefUtils.getLong(getApplicationContext(), KEY_LONG_DATE_LOVE) != 0) {
                    long dateNow = new Date().getTime();
                    long day = dateNow - PrefUtils.getLong(getApplicationContext(), KEY_LONG_DATE_LOVE);
                    // The stored start date is in epoch milliseconds and toDays truncates toward
                    // zero, so a difference of 3 days and 20 hours gives 3, and a start date 1.5
                    // days in the future gives -1.
                    long days = TimeUnit.MILLISECONDS.toDays(day);

                    // Saved before the refresh steps because showNotification reads the count back
                    // from this key rather than taking it as an argument.
                    PrefUtils.putLong(getApplicationContext(), KEY_DAY_LOVE, days);

                    updateWidget();

                    // The notification is posted only when the user's notification switch
                    // preference is true; the widget is refreshed either way.
                    if (PrefUtils.getBoolean(getApplicationContext(), KeyConst.IS_CHECK_SWITCH_NOTIFICATION)) {
                        showNotification();
                    }
                }
            }
        }
        // If the system kills the service, it is not recreated until another start command
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void buildTimeSetFilter() {
        IntentFilter timeSetFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Builds and posts the notification. The text is set at once, but Glide loads the three images
     * afterwards, and each NotificationTarget re-posts the same notification ID when its bitmap is
     * ready, so the notification first appears without images.
     */
    public void showNotification() {
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. The channel ID is the notification ID as
        // a string, and the builder below must use the same string. Creating a channel that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(NotifyUlty.NOTIFICATION_ID),
                    "NotifyChanel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // A fresh layout on each call, so text and images from an earlier notification are not
        // carried over.
        notificationViews = new RemoteViews(getPackageName(), R.layout.item_notification);

        // Each nickname field is set only when a value is stored; otherwise the layout's own text
        // remains.
        if (PrefUtils.getString(this, KEY_NICK_NAME_1) != null) {
            notificationViews.setTextViewText(R.id.txt_nick_name_1_notif, PrefUtils.getString(this, KEY_NICK_NAME_1));
        }

        if (PrefUtils.getString(this, KEY_NICK_NAME_2) != null) {
            notificationViews.setTextViewText(R.id.txt_nick_name_2_notif, PrefUtils.getString(this, KEY_NICK_NAME_2));
        }

        if (PrefUtils.getLong(this, KEY_DAY_LOVE) != 0) {
            // A stored count of 125 shows as "125 days", while a count of 0 leaves the field
            // unset.
            notificationViews.setTextViewText(R.id.txt_days_notif, PrefUtils.getLong(this, KEY_DAY_LOVE) + " days");
        }

        /* set layout for notification */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(NotifyUlty.NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher);

        Intent resultIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // Tapping the notification opens the splash screen in a new task and clears any existing
        // task of the app.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes the intent it carries.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        builder.setTicker(getString(R.string.app_name));
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // An ongoing notification cannot be swiped away by the user; it stays until the app
        // replaces or cancels it.
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setCustomContentView(notificationViews);

        // The Notification object must exist before the targets are created, since each target
        // re-posts this same object when its image arrives.
        Notification notification = builder.build();

        /* set image 1 */
        NotificationTarget target1 = new NotificationTarget(getApplicationContext(), R.id.image_1, notificationViews, notification, NotifyUlty.NOTIFICATION_ID);
        // Uses the cached avatar file when one exists, otherwise the bundled male icon; both are
        // circle-cropped.
        Uri uriImage1 = MemCache.getUriFileCache(KEY_MEM_CACHE_IMAGE_1);
        if (uriImage1 != null) {
            // Disk caching is off, so if the cache file with the same name is rewritten, Glide
            // reads the new contents rather than an earlier cached copy.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(uriImage1)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into((target1));
        } else {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.icon_male)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(target1);
        }

        /* set image2 */
        NotificationTarget target2 = new NotificationTarget(getApplicationContext(), R.id.image_2, notificationViews, notification, NotifyUlty.NOTIFICATION_ID);
        // Works as for image 1, with the female icon as the default.
        Uri uriImage2 = MemCache.getUriFileCache(KEY_MEM_CACHE_IMAGE_2);
        if (uriImage2 != null) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(uriImage2)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(target2);
        } else {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.icon_female)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(target2);
        }

        /* get background notification*/
        NotificationTarget target3 = new NotificationTarget(getApplicationContext(),
                R.id.bg_notification,
                notificationViews,
                notification,
                NotifyUlty.NOTIFICATION_ID);
        Uri uriBg = MemCache.getUriFileCache(KEY_MEM_CACHE_BG_WALLPAPER);
        // The cached wallpaper file is first test-decoded as a bitmap. If it is missing or does
        // not decode, the string stored under KEY_BACKGROUND_WALLPAPER is loaded instead, and with
        // neither the layout's default background stays.
        if (MemCache.getBitmapFileCache(KEY_MEM_CACHE_BG_WALLPAPER) != null) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(uriBg)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into((target3));
        }
        else if (PrefUtils.getString(getApplicationContext(), KEY_BACKGROUND_WALLPAPER) != null) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(PrefUtils.getString(getApplicationContext(), KEY_BACKGROUND_WALLPAPER))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into((target3));
        }

        // Posts the text-only version now; the Glide targets replace it under the same ID as each
        // image finishes loading.
        manager.notify(NotifyUlty.NOTIFICATION_ID, notification);
    }

    /**
     * Redraws every widget of SimpleWidgetProvider by pushing the views returned by
     * SimpleWidgetProvider.getRemoteViews to its component; this service supplies none of the
     * widget's content itself.
     */
    private void updateWidget() {
        ComponentName componentName = new ComponentName(getApplicationContext(), SimpleWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        Intent update = new Intent(getApplicationContext(), SimpleWidgetProvider.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        appWidgetManager.updateAppWidget(componentName, SimpleWidgetProvider.getRemoteViews(getApplicationContext()));
    }
}
