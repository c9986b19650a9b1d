/*
 * Reports whether a mobile or Wi-Fi network is currently connected.
 */
package dallavan.com.beenlovememory.ultility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
    public static boolean isNwConnected(Context context) {
        boolean found = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, and Wi-Fi only if mobile is not connected. Other network
            // types, such as Ethernet, are never checked and give false.
            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                found = true;
            } else {
                NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    found = true;
                }
            }
        } catch (Exception e) {
            // Any exception is only printed and leaves the result false.
            e.printStackTrace();
        }
        return found;
    }
}
