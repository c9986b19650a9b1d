/*
 * Starts TimeZoneChangeService with the action the broadcast carried, so the service sees which
 * kind of clock change arrived. The broadcast's extras are not copied over.
 */
package dallavan.com.beenlovememory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dallavan.com.beenlovememory.service.TimeZoneChangeService;

/**
 * Hands the system's clock-change broadcast to TimeZoneChangeService.
 */
public class TimeSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, TimeZoneChangeService.class);
        serviceIntent.setAction(intent.getAction());
        context.startService(serviceIntent);
    }
}
