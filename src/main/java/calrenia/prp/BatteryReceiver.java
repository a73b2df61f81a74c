/*
 * Copies battery readings from ACTION_BATTERY_CHANGED broadcasts into fields of the updateSysInfo
 * service, then calls its startUpdates. It reads them only when a display option needs them.
 * Temperature and voltage are converted from the units the broadcast uses, and a percentage is
 * worked out from level and scale.
 */
package calrenia.prp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
    final updateSysInfo service;

    BatteryReceiver(updateSysInfo updatesysinfo) {
        super();
        this.service = updatesysinfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (context != null) {
                String action = intent.getAction();
                if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // Readings are taken only if battery display is on, or styled icons use style
                    // 10, or the collapsed view uses style 4. Otherwise the broadcast is ignored
                    // and startUpdates is not called.
                    if (service.showBattery || (service.iconStyled && service.iconStyle == 10) || service.collapsedViewStyle == 4) {
                        service.rawBatteryLevel =
                                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        service.batteryScale =
                                intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                        // plugged is derived from the charging status code.
                        service.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2.
                        // With fahrenheit set, that becomes 31.2 * 1.8 + 32 = 88.16.
                        service.batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                        if (service.fahrenheit) {
                            service.batteryTemp = (float) (service.batteryTemp * 1.8 + 32.0);
                        }
                        // EXTRA_VOLTAGE is in millivolts, so 4150 becomes 4.15 volts.
                        service.batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
                        // A device on a charger that reports discharging or not charging therefore
                        // counts as unplugged.
                        service.plugged = ((service.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING)
                                || (service.batteryStatus == BatteryManager.BATTERY_STATUS_FULL));

                        // The -1 defaults fail this test, so batteryLevel keeps its previous value
                        // when either extra is missing. For example, level 45 with scale 50 gives
                        // 45 * 100 / 50 = 90.
                        if (service.rawBatteryLevel >= 0 && service.batteryScale > 0) {
                            service.batteryLevel = service.rawBatteryLevel * 100 / service.batteryScale;
                        }
                        service.startUpdates();
                    }
                }
            }
        }
    }
}
