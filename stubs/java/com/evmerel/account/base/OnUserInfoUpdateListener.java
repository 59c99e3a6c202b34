package com.evmerel.account.base;

import android.os.Bundle;

/**
 * Stand-in for the account SDK's OnUserInfoUpdateListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnUserInfoUpdateListener {
    void userInfoUpdate(AccountSDKRspCode code, Bundle bundle);
}
