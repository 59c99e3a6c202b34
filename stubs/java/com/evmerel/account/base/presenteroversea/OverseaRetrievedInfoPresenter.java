package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.RetrievedInfoPresenter;

/**
 * Stand-in for the account SDK's OverseaRetrievedInfoPresenter (part of the bundled account SDK that is not in the sources).
 */
public class OverseaRetrievedInfoPresenter extends RetrievedInfoPresenter {
}
