package calrenia.prp;

import android.widget.CompoundButton;

class ShowCpuCoresListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowCpuCoresListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Stores "showcpucores", then calls applySettings so the change applies at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("showcpucores", true);
        } else {
            this.activity.editor.putBoolean("showcpucores", false);
        }
        this.activity.editor.apply();
        this.activity.applySettings();
    }
}
