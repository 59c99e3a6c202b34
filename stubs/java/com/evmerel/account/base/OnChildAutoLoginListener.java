package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnChildAutoLoginListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnChildAutoLoginListener {
    void onChildAutoLogin(int stat, String msg);
}
