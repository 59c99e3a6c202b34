package com.evmerel.account.base;

import android.os.Bundle;

/**
 * Stand-in for the account SDK's OnUserAvatarUploadListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnUserAvatarUploadListener {
    void userAvatarUpload(AccountSDKRspCode code, Bundle bundle);
}
