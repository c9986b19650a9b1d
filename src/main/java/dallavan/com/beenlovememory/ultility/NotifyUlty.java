/*
 * Builds and posts the app's persistent notification. It uses a custom RemoteViews layout filled
 * with two nicknames and a day count from PrefUtils, plus two round avatar images and a background
 * image. The notification is posted first with text only. Each Glide NotificationTarget then
 * re-posts it under the same NOTIFICATION_ID when its bitmap finishes loading.
 * UpdateNotifyAndWidget reuses the same id and channel id, so its posts replace this one.
 */
package dallavan.com.beenlovememory.ultility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

public class NotifyUlty {

    /**
     * Serves as the notification id and, converted to a string, as the channel id. The channel and
     * the builder must derive the string the same way, or on Android O and later the post would
     * name a channel that does not exist.
     */
    public static final int NOTIFICATION_ID = 11;


    /**
     * Each call builds a new notification and starts new image loads, replacing whatever is shown
     * under NOTIFICATION_ID.
     */
    public static void customNotification(Context context) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Channels exist only from Android O; on older versions the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), "NotifyChanel", NotificationManager.IMPORTANCE_DEFAULT);
            if (mManager != null) {
                // Badge and vibration are turned off here, and a later create with the same id
                // does not change them.
                mChannel.setShowBadge(false);
                mChannel.enableVibration(false);
                mManager.createNotificationChannel(mChannel);
            }
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification);
        // Each text view is set only when its stored value is non-null, otherwise the layout's
        // default text stays.
        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1") != null)
            contentView.setTextViewText(R.id.txt_nick_name_1_notif, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1"));

        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2") != null)
            contentView.setTextViewText(R.id.txt_nick_name_2_notif, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2"));

        // A zero count leaves the layout text; a stored 120 shows as "120 days".
        if (PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") != 0)
            contentView.setTextViewText(R.id.txt_days_notif, PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") + " days");


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, String.valueOf(NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher);


        // Tapping opens the splash screen in a fresh task. NEW_TASK allows starting from a
        // non-activity context, and CLEAR_TASK drops the activities already in that task.
        Intent intent = new Intent(context.getApplicationContext(), SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setTicker(context.getString(R.string.app_name));
        mBuilder.setAutoCancel(false);
        // Only-alert-once matters because every finished image load re-posts the same id; ongoing
        // keeps the notification in the shade.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setOngoing(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(false);
        mBuilder.setCustomContentView(contentView);
        // Built before any image loads; the targets below hold this same Notification and
        // RemoteViews and update them in place.
        notification = mBuilder.build();


        // On receiving a bitmap, a NotificationTarget sets it into its view id in contentView and
        // calls notify again with NOTIFICATION_ID.
        NotificationTarget small = new NotificationTarget(context.getApplicationContext(), R.id.image_1, contentView, notification, NOTIFICATION_ID);
        Uri uriImage1 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_1");
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // With no cached avatar URI, the bundled male icon is loaded instead, using the same
        // circle crop and options.
        if (uriImage1 != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage1).apply(RequestOptions.circleCropTransform()).apply(options).
                    into(small);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_male).apply(RequestOptions.circleCropTransform()).apply(options).
                into(small);

        NotificationTarget smallFemale = new NotificationTarget(context.getApplicationContext(), R.id.image_2, contentView, notification, NOTIFICATION_ID);

        Uri uriImage2 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_2");
        if (uriImage2 != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage2).apply(RequestOptions.circleCropTransform()).apply(options).
                    into(smallFemale);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_female).apply(RequestOptions.circleCropTransform()).apply(options).
                into(smallFemale);
        NotificationTarget bg = new NotificationTarget(context.getApplicationContext(), R.id.bg_notification, contentView, notification, NOTIFICATION_ID);

        Uri uriBg = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER");

        // The check uses the cached bitmap, but the load uses the cached URI for the same key.
        // Without a cached bitmap, the wallpaper string from preferences is loaded; with neither,
        // the layout background stays.
        if (MemCache.getBitmapFileCache("com.love.KEY_MEM_CACHE_BG_WALLPAPER") != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriBg).apply(options)

                    .into(bg);

        } else {
            if (PrefUtils.getString(context, "com.love.KEY_BACKGROUND_WALLPAPER") != null)
                Glide.with(context.getApplicationContext()).asBitmap().
                        load(PrefUtils.getString(context, "com.love.KEY_BACKGROUND_WALLPAPER")).apply(options).
                        into(bg);
        }


        // Posts the text-only version now; the avatar and background loads above run
        // asynchronously and re-post as they finish.
        mManager.notify(NOTIFICATION_ID, notification);
    }


}
