/*
 * Stands in for the account-info interface when no usable account app is present. Every query
 * returns null, isLogin reports false, removeAccount and updateAccountInfo only log, and login
 * shows a toast. Callers that reach this object must treat null fields and a logged-out state as
 * ordinary results rather than errors.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountInfoInterface;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountInfoErrorImp implements AccountInfoInterface {
    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getAccountInfo(String remouteKey) {
        LogUtils2.d("AccountInfoErrorImp", "getAccountInfo()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getAccountNameType() {
        LogUtils2.d("AccountInfoErrorImp", "getAccountNameType()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getAccountRegionCode() {
        LogUtils2.d("AccountInfoErrorImp", "getAccountRegionCode()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getEmail() {
        LogUtils2.d("AccountInfoErrorImp", "getEmail()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getEmail(boolean isEncrypt) {
        LogUtils2.d("AccountInfoErrorImp", "getEmail()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getOpenid() {
        LogUtils2.d("AccountInfoErrorImp", "getOpenid()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getPhonenum() {
        LogUtils2.d("AccountInfoErrorImp", "getPhonenum()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getPhonenum(boolean isEncrypt) {
        LogUtils2.d("AccountInfoErrorImp", "getPhonenum()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getSignKey() {
        LogUtils2.d("AccountInfoErrorImp", "getSignKey()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getSk() {
        LogUtils2.d("AccountInfoErrorImp", "getSk()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getUserName() {
        LogUtils2.d("AccountInfoErrorImp", "getUserName()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getUserName(boolean isEncrypt) {
        LogUtils2.d("AccountInfoErrorImp", "getUserName()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getUuid() {
        LogUtils2.d("AccountInfoErrorImp", "getUuid()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getVivoId() {
        LogUtils2.d("AccountInfoErrorImp", "getVivoId()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getvivoToken() {
        LogUtils2.d("AccountInfoErrorImp", "getvivoToken()...");
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public String getvivoTokenNew() {
        return null;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public boolean isLogin() {
        LogUtils2.d("AccountInfoErrorImp", "isLogin()...");
        return false;
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public void login(String str, String str1, String str2, Activity activity) {
        LogUtils2.d("AccountInfoErrorImp", "login()...");
        String str_text = "暂时不支持在其他手机上登录vivo账号";
        // The message depends on AccountUtils.isVivoPhone(). When it is true, the toast says the
        // account app is damaged and account features no longer work; otherwise it says logging in
        // on other phones is not supported yet.
        if (AccountUtils.isVivoPhone()) {
            str_text = "vivo账号应用已经损坏，账号功能失效";
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(AccountBaseLib.getContext(), str_text, 0).show();
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public void removeAccount() {
        LogUtils2.d("AccountInfoErrorImp", "removeAccount()...");
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountInfoInterface
    public void updateAccountInfo(String str, String str1) {
        LogUtils2.d("AccountInfoErrorImp", "updateAccountInfo()...");
    }

    /**
     * Each construction logs the device manufacturer and which of the two cases applies, using the
     * same isVivoPhone() check as login.
     */
    public AccountInfoErrorImp() {
        LogUtils2.w("AccountInfoErrorImp", "AccountInfoErrorImp : Build.MANUFACTURER:" + Build.MANUFACTURER);
        LogUtils2.w("AccountInfoErrorImp", AccountUtils.isVivoPhone() ? "is vivo Phone but account app is not exists" : "not not vivo phone, not import accountPassport sdk");
    }
}
