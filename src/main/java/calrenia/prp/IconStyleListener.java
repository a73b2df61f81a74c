/*
 * Spinner listener for the icon style. Each selection shows the comment label only for position 0
 * and shows the switch passed in only for positions 3 through 10. The first callback, which a
 * Spinner sends when its first selection is laid out, only updates that visibility. Later
 * callbacks also save the position as "iconstyle" and restart the service.
 */
package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Switch;

class IconStyleListener implements AdapterView.OnItemSelectedListener {
    final MyActivity activity;
    final Switch iconSwitch;

    /**
     * Zero until the first callback has arrived; after that it stays at 1.
     */
    int selectionCount;

    IconStyleListener(MyActivity myActivity, Switch icon) {
        super();
        this.activity = myActivity;
        this.iconSwitch = icon;
        this.selectionCount = 0;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long selectedId) {

        // Skipping the save on the first callback avoids rewriting the stored style and restarting
        // the service just because the screen was opened.
        if (this.selectionCount == 0) {
            this.selectionCount++;
            if (position == 0) {
                this.activity.findViewById(R.id.label_showiconcomment).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.label_showiconcomment).setVisibility(View.GONE);
            }
            // For example, position 3 or 10 shows the switch, and position 2 or 11 hides it.
            if (position > 2 && position < 11) {
                this.iconSwitch.setVisibility(View.VISIBLE);
            } else {
                this.iconSwitch.setVisibility(View.GONE);
            }
            return;
        } else {
            if (position == 0) {
                this.activity.findViewById(R.id.label_showiconcomment).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.label_showiconcomment).setVisibility(View.GONE);
            }
            if (position > 2 && position < 11) {
                this.iconSwitch.setVisibility(View.VISIBLE);
            } else {
                this.iconSwitch.setVisibility(View.GONE);
            }
            // The raw position is stored, so reordering the spinner entries would change what
            // saved values mean.
            this.activity.prefsEditor.putInt("iconstyle", position);
            this.activity.prefsEditor.apply();
            this.activity.restartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
