package com.evmerel.account.base.manager;

/**
 * Stand-in for the account SDK's AccountAidlCallback (part of the bundled account SDK that is not in the sources).
 */
public interface AccountAidlCallback {
    /** Number of callers still waiting on the account service; 0 lets it unbind. */
    int getClientCount();

    void onServiceDisconnected();
}
