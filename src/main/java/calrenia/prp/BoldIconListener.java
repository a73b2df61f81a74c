/*
 * Switch listener that writes its checked state to the "boldicon" preference. It uses the
 * prefsEditor owned by MyActivity, which every settings listener here also uses.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class BoldIconListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    BoldIconListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "boldicon", then calls restartService so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("boldicon", true);
        } else {
            this.activity.prefsEditor.putBoolean("boldicon", false);
        }
        // Because the editor is shared, this apply also commits any edits that other listeners put
        // but had not yet applied.
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
