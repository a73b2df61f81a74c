package calrenia.prp;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

class ShowBatteryListener implements CompoundButton.OnCheckedChangeListener {
    final Switch batterySwitch;
    final MyActivity activity;

    ShowBatteryListener(MyActivity myActivity, Switch battery) {
        this.activity = myActivity;
        this.batterySwitch = battery;
    }

    /**
     * The battery switch passed in is shown only while battery display is on. Its preference is
     * not changed here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showbattery", true);
            this.batterySwitch.setVisibility(View.VISIBLE);
        } else {
            this.activity.prefsEditor.putBoolean("showbattery", false);
            this.batterySwitch.setVisibility(View.GONE);
        }
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
