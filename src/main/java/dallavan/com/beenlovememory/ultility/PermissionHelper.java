/*
 * Checks runtime permissions and, when any is missing, asks for them through Dexter. A check
 * returns true only when every permission is already granted. False means a request has started
 * and the outcome arrives later: through IPermission when all are granted, or through g.a when
 * some are denied and showRationale is false. Each request carries a code that is handed back to
 * the listener, so one listener can tell requests apart.
 */
package dallavan.com.beenlovememory.ultility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dallavan.core.g;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermissionHelper {

    public static final int PERMISION_CODE_READ_WRITE = 10;
    public static final int PERMISION_CODE_PHONE_STATE = 15;
    /**
     * Passed to g.a when a request is denied.
     */
    private static final int REQUEST_CODE_SETTING = 1000;

    /**
     * showRationale only decides whether g.a is called after a denial; with true, a denial
     * produces no further call.
     */
    public static boolean checkReadWritePermission(final Activity activity, final IPermission permission, boolean showRationale) {
        return checkPermissionGranted(PERMISION_CODE_READ_WRITE,
                activity, permission, false, showRationale,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requests CALL_PHONE; a denial always reaches g.a and never finishes the activity.
     */
    public static boolean checkPhonePermission(final Activity activity, final IPermission permission) {
        return checkPermissionGranted(PERMISION_CODE_PHONE_STATE,
                activity, permission, false, false,
                Manifest.permission.CALL_PHONE);
    }

    /**
     * Returns true for an empty list and stops at the first permission that is not granted.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        boolean rs = true;
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                rs = false;
                break;
            }
        }
        return rs;
    }




    public static boolean checkPermissionGranted(final int permissionCode, final Activity
            activity, final IPermission permission, final boolean finishActivity, final boolean showRationale, String... listPermission) {
        // Already granted: no request and no callback, so the caller must act on the true result
        // itself.
        if(checkPermission(activity.getApplicationContext(), listPermission)){
            return true;
        }else {
            // onSameThread makes Dexter deliver its callbacks on the thread that called check.
            Dexter.withActivity(activity)
                    .withPermissions(listPermission)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                // A null listener is allowed; the grant then goes unreported.
                                if (permission != null) {
                                    permission.onPermissionsGranted(permissionCode);
                                }
                            } else {
                                // Both callers here pass false for finishActivity, so the click
                                // listener handed to g.a finishes the activity only for direct
                                // callers passing true.
                                if (!showRationale) {
                                    g.a(activity, REQUEST_CODE_SETTING,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (finishActivity) {
                                                        activity.finish();
                                                    }
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues at once without showing any explanation, so the system
                            // prompt appears again.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    // Request errors are reported only by this toast; no listener method is
                    // called.
                    Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            })
                    .onSameThread()
                    .check();
            return false;
        }

    }

    public interface IPermission {
        /**
         * Called only after an asynchronous request ends with every permission granted, not when
         * the initial check already returned true.
         */
        void onPermissionsGranted(int permissionCode);
    }
}
