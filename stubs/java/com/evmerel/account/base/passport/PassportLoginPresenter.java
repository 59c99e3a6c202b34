package com.evmerel.account.base.passport;

import com.evmerel.account.base.presenter.AccountLoginErrorImpl;

/**
 * Stand-in for the account SDK's PassportLoginPresenter (part of the bundled account SDK that is not in the sources).
 */
public class PassportLoginPresenter extends AccountLoginErrorImpl {
    private static final PassportLoginPresenter INSTANCE = new PassportLoginPresenter();

    /** The passport SDK isn't bundled: it answers like the SDK's own error implementation. */
    public static PassportLoginPresenter getInstance() {
        return INSTANCE;
    }
}
