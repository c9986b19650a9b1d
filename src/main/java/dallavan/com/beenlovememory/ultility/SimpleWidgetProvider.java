/*
 * Supplies the home-screen widget. getRemoteViews fills a layout with the two nicknames and the
 * day count from PrefUtils and starts Glide loads for two round avatars. onUpdate applies those
 * views to each widget id. The views come back with text set, and each AppWidgetTarget pushes them
 * again to every instance of this provider once its bitmap arrives.
 * UpdateNotifyAndWidget.updateWidget also calls getRemoteViews after storing a new day count.
 */
package dallavan.com.beenlovememory.ultility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.RequestOptions;
import com.love.diary.beenlovememory.R;

public class SimpleWidgetProvider extends AppWidgetProvider {
    private RemoteViews remoteViews;
    private ComponentName thisWidget;
    private PendingIntent pendingIntent;
    private static final String ACTION_CLICK = "ACTION_CLICK";
    private AppWidgetTarget appWidgetTargetImage1;
    private AppWidgetTarget appWidgetTargetImage2;

    /**
     * Static so it can be built outside a widget broadcast; each call makes a new RemoteViews and
     * starts two new image loads.
     */
    public static RemoteViews getRemoteViews(Context context) {
        Log.e("Widget", "Widget");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1") != null)
            views.setTextViewText(R.id.txt_nick_name_widgets_1, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1"));

        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2") != null)
            views.setTextViewText(R.id.txt_nick_name_widgets_2, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2"));

        // Zero keeps the layout text; a stored 45 shows as "45 Days", with a capital D unlike the
        // notification's text.
        if (PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") != 0)
            views.setTextViewText(R.id.txt_days_widgets, PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") + " Days");
        // Targets the provider's ComponentName, so a finished load updates every instance rather
        // than a single id.
        AppWidgetTarget appWidgetTargetImage1 = new AppWidgetTarget(
                context,
                R.id.image_avatar_widgets_1,     // resId of your ImageView in your AppWidget layout
                views,                            // Your AppWidget's RemoteViews
                new ComponentName(context, SimpleWidgetProvider.class)
        );
        Uri uriImage1 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_1");
        // With no cached avatar URI, the bundled male icon is loaded with the same options.
        if (uriImage1 != null) {
            // Decoding at 150 by 150 keeps the bitmap carried inside the RemoteViews small. The
            // placeholder shows until the load completes, and the disk cache is skipped.
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage1).apply(RequestOptions.overrideOf(150, 150)).apply(RequestOptions.placeholderOf(R.drawable.bg_splash_activity)).
                    apply(RequestOptions.circleCropTransform()).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(appWidgetTargetImage1);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_male).apply(RequestOptions.overrideOf(150, 150)).apply(RequestOptions.placeholderOf(R.drawable.bg_splash_activity)).apply(RequestOptions.circleCropTransform()).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(appWidgetTargetImage1);


        AppWidgetTarget appWidgetTargetImage2 = new AppWidgetTarget(
                context,
                R.id.image_avatar_widgets_2,     // resId of your ImageView in your AppWidget layout
                views,                            // Your AppWidget's RemoteViews
                new ComponentName(context, SimpleWidgetProvider.class)
        );
        Uri uriImage2 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_2");
        // Same pattern for the second avatar, falling back to the bundled female icon.
        if (uriImage2 != null) {
            Glide.with(context.getApplicationContext()).asBitmap().
                    load(uriImage2).apply(RequestOptions.overrideOf(150, 150)).apply(RequestOptions.placeholderOf(R.drawable.bg_splash_activity)).
                    apply(RequestOptions.circleCropTransform()).

                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(appWidgetTargetImage2);
        } else Glide.with(context.getApplicationContext()).asBitmap().
                load(R.drawable.icon_female).apply(RequestOptions.overrideOf(150, 150)).apply(RequestOptions.placeholderOf(R.drawable.bg_splash_activity)).
                apply(RequestOptions.circleCropTransform()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(appWidgetTargetImage2);

        return views;
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Each id gets its own getRemoteViews call, so three widgets start six image loads, and
        // every load pushes to all instances.
        for (int i = 0; i < N; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], getRemoteViews(context));
        }
    }
}
