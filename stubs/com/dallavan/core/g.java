// Stand-in for the maker's library: a dialog that sends the user to the app's settings
// when a permission was refused.
package com.dallavan.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class g {

    public static void a(final Activity activity, final int requestCode, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Permissions are needed for this feature. Please allow them in Settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())), requestCode);
                    listener.onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
