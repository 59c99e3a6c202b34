package com.evmerel.account.base.listener;

/**
 * Stand-in for the account SDK's OnNicknameConfigListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnNicknameConfigListener {
    void onNicknameConfigResult(boolean show, String data);
}
