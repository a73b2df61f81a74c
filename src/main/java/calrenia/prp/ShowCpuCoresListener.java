/*
 * Switch listener that saves the per-core CPU display choice under "showcpucores" through
 * MyActivity's shared prefsEditor.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class ShowCpuCoresListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowCpuCoresListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "showcpucores", then calls restartService so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showcpucores", true);
        } else {
            this.activity.prefsEditor.putBoolean("showcpucores", false);
        }
        // Applying before the restart puts the new value in the in-memory preferences before the
        // service starts again.
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
