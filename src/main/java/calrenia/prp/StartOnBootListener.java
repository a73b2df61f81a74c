package calrenia.prp;

import android.widget.CompoundButton;

class StartOnBootListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    StartOnBootListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("startonboot", true);
        } else {
            this.activity.prefsEditor.putBoolean("startonboot", false);
        }
        // This setting is only saved. bootReceiver reads it, so restartService is not called.
        this.activity.prefsEditor.apply();
    }
}
