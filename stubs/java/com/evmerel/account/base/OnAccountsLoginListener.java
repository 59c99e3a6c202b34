package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountsLoginListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountsLoginListener {
    void onAccountLogin(int stat, boolean isLogin, String msg);
}
