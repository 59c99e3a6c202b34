package com.evmerel.account.base.utils;

/**
 * Stand-in for the account SDK's CryptoUtils (part of the bundled account SDK that is not in the sources).
 */
public class CryptoUtils {
    /**
     * The account app's at-rest encryption of its provider values isn't part of this build, so
     * nothing is decrypted: callers treat the value as unreadable.
     */
    public static String decrypt(String key, String encrypted) {
        throw new IllegalArgumentException("account provider values can't be decrypted here");
    }
}
