/*
 * Tells the earphone identified by the info's MAC to turn its find-network switch off, by sending
 * state 0 with no eid list through TwsProviderHelper. The call does not wait: execute returns true
 * at once, and the asynchronous callback only logs the returned bundle and its code, so they never
 * affect the task result.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.os.Bundle;
import android.os.RemoteException;

import app.device.TwsProviderHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

/**
 * 通知耳机离线找关
 */
public class NotifyEarPhoneCloseFindNetWorkTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|NotifyEarPhoneCloseFindNetWorkTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute NotifyEarPhoneCloseFindNetWorkTask");
        TwsProviderHelper.getInstance().updateEarPhoneFindNetworkSwitch(findNetWorkInfo.getMac(), 0, null, new IVivoTwsCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                FindPhoneLog.logDebug(TAG, "execute NotifyEarPhoneCloseFindNetWorkTask result:" + bundle);
                if (bundle != null) {
                    FindPhoneLog.logDebug(TAG, "execute NotifyEarPhoneCloseFindNetWorkTask result:" + bundle.getInt("code"));
                }
            }
        });
        FindPhoneLog.logDebug(TAG, "execute NotifyEarPhoneCloseFindNetWorkTask success");
        // Returns true even if the earphone later reports a failure code, since the callback
        // result is never awaited.
        return true;
    }

}
