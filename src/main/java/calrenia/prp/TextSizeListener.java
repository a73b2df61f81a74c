/*
 * Spinner listener that saves the selected text size under "textsize" and restarts the service. It
 * skips the first callback, which the Spinner sends when its first selection is laid out.
 */
package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;

class TextSizeListener implements AdapterView.OnItemSelectedListener {
    final MyActivity activity;
    int selectionCount;

    TextSizeListener(MyActivity myActivity) {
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
            // The item is cast to Integer, so the spinner's adapter has to hold Integer values.
            // The stored number is the item's value, not its position.
            this.activity.prefsEditor.putInt("textsize", (Integer) this.activity.textSizeSpinner.getItemAtPosition(selectedItemPosition));
            this.activity.prefsEditor.apply();
            this.activity.restartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
