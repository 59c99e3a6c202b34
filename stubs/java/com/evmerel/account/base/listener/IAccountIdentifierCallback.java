package com.evmerel.account.base.listener;

/**
 * Stand-in for the account SDK's IAccountIdentifierCallback (part of the bundled account SDK that is not in the sources).
 */
public interface IAccountIdentifierCallback {
    String getImei();

    String getVaid();
}
