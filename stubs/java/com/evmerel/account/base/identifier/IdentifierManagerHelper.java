package com.evmerel.account.base.identifier;

import com.evmerel.account.base.listener.IAccountIdentifierCallback;
import com.evmerel.account.base.utils.AccountIdentifierHelper;

/**
 * Stand-in for the account SDK's IdentifierManagerHelper (part of the bundled account SDK that is not in the sources).
 */
public class IdentifierManagerHelper {
    private static final IdentifierManagerHelper INSTANCE = new IdentifierManagerHelper();

    public static IdentifierManagerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The device identifiers come from the callback the app registers with
     * BBKAccountManager.registerIdentifierCallback; without one there are none.
     */
    public boolean isSupported() {
        return AccountIdentifierHelper.getInstance().callback != null;
    }

    public String getVAID() {
        IAccountIdentifierCallback callback = AccountIdentifierHelper.getInstance().callback;
        return callback == null ? null : callback.getVaid();
    }

    public String getImei() {
        IAccountIdentifierCallback callback = AccountIdentifierHelper.getInstance().callback;
        return callback == null ? null : callback.getImei();
    }

    /** The callback has no OAID. */
    public String getOAID() {
        return null;
    }

    /** The callback has no AAID. */
    public String getAAID() {
        return null;
    }
}
