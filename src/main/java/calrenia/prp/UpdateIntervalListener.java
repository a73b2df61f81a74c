/*
 * Spinner listener that saves the selected update interval under "updateinterval" and restarts the
 * service. It skips the first callback, sent when the spinner's first selection is laid out.
 */
package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;

class UpdateIntervalListener implements AdapterView.OnItemSelectedListener {
    final MyActivity activity;
    int selectionCount;

    UpdateIntervalListener(MyActivity myActivity) {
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
            // The item is cast to Integer, so secondsSpinner's adapter has to hold Integer values.
            // The stored number is the item's value, not its position.
            this.activity.prefsEditor.putInt("updateinterval", (Integer) this.activity.secondsSpinner.getItemAtPosition(selectedItemPosition));
            this.activity.prefsEditor.apply();
            this.activity.restartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
