/*
 * Wraps one private SharedPreferences file, fetched again on every call, with a getter and a
 * putter for each type. Writes go through apply, so the in-memory value changes at once and the
 * disk write follows in the background; a read right after a put sees the new value.
 */
package dallavan.com.beenlovememory.ultility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. A missing key reads as false, null, 0,
 * or -9999 for ints; putString with null removes the key.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.love.PREFS", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static int getInt(Context context, String key) {
        // Using -9999 rather than 0 lets callers tell a missing int from a stored 0, but a stored
        // -9999 reads the same as a missing one.
        return prefs(context).getInt(key, -9999);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
