package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountInfoResultListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String result);
}
