package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnFamilyGroupRealTimeListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnFamilyGroupRealTimeListener {
    void onFamilyGroupRealTime(int stat, String data);
}
