package dallavan.com.beenlovememory.ultility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.a.a.d.b.i;
import com.a.a.d_2;
import com.a.a.h.a.a_2;
import com.a.a.h.g;
import com.love.diary.beenlovememory.R;

/**
 * Home-screen widget showing both nicknames, the day count and two avatars.
 */
public class SimpleWidgetProvider extends AppWidgetProvider {
    private RemoteViews remoteViews;
    private ComponentName thisWidget;
    private PendingIntent pendingIntent;
    private static final String ACTION_CLICK = "ACTION_CLICK";
    private a_2 appWidgetTargetImage1;
    private a_2 appWidgetTargetImage2;

    /**
     * Builds a fresh RemoteViews on each call. Both onUpdate and
     * UpdateNotifyAndWidget.updateWidget use it, so changes here affect both paths.
     */
    public static RemoteViews getRemoteViews(Context context) {
        Log.e("Widget", "Widget");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1") != null)
            views.setTextViewText(R.id.txt_nick_name_widgets_1, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_1"));

        if (PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2") != null)
            views.setTextViewText(R.id.txt_nick_name_widgets_2, PrefUtils.getString(context, "com.love.KEY_NICK_NAME_2"));

        // A count of 0 counts as unset and keeps the layout's text. The suffix here is " Days",
        // while the notification uses " days".
        if (PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") != 0)
            views.setTextViewText(R.id.txt_days_widgets, PrefUtils.getLong(context, "com.love.KEY_DAY_LOVE") + " Days");
        // Targets get the provider's ComponentName rather than a single appWidgetId.
        a_2 appWidgetTargetImage1 = new a_2(
                context,
                R.id.image_avatar_widgets_1,     // resId of your ImageView in your AppWidget layout
                views,                            // Your AppWidget's RemoteViews
                new ComponentName(context, SimpleWidgetProvider.class)
        );
        // With no cached avatar URI, the bundled male or female icon is loaded instead.
        Uri uri = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_1");
        if (uri != null) {
            d_2.c(context.getApplicationContext()).j().
                    b(uri).a(g.a(150, 150)).a(g.b(R.drawable.bg_splash_activity)).
                    a(g.d()).
                    a(g.a(i.b))
                    .a(appWidgetTargetImage1);
        } else d_2.c(context.getApplicationContext()).j().
                b(R.drawable.icon_male).a(g.a(150, 150)).a(g.b(R.drawable.bg_splash_activity)).a(g.d()).
                a(g.a(i.b))
                .a(appWidgetTargetImage1);


        a_2 appWidgetTargetImage2 = new a_2(
                context,
                R.id.image_avatar_widgets_2,     // resId of your ImageView in your AppWidget layout
                views,                            // Your AppWidget's RemoteViews
                new ComponentName(context, SimpleWidgetProvider.class)
        );
        Uri uri1 = MemCache.getUriFileCache("com.love.KEY_MEM_CACHE_IMAGE_2");
        if (uri1 != null) {
            d_2.c(context.getApplicationContext()).j().
                    b(uri1).a(g.a(150, 150)).a(g.b(R.drawable.bg_splash_activity)).
                    a(g.d()).

                    a(g.a(i.b))
                    .a(appWidgetTargetImage2);
        } else d_2.c(context.getApplicationContext()).j().
                b(R.drawable.icon_female).a(g.a(150, 150)).a(g.b(R.drawable.bg_splash_activity)).
                a(g.d()).a(g.a(i.b))
                .a(appWidgetTargetImage2);

        return views;
    }


    /**
     * Each id gets its own newly built RemoteViews, so the image loads run once per widget
     * instance. An empty array does nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], getRemoteViews(context));
        }
    }
}
