/*
 * Registers with the shared AIDL manager when constructed, and reports AIDL support only when the
 * account app's version code is at least 5000, logging the result.
 */
package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountChangeAidlManager extends com.evmerel.account.base.manager.AccountChangeAidlManager {
    public AccountChangeAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    @Override
    public boolean isAidlSupported() {
        boolean supportaidl = AccountUtils.getVersionCode() >= 5000;
        LogUtils2.i("AccountChangeAidlManager", "supportaidl " + supportaidl);
        return supportaidl;
    }
}
