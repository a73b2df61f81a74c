package calrenia.prp;

import android.widget.CompoundButton;

class RefreshOnTapListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    RefreshOnTapListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "refreshontap", then calls applySettings so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("refreshontap", true);
        } else {
            this.activity.editor.putBoolean("refreshontap", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
