package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnPasswordInfoVerifyListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(String result);
}
