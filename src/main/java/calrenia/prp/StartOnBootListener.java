package calrenia.prp;

import android.widget.CompoundButton;

class StartOnBootListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    StartOnBootListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.editor.putBoolean("startonboot", true);
        } else {
            this.activity.editor.putBoolean("startonboot", false);
        }
        // This setting is only saved. bootReceiver reads it, so applySettings is not called.
        this.activity.editor.apply();
    }
}
