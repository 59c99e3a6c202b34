package com.evmerel.account.base.common.absinterface;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;

/**
 * Stand-in for the account SDK's AccountLoginInterface (part of the bundled account SDK that is not in the sources).
 */
public interface AccountLoginInterface {
    void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately);

    void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener);
}
