/*
 * Stands in for vivo.app.themeicon.SystemFilletListener, the vivo ROM's callback for a change of
 * the system corner (fillet) level (a framework interface of the vivo system).
 */
package vivo.app.themeicon;

import android.os.RemoteException;

public interface SystemFilletListener {
    void onSystemFilletChanged(int oldValue, int newValue) throws RemoteException;
}
