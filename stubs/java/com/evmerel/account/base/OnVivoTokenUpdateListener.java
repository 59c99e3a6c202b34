package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnVivoTokenUpdateListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnVivoTokenUpdateListener {
    void onVivoTokenUpdate(boolean updated);
}
