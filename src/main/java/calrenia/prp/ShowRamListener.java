package calrenia.prp;

import android.widget.CompoundButton;

class ShowRamListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowRamListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "showram", then calls applySettings so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("showram", true);
        } else {
            this.activity.editor.putBoolean("showram", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
