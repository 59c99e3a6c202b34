/*
 * Waits for one account-info reply on behalf of ValidateTokenPresenter. It carries the request
 * code and account type so the presenter can match the reply to its request.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.utils.LogUtils2;

import org.json.JSONObject;

public class ValidateTokenResultListener implements OnAccountInfoRemouteResultListener {
    public final String accountType;
    public final ValidateTokenPresenter presenter;
    public final int requestCode;

    public ValidateTokenResultListener(ValidateTokenPresenter presenter, int requestCode, String accountType) {
        this.presenter = presenter;
        this.requestCode = requestCode;
        this.accountType = accountType;
    }

    @Override
    public void onAccountInfoResult(String response) {
        LogUtils2.i("ValidateTokenPresenter", "------ onAccountInfoResult ------");
        // When the presenter has no listener, the method returns before unregistering, so this
        // object stays registered with the AIDL manager.
        if (this.presenter.listener == null) {
            LogUtils2.i("ValidateTokenPresenter", "listener is null!!!");
            return;
        }
        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);
        String validateToken = "";
        // A missing vivotoken field or a reply that is not valid JSON leaves validateToken empty,
        // and notifyResult is still called with that empty string.
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (response.contains("vivotoken")) {
                validateToken = jsonObj.getString("vivotoken");
            }
        } catch (Exception exception) {
            LogUtils2.i("ValidateTokenPresenter", "", exception);
        }
        this.presenter.notifyResult(validateToken, this.requestCode, this.accountType);
    }
}
