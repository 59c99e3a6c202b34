package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnNickNameRealTimeListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnNickNameRealTimeListener {
    void onNickNameRealTime(int stat, String nickName);
}
