// Stands in for the phone-lock SDK's (com.vivo.phonelock) entry point to the protected storage of
// the device. Joined to the first commit's PhoneLockManagerImpl, which answers every call.
package com.vivo.phonelock;

import com.vivo.phonelock.impl.PhoneLockManagerImpl;

public class VivoPhoneLockManager extends PhoneLockManagerImpl {
    private static final VivoPhoneLockManager INSTANCE = new VivoPhoneLockManager();

    public static VivoPhoneLockManager getInstance() {
        return INSTANCE;
    }
}
