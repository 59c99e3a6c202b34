package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountsChangeListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountsChangeListener {
    void onAccountsChanged(String data);
}
