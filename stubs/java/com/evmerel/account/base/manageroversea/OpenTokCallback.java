package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.net.HttpCallback;

/**
 * Stand-in for the account SDK's OpenTokCallback (part of the bundled account SDK that is not in the sources).
 */
public class OpenTokCallback implements HttpCallback {
    private final GetAccountInfoAidlManager manager;
    private final String openId;
    private final String packageName;
    private final String token;

    public OpenTokCallback(GetAccountInfoAidlManager manager, String openId, String packageName, String token) {
        this.manager = manager;
        this.openId = openId;
        this.packageName = packageName;
        this.token = token;
    }

    @Override
    public void onResponse(int responseCode, String response) {
        manager.onAccountInfoRequestResponse(response, openId, packageName, token);
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        manager.onAccountInfoRemoteFailed(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
    }
}
