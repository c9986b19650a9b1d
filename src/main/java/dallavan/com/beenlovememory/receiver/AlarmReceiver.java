/*
 * Handles each alarm broadcast by posting the day's notifications. Each run first schedules the
 * next broadcast for 09:00 the next day and then refreshes the current-date fields. It then posts
 * up to three kinds of notice: an anniversary notice when the days since the stored start date are
 * a positive multiple of 365, one per fixed holiday matching today's month and day, and a random
 * weekend message on Friday to Sunday when no holiday matched. Holiday and weekend notices share
 * one channel and one notification id; the anniversary notice uses its own id constant and opens
 * SplashScreenActivity.
 */
package dallavan.com.beenlovememory.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dallavan.com.beenlovememory.activity.HomeActivity;
import dallavan.com.beenlovememory.activity.SplashScreenActivity;
import dallavan.com.beenlovememory.model.Holiday;
import dallavan.com.beenlovememory.model.Weekend;
import dallavan.com.beenlovememory.ultility.AlarmUtils;
import dallavan.com.beenlovememory.ultility.NotifyUlty;
import dallavan.com.beenlovememory.ultility.PrefUtils;
import dallavan.com.beenlovememory.ultility.Statistic;

import com.love.diary.beenlovememory.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_ALARM_HOLIDAY;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_CHRISTMAS_DAY;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_HALLOWEEN;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_HAPPYNESS;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_NEW_YEAR_DAY;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_VALENTINE_DAY;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_WOMEN_DAY;
import static dallavan.com.beenlovememory.ultility.KeyDayAlarm.KEY_WORKERS_DAY;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Written by updateCurrentDate at the start of each onReceive and read by the holiday and
     * weekend checks; currentMonth is 1-based.
     */
    private Calendar calendar;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentWeekDay;
    /**
     * Both lists are replaced by a fresh copy each time getHolidays or getWeekends runs, so they
     * hold only the last result.
     */
    private List<Holiday> holidays;
    private ArrayList<Weekend> weekends;
    private static final int REQUEST_CODE = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Re-arming comes first because setExact and set fire only once. The PendingIntent matches
        // the previous one (same target, request code AlarmUtils.KEY_RQC), so the new alarm
        // replaces any pending one instead of adding a second. Doing this before the notification
        // work keeps the daily chain going even if that work throws.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmUtils.KEY_RQC, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleAlarm(context, pendingIntent);

        // Must run before the checks below, which read currentMonth, currentDay and
        // currentWeekDay.
        updateCurrentDate();
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front instead of
        // stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time in milliseconds cast to int, keeping only its low
        // 32 bits, so each run gets its own PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A stored value of 0 means no start date, and the anniversary step is skipped.
        if (PrefUtils.getLong(context, "com.love.KEY_LONG_DATE_LOVE") != 0) {
            Date currentDate = new Date();
            long different = currentDate.getTime() - PrefUtils.getLong(context, "com.love.KEY_LONG_DATE_LOVE");
            // toDays truncates, so 730 days and 20 hours counts as 730.
            long days = TimeUnit.MILLISECONDS.toDays(different);
            // The day count is saved on every run, whether or not an anniversary is due.
            PrefUtils.putLong(context, "com.love.KEY_DAY_LOVE", days);
            // a whole number of years together
            if (days % 365 == 0 && days != 0) {
                // Example: 730 days gives 730 % 365 == 0, so year is 2; 0 days is excluded. Years
                // are 365-day blocks: after four years that include one leap day, the notice comes
                // at day 1460, one day before the calendar date.
                int year = (int) days / 365;
                showAnniversaryNotification(year, context);
            }
        }

        // Counts today's holiday notices; a count above zero suppresses the weekend message below.
        int countHoliday = 0;
        // getHolidays rebuilds the seven-entry list from resources on every call, and this loop
        // calls it in the condition and in the body of each iteration.
        for (int i = 0; i < getHolidays(context).size(); i++) {
            // Compares against the 1-based currentMonth and the day of month, so holiday months
            // must be written as 1 to 12.
            if (getHolidays(context).get(i).getMonths() == currentMonth && getHolidays(context).get(i).getDays() == currentDay) {
                countHoliday++;
                showNotification(context, contentIntent,
                        getHolidays(context).get(i).getTitleDay(),
                        getHolidays(context).get(i).getContentDay());
            }
        }

        // weekend message only when no holiday was announced today
        if ((currentWeekDay == Calendar.SATURDAY || currentWeekDay == Calendar.SUNDAY || currentWeekDay == Calendar.FRIDAY) && countHoliday == 0) {
            // The bound is the list size, 28, so the index runs from 0 to 27. FRIDAY, SATURDAY and
            // SUNDAY are compared with the DAY_OF_WEEK value stored by updateCurrentDate.
            int random = (new Random()).nextInt(getWeekends(context).size());
            // One random index serves both title and content. Each getWeekends call builds the
            // list in the same order, so both come from one entry.
            showNotification(context, contentIntent, getWeekends(context).get(random).getTitleDay(), getWeekends(context).get(random).getContentDay());
        }
    }

    /**
     * Posts a notification that opens the given PendingIntent and is dismissed when tapped. From
     * Android O a notification needs a channel, so the channel is created first; calling this
     * again with the same id does not add a second channel. The builder's channel id must equal
     * the channel's id, both String.valueOf(NotifyUlty.NOTIFICATION_ID).
     */
    public void showNotification(Context context, PendingIntent pendingIntent, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(NotifyUlty.NOTIFICATION_ID), "NotifyChanel", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, String.valueOf(NotifyUlty.NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Every holiday and weekend notice uses the id KEY_ALARM_HOLIDAY, so a newer one replaces
        // any still showing.
        notificationManager.notify(KEY_ALARM_HOLIDAY, notificationCompat.build());
    }

    /**
     * Builds the anniversary notice on the same channel, titled with the app name; for example,
     * year 3 gives "3 " followed by the year_anniversary_love string. A tap opens
     * SplashScreenActivity in a new task and clears the app's existing one. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across runs.
     */
    public void showAnniversaryNotification(int year, Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String mess = year + " " + context.getString(R.string.year_anniversary_love);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(NotifyUlty.NOTIFICATION_ID), "NotifyChanel", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, String.valueOf(NotifyUlty.NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mess))
                .setContentText(year + " " + context.getString(R.string.year_anniversary_love))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(Statistic.KEY_NOTIFICATION, notificationCompat.build());
    }

    // next run: tomorrow at 09:00
    public static void scheduleAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Adding a day before setting the hour keeps the trigger in the future even right after
        // 09:00. The add rolls over months and years, so a run on 31 December targets 1 January at
        // 09:00:00, and MILLISECOND is not reset.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // From KitKat, set() may be deferred and batched, so setExact is used to fire at the set
        // time. RTC does not wake a sleeping device, so delivery waits until the device is next
        // awake.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Calendar.MONTH is 0-based (January is 0), hence the +1 that gives 1 to 12. DAY_OF_WEEK runs
     * from SUNDAY (1) to SATURDAY (7).
     */
    public void updateCurrentDate() {
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
    }


    /**
     * Returns a new list of seven fixed holidays on each call. Titles and contents are read from
     * resources through the given context, so the text follows the app's current language.
     */
    public List<Holiday> getHolidays(Context context) {
        holidays = new ArrayList<>();
        holidays.add(new Holiday(KEY_NEW_YEAR_DAY, 1, 1, context.getString(R.string.title_holiday_1), context.getString(R.string.content_holiday_1)));
        holidays.add(new Holiday(KEY_VALENTINE_DAY, 14, 2, context.getString(R.string.title_holiday_2), context.getString(R.string.content_holiday_2)));
        holidays.add(new Holiday(KEY_WOMEN_DAY, 8, 3, context.getString(R.string.title_holiday_3), context.getString(R.string.content_holiday_3)));
        holidays.add(new Holiday(KEY_HAPPYNESS, 20, 3, context.getString(R.string.title_holiday_4), context.getString(R.string.content_holiday_4)));
        holidays.add(new Holiday(KEY_WORKERS_DAY, 1, 5, context.getString(R.string.title_holiday_5), context.getString(R.string.content_holiday_5)));
        holidays.add(new Holiday(KEY_HALLOWEEN, 31, 10, context.getString(R.string.title_holiday_6), context.getString(R.string.content_holiday_6)));
        holidays.add(new Holiday(KEY_CHRISTMAS_DAY, 25, 12, context.getString(R.string.title_holiday_7), context.getString(R.string.content_holiday_7)));
        return holidays;
    }

    /**
     * Returns a new list of 28 entries that share the title_weeken title and differ only in
     * content; onReceive relies on this order staying the same between calls.
     */
    private List<Weekend> getWeekends(Context context) {
        weekends = new ArrayList<>();
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_1)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_2)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_3)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_4)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_5)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_6)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_7)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_8)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_9)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_10)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_11)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_12)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_13)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_14)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_15)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_16)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_17)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_18)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_19)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_20)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_21)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_22)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_23)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_24)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_25)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_26)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_27)));
        weekends.add(new Weekend(context.getString(R.string.title_weeken), context.getString(R.string.content_weekend_28)));
        return weekends;
    }
}
