package com.evmerel.account.base.passport;

import android.app.Activity;
import com.evmerel.account.base.common.absinterface.AccountDeleteInterface;
import com.evmerel.account.base.utils.LogUtils2;

/**
 * Stand-in for the account SDK's PassportDeletePresenter (part of the bundled account SDK that is not in the sources).
 */
public class PassportDeletePresenter implements AccountDeleteInterface {
    /** The passport SDK isn't bundled, so there is no account page to open. */
    @Override
    public void deleteAccountForResult(Activity activity, int requestCode) {
        LogUtils2.w("PassportDeletePresenter", "passport sdk not imported");
    }
}
