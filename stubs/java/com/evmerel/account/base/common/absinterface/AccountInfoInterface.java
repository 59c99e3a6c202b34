package com.evmerel.account.base.common.absinterface;

import android.app.Activity;

/**
 * Stand-in for the account SDK's AccountInfoInterface (part of the bundled account SDK that is not in the sources).
 */
public interface AccountInfoInterface {
    String getAccountInfo(String key);

    String getUserName(boolean encrypt);

    String getUserName();

    String getAccountNameType();

    String getAccountRegionCode();

    String getOpenid();

    String getSignKey();

    String getSk();

    String getUuid();

    String getVivoId();

    String getPhonenum();

    String getPhonenum(boolean encrypt);

    String getvivoTokenNew();

    String getvivoToken();

    boolean isLogin();

    String getEmail();

    String getEmail(boolean encrypt);

    void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity);

    void removeAccount();

    void updateAccountInfo(String key, String value);
}
