package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnOpentokenResultListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
