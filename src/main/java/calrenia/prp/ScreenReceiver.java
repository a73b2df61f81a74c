/*
 * Ties the service's updates to the screen. Screen-on registers the battery receiver for
 * ACTION_BATTERY_CHANGED and starts updates. Screen-off stops updates, unregisters that receiver
 * and resets tickCount.
 */
package calrenia.prp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ScreenReceiver extends BroadcastReceiver {
    final updateSysInfo service;

    ScreenReceiver(updateSysInfo updatesysinfo) {
        super();
        this.service = updatesysinfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            service.registerReceiver(service.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            service.startUpdates();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            service.stopUpdates();
            try {
                service.unregisterReceiver(service.batteryReceiver);
            } catch (Exception ex) {
                // Not registered, never mind
            }
            // Resetting tickCount makes the 120-unit cycle counted by UpdateTask start again from
            // zero after the screen turns back on.
            service.tickCount = 0;
        }
    }
}
