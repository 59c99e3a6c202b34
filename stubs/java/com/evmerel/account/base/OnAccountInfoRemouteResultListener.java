package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountInfoRemouteResultListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String result);
}
