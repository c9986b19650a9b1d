/*
 * Reports whether a package is installed on the device and enabled.
 */
package dallavan.com.beenlovememory.ultility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CheckApplicationFacebook {
    public static boolean isPackageInstalled(String packagename,
                                             PackageManager packageManager) {
        boolean installed = false;
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packagename, 0);
            // Flags 0 asks only for basic info. An installed but disabled package gives false, and
            // an unknown name throws NameNotFoundException, which also gives false.
            installed = applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Convenience form that takes the PackageManager from the given Context.
     */
    public static boolean isPackageExisted (Context context, String targetPackage){
        PackageManager pm=context.getPackageManager();
        return isPackageInstalled(targetPackage, pm);
    }
}
