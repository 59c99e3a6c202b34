package com.evmerel.account.base.manager;

/**
 * Stand-in for the account SDK's AccountAidlCallback (part of the bundled account SDK that is not
 * in the sources): what AIDLManager hands on from the account service to each manager. A manager
 * overrides the events it handles; the others are ignored.
 */
public interface AccountAidlCallback {

    /** Number of callers still waiting on the account service; 0 lets it unbind. */
    int getClientCount();

    void onServiceDisconnected();

    default void onAccountsChange(int stat, String msg, String fromContext) {
    }

    default void onAccountInfoChange(int stat, String msg, String fromContext) {
    }

    default void onAccountInfoResult(String username, String openid, String token, boolean success) {
    }

    default void onAccountVerifyResult(int stat, String msg, String fromContext) {
    }

    default void onAccountVerifyFailed(int code, String msg, String fromContext) {
    }

    default void onPasswordVerifyFailed(int code, String msg, String fromContext) {
    }

    default void onVerifyStarted(int stat, String msg, String fromContext) {
    }

    default void onVerifyRequested(String code, String message, String fromContext, boolean encryptState) {
    }
}
