// Stands in for the cowork SDK's (com.vivo.cowork) listener by which the app lets the nearby-device
// service stop it: onVdfsKill answers 0 to allow it.
package com.vivo.cowork.callback;

public interface IVdfsSelfKillListener {
    int onVdfsKill(int type);

    void onVdfsKillImmediately();
}
