/*
 * Spinner listener that saves the main storage path under "storagepath". It skips the first
 * callback, which a Spinner sends when its first selection is laid out. Later selections store a
 * value and restart the service.
 */
package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;

class StoragePathListener implements AdapterView.OnItemSelectedListener {
    final MyActivity activity;
    int selectionCount;

    StoragePathListener(MyActivity myActivity) {
        super();
        this.activity = myActivity;
        this.selectionCount = 0;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int selectedItemPosition, long selectedId) {

        if (this.selectionCount == 0) {
            this.selectionCount++;
            return;
        } else {
            // The item's text is compared with the localized storagedefault label, ignoring case.
            // A match stores the fixed token "default"; any other item stores its own text as the
            // path.
            if (this.activity.pathSpinner.getItemAtPosition(selectedItemPosition).toString().equalsIgnoreCase(activity.getString(R.string.storagedefault))) {
                this.activity.prefsEditor.putString("storagepath", "default");
            } else {
                this.activity.prefsEditor.putString("storagepath", this.activity.pathSpinner.getItemAtPosition(selectedItemPosition).toString());
            }
            this.activity.prefsEditor.apply();
            this.activity.restartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
