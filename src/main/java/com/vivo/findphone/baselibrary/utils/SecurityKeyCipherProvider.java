/*
 * Supplies the SecurityKeyCipher that the encryption utilities use, built from the application
 * held by AppUtils2 and a fixed configuration string.
 */
package com.vivo.findphone.baselibrary.utils;

import com.vivo.seckeysdk.SecurityKeyCipher;

public abstract class SecurityKeyCipherProvider {
    /**
     * 获取sdk
     * @return SecurityKeyCipher
     */
    public static synchronized SecurityKeyCipher getCipher() {
        return SecurityKeyCipher.getInstance(AppUtils2.getInstance().getApplication(), "AAAAfgAAAAADWXKMAAEAAAAEDmZvckNvbnN0cnVjdG9yEmNvbS52aXZvLmZpbmRwaG9uZRBQQkY5MkttVEVYaWxXcVRrCUVuZm9yY2luZy17InByb3RlY3Rpb25UaHJlYWRNb2RlIjoyLCJzZWN1cml0eU1vZGUiOjI1NX0A");
    }
}
