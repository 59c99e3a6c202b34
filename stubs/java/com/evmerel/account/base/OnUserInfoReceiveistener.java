package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnUserInfoReceiveistener (part of the bundled account SDK that is not in the sources).
 */
public interface OnUserInfoReceiveistener extends OnUserInfoReceiveListener {
}
