package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.utils.LogUtils2;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK's ValidateTokenCallback (part of the bundled account SDK that is not in the sources).
 */
public class ValidateTokenCallback implements OnAccountInfoRemouteResultListener {
    private final ValidateTokenPresenter presenter;
    private final int stat;
    private final String msg;

    public ValidateTokenCallback(ValidateTokenPresenter presenter, int stat, String msg) {
        this.presenter = presenter;
        this.stat = stat;
        this.msg = msg;
    }

    /** Hands the token from the fetched account info to the presenter, once. */
    @Override
    public void onAccountInfoResult(String result) {
        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);
        String token = "";
        try {
            token = new JSONObject(result).optString("vivotoken");
        } catch (Exception e) {
            LogUtils2.e("ValidateTokenCallback", "", e);
        }
        presenter.notifyResult(token, stat, msg);
    }
}
