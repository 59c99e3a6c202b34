package com.evmerel.account.base.utils;

import com.evmerel.account.base.listener.IAccountIdentifierCallback;

/**
 * Stand-in for the account SDK's AccountIdentifierHelper (part of the bundled account SDK that is not in the sources).
 */
public class AccountIdentifierHelper {
    private static volatile AccountIdentifierHelper instance;

    public IAccountIdentifierCallback callback;

    public static AccountIdentifierHelper getInstance() {
        if (instance == null) {
            synchronized (AccountIdentifierHelper.class) {
                if (instance == null) {
                    instance = new AccountIdentifierHelper();
                }
            }
        }
        return instance;
    }
}
