package com.evmerel.account.base.passport;

import com.evmerel.account.base.presenter.AccountInfoErrorImp;

/**
 * Stand-in for the account SDK's PassportInfoPresenter (part of the bundled account SDK that is not in the sources).
 */
public class PassportInfoPresenter extends AccountInfoErrorImp {
    private static final PassportInfoPresenter INSTANCE = new PassportInfoPresenter();

    /** The passport SDK isn't bundled: it answers like the SDK's own error implementation. */
    public static PassportInfoPresenter getInstance() {
        return INSTANCE;
    }
}
