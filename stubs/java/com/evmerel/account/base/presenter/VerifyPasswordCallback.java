package com.evmerel.account.base.presenter;

import android.text.TextUtils;
import com.evmerel.account.base.OnAccountDataListener;

/**
 * Stand-in for the account SDK's VerifyPasswordCallback (part of the bundled account SDK that is not in the sources).
 */
public class VerifyPasswordCallback implements OnAccountDataListener {
    private final VerifyPasswordPresenter presenter;
    private final String password;
    private final String uuid;

    public VerifyPasswordCallback(VerifyPasswordPresenter presenter, String password, String uuid) {
        this.presenter = presenter;
        this.password = password;
        this.uuid = uuid;
    }

    /** Once the account data brings an openid, the password check goes on with it. */
    @Override
    public void onAccountInfo(String name, String openid, String vivotoken, boolean isSuccessed) {
        if (isSuccessed && !TextUtils.isEmpty(openid)) {
            presenter.startRequest(password, uuid, openid);
        } else {
            presenter.notifyPasswordError();
        }
    }
}
