package calrenia.prp;

import android.widget.CompoundButton;

class FahrenheitListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    FahrenheitListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "fahrenheit", then calls applySettings. BatteryReceiver converts temperatures when
     * the service flag is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("fahrenheit", true);
        } else {
            this.activity.editor.putBoolean("fahrenheit", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
