/*
 * Binder that holds a reference to the updateSysInfo service, so a client bound in the same
 * process can reach the service object directly.
 */
package calrenia.prp;

import android.os.Binder;

class LocalBinder extends Binder {
    final updateSysInfo service;

    LocalBinder(updateSysInfo updatesysinfo) {
        super();
        this.service = updatesysinfo;
    }
}
