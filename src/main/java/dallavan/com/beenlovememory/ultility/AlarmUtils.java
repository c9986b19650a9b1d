/*
 * Schedules a one-shot wake-up broadcast to AlarmReceiver for 09:00 local time on the next
 * calendar day.
 */
package dallavan.com.beenlovememory.ultility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dallavan.com.beenlovememory.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * Request code of the alarm's PendingIntent. Calling create again produces an equal
     * PendingIntent, so AlarmManager replaces the pending alarm instead of adding a second one.
     */
    public static int KEY_RQC = 11111;

    public static void create (Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, KEY_RQC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarmManager(context, pendingIntent);
    }

    public static void setAlarmManager(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // The alarm is always set for the next day, even before 9: called at 08:00 or at 22:30 on
        // Monday, it is set for 09:00 Tuesday.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // From KitKat, set may deliver late so alarms can be batched, so setExact is used to keep
        // the 09:00 time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
