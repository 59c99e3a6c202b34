package com.evmerel.account.base.abspresenter;

import android.app.Activity;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.listener.UnRegisterble;

/**
 * Stand-in for the account SDK's AbsOpenTokenPresenter (part of the bundled account SDK that is not in the sources).
 */
public abstract class AbsOpenTokenPresenter implements UnRegisterble {
    public abstract void getOpenToken(boolean needsVerify, Activity activity, String packageName,
            OnOpentokenResultListener listener);
}
