package calrenia.prp;

import android.widget.CompoundButton;

class ColorGradListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ColorGradListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "colorgrad", then calls applySettings so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("colorgrad", true);
        } else {
            this.activity.editor.putBoolean("colorgrad", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
