package com.evmerel.account.base;

import android.accounts.Account;

/**
 * Stand-in for the account SDK's OnBBKAccountsUpdateListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
