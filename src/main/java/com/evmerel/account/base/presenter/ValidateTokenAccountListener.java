/*
 * Continues token validation once account data arrives. It detaches itself as the data listener
 * and unbinds the service. If a token came back, it builds the same parameters as
 * ValidateTokenPresenter.validateToken plus the openid and sends them through the presenter's
 * doRequest. Results go to whatever listener the presenter already holds.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evmerel.account.base.OnAccountDataListener;
import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.manager.OpenidAccountDataManager;
import com.evmerel.account.base.utils.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ValidateTokenAccountListener implements OnAccountDataListener {
    public final ValidateTokenPresenter presenter;
    public final Activity activity;
    public final String clientId;
    public final String scene;

    public ValidateTokenAccountListener(ValidateTokenPresenter presenter, Activity activity,
                                 String clientId, String scene) {
        this.presenter = presenter;
        this.activity = activity;
        this.clientId = clientId;
        this.scene = scene;
    }

    @Override
    public void onAccountInfo(String userInfo, String openId, String vivoToken, boolean isLogin) {
        LogUtils2.debug("ValidateTokenPresenter", "onAccountInfo");
        // Detaching and unbinding happen even when the token is empty, and in that case nothing
        // else runs and no callback is made.
        OpenidAccountDataManager.getInstance().dataListener = null;
        AIDLManager.getInstance().unbindService2();
        if (!TextUtils.isEmpty(vivoToken)) {
            if (activity != null) {
                // A null activity leaves the presenter's earlier activityRef in place rather than
                // clearing it.
                presenter.activityRef = new WeakReference<Activity>(activity);
            }
            // The password-verify listener is registered only while an activity is reachable,
            // because the 20002 branch of doRequest needs that activity to open verification.
            if (presenter.activityRef != null && presenter.activityRef.get() != null) {
                AidlManagerFactory.getVerifyPwdAidlManager().registerListener(presenter.passwordVerifyListener);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("clientId", clientId);
            params.put("scene", scene);
            params.put("vivotoken", vivoToken);
            params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            params.put("openid", openId);

            presenter.doRequest(params);
        }
    }
}
