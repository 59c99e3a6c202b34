package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnRetrievedInfoListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnRetrievedInfoListener {
    void onRetrievedInfoResult(String info);
}
