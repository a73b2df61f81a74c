/*
 * Switch listener that saves the RAM display choice under "showram" through MyActivity's shared
 * prefsEditor.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class ShowRamListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowRamListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "showram", then calls restartService so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showram", true);
        } else {
            this.activity.prefsEditor.putBoolean("showram", false);
        }
        // apply puts the value in the in-memory preferences at once, so the restart that follows
        // already sees it.
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
