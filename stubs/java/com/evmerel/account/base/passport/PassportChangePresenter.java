package com.evmerel.account.base.passport;

import com.evmerel.account.base.manager.AccountChangeFallback;

/**
 * Stand-in for the account SDK's PassportChangePresenter (part of the bundled account SDK that is not in the sources).
 */
public class PassportChangePresenter extends AccountChangeFallback {
    private static final PassportChangePresenter INSTANCE = new PassportChangePresenter();

    /** The passport SDK isn't bundled: it answers like the SDK's own fallback. */
    public static PassportChangePresenter getInstance() {
        return INSTANCE;
    }
}
