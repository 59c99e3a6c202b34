package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.listener.UnRegisterble;

/**
 * Stand-in for the account SDK's AbsValidatePresenter (part of the bundled account SDK that is not in the sources).
 */
public abstract class AbsValidatePresenter implements UnRegisterble {
}
