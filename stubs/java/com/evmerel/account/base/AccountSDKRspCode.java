package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's AccountSDKRspCode (part of the bundled account SDK that is not in the sources).
 */
public class AccountSDKRspCode {
    public final int code;
    public final String msg;
    public final Exception exception;

    public AccountSDKRspCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.exception = null;
    }

    public AccountSDKRspCode(int code, Exception exception) {
        this.code = code;
        this.msg = exception == null ? null : exception.getMessage();
        this.exception = exception;
    }

    /**
     * The SDK reports success as 0 for user info (GetUserInfoCommand, GetUserInfoPresenter's data
     * code) and as 200 for a token check (ValidateTokenPresenter, ValidateTokenCommand).
     */
    public boolean isSuccess() {
        return code == 0 || code == 200;
    }

    /** The SDK's presenters treat 441 and 20002 as an invalid token. */
    public boolean isTokenInvalid() {
        return code == 441 || code == 20002;
    }
}
