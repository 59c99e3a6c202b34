package com.evmerel.account.aidl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Stand-in for the system account app's command service (the binder behind
 * "com.evmerel.account.commandService", not in the sources). It answers the SDK's commands from
 * Android's AccountManager, where the account app keeps the signed-in account of type
 * "BBKOnLineService": a password check compares with that account's stored password, a login
 * query looks for the account, a user info query gives the account's role from its user data.
 * Other commands are answered as unsupported.
 */
public class AccountCommandService extends AccountServiceInterface.Stub {

    private final Context context;
    private CommandCallBack callBack;

    public AccountCommandService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerCallback(String packageName, CommandCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void doCommand(String packageName, Bundle params) throws RemoteException {
        String type = params.getString("commandType");
        Bundle result = new Bundle();
        result.putString("commandID", params.getString("commandID"));
        result.putString("commandType", type);
        Account[] accounts = AccountManager.get(context).getAccountsByType("BBKOnLineService");
        Account account = accounts.length > 0 ? accounts[0] : null;
        if ("accountPasswordVerify".equals(type)) {
            String stored = account == null ? null : AccountManager.get(context).getPassword(account);
            String given = params.getString("accountPassword");
            if (account == null) {
                result.putInt("stat", -4);
                result.putString("msg", "account is not login");
            } else if (!TextUtils.isEmpty(given) && given.equals(stored)) {
                result.putInt("stat", 200);
                result.putString("msg", "success");
            } else {
                result.putInt("stat", 400);
                result.putString("msg", "密码错误，请重新输入");
            }
        } else if ("isAccountLogin".equals(type)) {
            result.putInt("stat", 200);
            result.putBoolean("isLogin", account != null);
        } else if ("getUserInfo".equals(type) && account != null) {
            // The SDK's GetUserInfoCommand takes stat 0 as a user info success.
            result.putInt("stat", 0);
            result.putString("msg", "success");
            result.putString("accountRole", AccountManager.get(context).getUserData(account, "accountRole"));
        } else {
            result.putInt("stat", 300);
            result.putString("msg", "not support");
        }
        if (callBack != null) {
            callBack.callback(packageName, result);
        }
    }
}
