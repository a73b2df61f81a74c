/*
 * Switch listener that saves "showbattery" and shows or hides the Fahrenheit switch passed to it.
 */
package calrenia.prp;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

class ShowBatteryListener implements CompoundButton.OnCheckedChangeListener {
    final Switch fahrenheitSwitch;
    final MyActivity activity;

    ShowBatteryListener(MyActivity myActivity, Switch fahrenheit) {
        this.activity = myActivity;
        this.fahrenheitSwitch = fahrenheit;
    }

    /**
     * The Fahrenheit switch passed in is shown only while battery display is on. Its preference is
     * not changed here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showbattery", true);
            // Visibility is set in the same step as the stored value, so the Fahrenheit option
            // appears and disappears together with battery display.
            this.fahrenheitSwitch.setVisibility(View.VISIBLE);
        } else {
            this.activity.prefsEditor.putBoolean("showbattery", false);
            this.fahrenheitSwitch.setVisibility(View.GONE);
        }
        this.activity.prefsEditor.apply();
        // restartService runs in both branches, after apply, so the restarted service sees the
        // stored value for either state.
        this.activity.restartService();
    }
}
