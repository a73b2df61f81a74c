/*
 * Ends BgStyleChooser with the tapped list position as the "bgstyle" int extra under
 * RESULT_FIRST_USER rather than RESULT_CANCELED, so MyActivity's onActivityResult stores it as a
 * chosen value.
 */
package calrenia.prp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BgStyleClickListener implements AdapterView.OnItemClickListener
{
    final BgStyleChooser parent;

    BgStyleClickListener(BgStyleChooser activity)
    {
        parent = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("bgstyle", position);
        parent.setResult(Activity.RESULT_FIRST_USER, returnIntent);
        parent.finish();
    }
}
