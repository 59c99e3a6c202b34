/*
 * Registers with the shared AIDL manager when constructed, and reports the account version as
 * supported only when the account app's version code is at least 5000, logging the result.
 */
package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class VerifyPwdAidlManager extends com.evmerel.account.base.manager.VerifyPwdAidlManager {
    public VerifyPwdAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    @Override
    public boolean isAccountVersionSupported() {
        boolean supportaidl = AccountUtils.getVersionCode() >= 5000;
        LogUtils2.i("VerifyPwdAidlManager", "supportaidl " + supportaidl);
        return supportaidl;
    }
}
