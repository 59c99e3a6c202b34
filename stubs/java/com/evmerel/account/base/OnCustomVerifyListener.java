package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnCustomVerifyListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnCustomVerifyListener {
    void onCustomVerifyResult(String result);
}
