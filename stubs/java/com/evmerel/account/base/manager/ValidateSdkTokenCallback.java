package com.evmerel.account.base.manager;

import com.evmerel.account.base.net.HttpCallback;

/**
 * Stand-in for the account SDK's ValidateSdkTokenCallback (part of the bundled account SDK that is not in the sources).
 */
public class ValidateSdkTokenCallback implements HttpCallback {
    private final GetAccountInfoAidlManager manager;
    private final String openid;
    private final String username;
    private final String token;

    public ValidateSdkTokenCallback(GetAccountInfoAidlManager manager, String openid, String username, String token) {
        this.manager = manager;
        this.openid = openid;
        this.username = username;
        this.token = token;
    }

    @Override
    public void onResponse(int responseCode, String response) {
        manager.onAccountInfoRequestResponse(response, openid, username, token);
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        manager.onAccountInfoRemoteFailed(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
    }
}
