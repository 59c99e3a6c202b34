package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnGetChildAccountInfoListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnGetChildAccountInfoListener {
    void onGetChildAccountInfo(int stat, String data);
}
