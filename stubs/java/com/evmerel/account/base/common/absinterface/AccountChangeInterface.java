package com.evmerel.account.base.common.absinterface;

import android.app.Activity;
import com.evmerel.account.base.OnAccountsChangeListener;

/**
 * Stand-in for the account SDK's AccountChangeInterface (part of the bundled account SDK that is not in the sources).
 */
public interface AccountChangeInterface {
    void registerOnAccountsChangeListeners(OnAccountsChangeListener listener);

    void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener);

    void accountLoginForExternalApp(String account, String pkg, String ext, Activity activity);
}
