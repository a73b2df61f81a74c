package calrenia.prp;

import android.widget.CompoundButton;

class BoldIconListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    BoldIconListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "boldicon", then calls applySettings so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("boldicon", true);
        } else {
            this.activity.editor.putBoolean("boldicon", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
