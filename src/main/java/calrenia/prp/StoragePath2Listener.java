/*
 * Spinner listener that saves the second storage path under "storagepath2". The first callback,
 * sent when the spinner's first selection is laid out, is skipped. After that, each selection maps
 * the item's text to a stored value and restarts the service.
 */
package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;

class StoragePath2Listener implements AdapterView.OnItemSelectedListener {
    final MyActivity activity;
    int selectionCount;

    StoragePath2Listener(MyActivity myActivity) {
        super();
        this.activity = myActivity;
        this.selectionCount = 0;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int selectedItemPosition, long selectedId) {

        // Skipping the first callback stops the stored path from being rewritten, and the service
        // from restarting, just because the screen was opened.
        if (this.selectionCount == 0) {
            this.selectionCount++;
            return;
        } else {
            // Text matching ignores case. "--" is stored as is, the localized storagedefault label
            // is stored as the fixed token "default", and any other item stores its own text. The
            // saved default therefore does not depend on the device language.
            if (this.activity.pathSpinner2.getItemAtPosition(selectedItemPosition).toString().equalsIgnoreCase("--")) {
                this.activity.prefsEditor.putString("storagepath2", "--");
            } else if (this.activity.pathSpinner2.getItemAtPosition(selectedItemPosition).toString().equalsIgnoreCase(activity.getString(R.string.storagedefault))) {
                this.activity.prefsEditor.putString("storagepath2", "default");
            } else {
                this.activity.prefsEditor.putString("storagepath2", this.activity.pathSpinner2.getItemAtPosition(selectedItemPosition).toString());
            }
            this.activity.prefsEditor.apply();
            this.activity.restartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
