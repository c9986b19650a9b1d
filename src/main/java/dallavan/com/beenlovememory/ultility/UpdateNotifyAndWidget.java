/*
 * Refreshes the day counter shown in the widget and the persistent notification.
 * updateNotifyWidget turns the stored start date into whole days, saves them under KEY_DAY_LOVE,
 * then redraws the widget. If the notification switch preference is on, it also re-posts the
 * notification; both redraws read the saved count, so it must be stored first. updateNotification
 * mirrors NotifyUlty.customNotification and posts under the same id and channel, replacing that
 * notification. The last RemoteViews it builds is kept in the static contentView.
 */
package dallavan.com.beenlovememory.ultility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import dallavan.com.beenlovememory.activity.SplashScreenActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.RequestOptions;
import com.love.diary.beenlovememory.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UpdateNotifyAndWidget {
    /**
     * Overwritten by each updateNotification call; the Glide targets from that call keep the same
     * instance and write their bitmaps into it.
     */
    public static RemoteViews contentView;

    /**
     * Does nothing while the stored start date reads as zero.
     */
    public static void updateNotifyWidget(Context context){
   /* update notifi*/
        if (PrefUtils.getLong(context, "com.love.KEY_LONG_DATE_LOVE") != 0) {
            long nowTime = new Date().getTime();
            // Milliseconds since the start date. toDays truncates, so 36 hours (129,600,000 ms)
            // counts as 1 day, and a start date ahead of now gives a negative count.
            long dateTogether = nowTime - PrefUtils.getLong(context, "com.love.KEY_LONG_DATE_LOVE");

            // Stored before the redraws because updateWidget and updateNotification read the count
            // back from preferences rather than receiving it.
            PrefUtils.putLong(context, "com.love.KEY_DAY_LOVE", TimeUnit.MILLISECONDS.toDays(dateTogether));
            /* update widget */
            updateWidget(context);
            // The widget is redrawn on every run; the notification only when the switch preference
            // is true.
            if (PrefUtils.getBoolean(context, "com.love.IS_CHECK_SWITCH_NOTIFICATION")) {
                updateNotification(context);
            }

        }
    }

    /**
     * Can be called on its own; it shows whatever day count is already stored.
     */
    public static void updateNotification(Context context) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Creates the channel with default settings; if NotifyUlty created it first, that
        // channel's badge and vibration settings remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(NotifyUlty.NOTIFICATION_ID), "NotifyChanel", NotificationManager.IMPORTANCE_DEFAULT);
            if (mManager != null) {
                mManager.createNotificationChannel(mChannel);
            }

        }
        contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification);
        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1") != null)
            contentView.setTextViewText(R.id.txt_nick_name_1_notif, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1"));

        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2") != null)
            contentView.setTextViewText(R.id.txt_nick_name_2_notif, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2"));

        // Zero keeps the layout text; a negative count is shown as it is, for example "-1 days".
        if (PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") != 0)
            contentView.setTextViewText(R.id.txt_days_notif, PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") + " days");

        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new android.support.v4.app.NotificationCompat.Builder(context, String.valueOf(NotifyUlty.NOTIFICATION_ID)).setSmallIcon(R.mipmap.ic_launcher);

        // Intents to the same activity compare equal, so request code 0 with FLAG_UPDATE_CURRENT
        // shares one PendingIntent with NotifyUlty.
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setTicker(context.getString(R.string.app_name));
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setOngoing(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setCustomContentView(contentView);
        // Built before the images load; the NotificationTarget objects below re-post it under
        // NotifyUlty.NOTIFICATION_ID as each bitmap arrives.
        notification = mBuilder.build();


        NotificationTarget small = new NotificationTarget(context.getApplicationContext(), R.id.image_1, contentView, notification, NotifyUlty.NOTIFICATION_ID);
        Uri uriImage1 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_1");
        // With no cached avatar URI, the bundled icons are used; each avatar is circle-cropped and
        // skips the disk cache.
        if (uriImage1 != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage1).
                    apply(RequestOptions.circleCropTransform()).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                    into(small);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_male).
                apply(RequestOptions.circleCropTransform()).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                into(small);

        NotificationTarget smallFemale = new NotificationTarget(context.getApplicationContext(), R.id.image_2, contentView, notification, NotifyUlty.NOTIFICATION_ID);

        Uri uriImage2 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_2");
        if (uriImage2 != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage2).
                    apply(RequestOptions.circleCropTransform()).

                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                    into(smallFemale);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_female).
                apply(RequestOptions.circleCropTransform()).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                into(smallFemale);
        NotificationTarget bg = new NotificationTarget(context.getApplicationContext(), R.id.bg_notification, contentView, notification, NotifyUlty.NOTIFICATION_ID);

        Uri uriBg = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER");

        // The check uses the cached bitmap, but the load uses the cached URI for the wallpaper
        // key. Otherwise the preference wallpaper string is loaded; with neither, the layout
        // background stays.
        if (MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER") != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriBg).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(bg);

        } else {
            if (PrefUtils.getString(context, "com.love.KEY_BACKGROUND_WALLPAPER") != null)
                Glide.with(context.getApplicationContext()).asBitmap().
                        load(PrefUtils.getString(context, "com.love.KEY_BACKGROUND_WALLPAPER")).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(bg);
        }


        // Posts the text-only version first, replacing any earlier notification with the same id.
        mManager.notify(NotifyUlty.NOTIFICATION_ID, notification);
    }

    /**
     * Builds fresh views from the current preferences.
     */
    public static void updateWidget(Context context) {
        ComponentName thisWidget = new ComponentName(context, SimpleWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(context, SimpleWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // Applies the new views to every instance of SimpleWidgetProvider through its
        // ComponentName.
        appWidgetManager.updateAppWidget(thisWidget, SimpleWidgetProvider.getRemoteViews(context));
    }
}
