/*
 * Switch listener that saves "showcpu" and, in the same step, shows or hides the per-core switch,
 * then restarts the service.
 */
package calrenia.prp;

import android.view.View;
import android.widget.CompoundButton;

class ShowCpuListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowCpuListener(MyActivity myActivity) {
        this.activity = myActivity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showcpu", true);
            // switchCpuCores is visible only while CPU display is on. Hiding it leaves its own
            // "showcpucores" value unchanged.
            this.activity.findViewById(R.id.switchCpuCores).setVisibility(View.VISIBLE);
        } else {
            this.activity.prefsEditor.putBoolean("showcpu", false);
            this.activity.findViewById(R.id.switchCpuCores).setVisibility(View.GONE);
        }
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
