package com.evmerel.account.base.utils;

/**
 * Stand-in for the account SDK's AccountHelper (part of the bundled account SDK that is not in the sources).
 */
public class AccountHelper {
    public static volatile AccountHelper instance;
}
