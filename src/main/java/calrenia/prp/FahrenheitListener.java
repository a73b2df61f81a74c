/*
 * Switch listener that saves the temperature unit under "fahrenheit" through MyActivity's shared
 * prefsEditor. No other view changes when it is toggled.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class FahrenheitListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    FahrenheitListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "fahrenheit", then calls restartService. BatteryReceiver converts temperatures when
     * the service flag is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("fahrenheit", true);
        } else {
            this.activity.prefsEditor.putBoolean("fahrenheit", false);
        }
        // The value is applied before the restart, so it is already in the in-memory preferences
        // when the restarted service looks for it.
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
