/*
 * Switch listener that saves the colour-gradient choice under "colorgrad" through MyActivity's
 * shared prefsEditor.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class ColorGradListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ColorGradListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "colorgrad", then calls restartService so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("colorgrad", true);
        } else {
            this.activity.prefsEditor.putBoolean("colorgrad", false);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a reader in
        // this process sees the new value when restartService runs.
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
