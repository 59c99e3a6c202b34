package com.evmerel.account.base.utils;

/**
 * Stand-in for the account SDK's OverseaConfig (part of the bundled account SDK that is not in the sources).
 */
public class OverseaConfig {
    public static boolean isOverSea;
}
