package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountDataListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountDataListener {
    void onAccountInfo(String name, String openid, String vivotoken, boolean isSuccessed);
}
