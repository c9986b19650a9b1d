/*
 * Turns every broadcast it receives, whatever its action, into a start of LockScreenService with
 * ACTION_OPEN_LOCK_SCREEN. The receiver itself does no other work.
 */
package dallavan.com.beenlovememory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dallavan.com.beenlovememory.service.LockScreenService;

/**
 * Registered by LockScreenService for screen on and off: asks the service to show the overlay.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent lockIntent = new Intent(context, LockScreenService.class);
        lockIntent.setAction(LockScreenService.ACTION_OPEN_LOCK_SCREEN);
        context.startService(lockIntent);
    }
}
