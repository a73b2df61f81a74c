/*
 * Receiver that starts the updateSysInfo service if "startonboot" is true in the default shared
 * preferences; a missing key counts as false. It does not check the intent's action, so any
 * broadcast it receives leads to the same check.
 */
package calrenia.prp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class bootReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("startonboot", false)) {
            Intent startIntent = new Intent(context, updateSysInfo.class);
            context.startService(startIntent);
        }

    }
}
