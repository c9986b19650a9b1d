/*
 * Int codes 1 to 7 name occasions, plus two larger codes for holiday and weekend alarms.
 */
package dallavan.com.beenlovememory.ultility;

public class KeyDayAlarm {
    public static final int KEY_NEW_YEAR_DAY = 1;
    public static final int KEY_VALENTINE_DAY = 2;
    public static final int KEY_WOMEN_DAY = 3;
    public static final int KEY_HAPPYNESS = 4;
    public static final int KEY_WORKERS_DAY = 5;
    public static final int KEY_HALLOWEEN = 6;
    public static final int KEY_CHRISTMAS_DAY = 7;

    public static final int KEY_ALARM_HOLIDAY = 1123;
    public static final int KEY_ALARM_WEEKEND = 1124;
}
