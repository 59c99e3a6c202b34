package com.evmerel.account.base.listener;

import com.evmerel.account.base.OnVivoTokenUpdateListener;

/**
 * Stand-in for the account SDK's ValidateTokenUpdateInterface (part of the bundled account SDK that is not in the sources).
 */
public interface ValidateTokenUpdateInterface {
    void registerTokenUpdateListener(OnVivoTokenUpdateListener listener);

    void unRegisterTokenUpdateListener(OnVivoTokenUpdateListener listener);
}
