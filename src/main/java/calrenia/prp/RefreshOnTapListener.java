package calrenia.prp;

import android.widget.CompoundButton;

class RefreshOnTapListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    RefreshOnTapListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "refreshontap", then calls restartService so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("refreshontap", true);
        } else {
            this.activity.prefsEditor.putBoolean("refreshontap", false);
        }
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
