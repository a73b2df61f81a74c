/*
 * Switch listener that saves "showstorage" and shows or hides the storage path controls to match,
 * then restarts the service.
 */
package calrenia.prp;

import android.view.View;
import android.widget.CompoundButton;

class ShowStorageListener implements CompoundButton.OnCheckedChangeListener {
    final MyActivity activity;

    ShowStorageListener(MyActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.prefsEditor.putBoolean("showstorage", true);
            // storagepathlayout is visible only while storage display is on. The saved storage
            // paths are not changed when it is hidden.
            this.activity.findViewById(R.id.storagepathlayout).setVisibility(View.VISIBLE);
        } else {
            this.activity.prefsEditor.putBoolean("showstorage", false);
            this.activity.findViewById(R.id.storagepathlayout).setVisibility(View.GONE);
        }
        this.activity.prefsEditor.apply();
        this.activity.restartService();
    }
}
