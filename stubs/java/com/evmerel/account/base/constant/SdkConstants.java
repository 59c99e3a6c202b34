package com.evmerel.account.base.constant;

/**
 * Stand-in for the account SDK's SdkConstants (part of the bundled account SDK that is not in the sources).
 */
public class SdkConstants {
    /** Same SDK version code that AccountSdkInitHelper records (2.1.1.4). */
    public static final String SDK_VER_CODE_INT = "2114";
}
