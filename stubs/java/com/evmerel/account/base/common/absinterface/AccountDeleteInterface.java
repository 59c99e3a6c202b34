package com.evmerel.account.base.common.absinterface;

import android.app.Activity;

/**
 * Stand-in for the account SDK's AccountDeleteInterface (part of the bundled account SDK that is not in the sources).
 */
public interface AccountDeleteInterface {
    void deleteAccountForResult(Activity activity, int requestCode);
}
