package calrenia.prp;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that stores the chosen position under the "expandedstyle" preference.
 */
class ExpandedStyleSelector implements AdapterView.OnItemSelectedListener {
	
	final MyActivity owner;
	//skips the first selection event so that only later selections are saved and trigger MyActivity.restartService().
	int selectCount;
	
	 ExpandedStyleSelector(MyActivity myActivity) {
		owner = myActivity;
		selectCount = 0;
		
	}
	
	public void onNothingSelected(AdapterView <?> parent) {
		// do nothing
	}

	public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {
		if (selectCount == 0) {
			selectCount++;
		}
		else {
			// The raw position is saved, so reordering the spinner entries changes what stored
			// values mean.
			owner.prefsEditor.putInt("expandedstyle", position);
			owner.prefsEditor.apply();
			owner.restartService();
		}
		
	}

}
