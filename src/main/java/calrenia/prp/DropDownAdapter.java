/*
 * ArrayAdapter for a spinner whose drop-down list hides the entry at position 1 on Lollipop and
 * later. The closed spinner still draws its selected value through the inherited getView.
 */
package calrenia.prp;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class DropDownAdapter extends ArrayAdapter {
    final MyActivity activity;

    DropDownAdapter(MyActivity myActivity, Context context, int resource, CharSequence[] items) {
        super(context, resource, items);
        this.activity = myActivity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // On Lollipop and later, position 1 gets a new TextView of height 0, so the row takes up
        // no space in the list. Older versions show it like any other row. Every branch passes
        // null instead of convertView, so each row is built fresh and a zero-height view is never
        // reused at another position.
        if (position == 1) {
            // On Lollipop and later the second entry is hidden by a zero-height view
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TextView emptyView = new TextView(getContext());
                view = emptyView;
                emptyView.setHeight(0);
            } else {
                view = super.getDropDownView(position, null, parent);
            }
        } else {
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }
}
