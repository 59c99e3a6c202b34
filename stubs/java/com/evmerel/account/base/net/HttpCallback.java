package com.evmerel.account.base.net;

/**
 * Stand-in for the account SDK's HttpCallback (part of the bundled account SDK that is not in the sources).
 */
public interface HttpCallback {
    void onResponse(int responseCode, String response);

    void onFailure(int responseCode, Exception exception);
}
