package com.evmerel.account.base;

import android.os.Bundle;

/**
 * Stand-in for the account SDK's OnUserInfoReceiveListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnUserInfoReceiveListener {
    void userInfoReceive(AccountSDKRspCode code, Bundle bundle);
}
