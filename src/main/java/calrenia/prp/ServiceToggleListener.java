/*
 * Starts the owning activity's service when the switch turns on and stops it when it turns off,
 * using the activity's service intent both times.
 */
package calrenia.prp;

import android.widget.CompoundButton;

class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener{
	
	final MyActivity owner;
	
	ServiceToggleListener(MyActivity myActivity) {
		owner = myActivity;
	}
	 
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.startService(owner.serviceIntent);
			}
			else {
				owner.stopService(owner.serviceIntent);
			}

	}

}
