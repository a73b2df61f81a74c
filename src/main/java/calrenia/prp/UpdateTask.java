/*
 * Timer task that the service runs on each tick. When the screen is off it stops updates, adds
 * updateInterval to tickCount, refreshes the notification, and wraps tickCount back to 0 once it
 * reaches 120.
 */
package calrenia.prp;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
    final updateSysInfo service;

    UpdateTask(updateSysInfo updatesysinfo) {
        super();
        this.service = updatesysinfo;
    }

    @Override
    public synchronized void run() {
        if (!service.powerManager.isScreenOn()) {
            service.stopUpdates();
        }
        // With an interval of 5, tickCount runs 5, 10, up to 120, then resets to 0. The
        // notification is still refreshed on a tick where the screen was found off.
        service.tickCount = service.tickCount + service.updateInterval;
        service.updateNotification();

        if (service.tickCount >= 120) {
            service.tickCount = 0;
        }
    }
}
