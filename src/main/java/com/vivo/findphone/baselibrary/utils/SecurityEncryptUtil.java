/*
 * Wraps SecurityKeyCipher operations: response decryption, parameter-map protection and fixed-key
 * AES. Each operation catches SecurityKeyException and returns an empty string or null instead of
 * throwing. Each method fetches the cipher from SecurityKeyCipherProvider on every call and
 * returns its default when the cipher is null. verifyPbkdf2 decodes the stored hash and salt,
 * rehashes the candidate with pbkdf2Hash, and compares the two with pbkdf2Matches.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import log.Logger;

/**
 * 加密工具
 */
public abstract class SecurityEncryptUtil {
    /**
     * 解密服务端响应
     * @param code 响应内容
     * @return string
     */
    public static String decryptResponse(String code) {
        String decryptString = "";
        // Null input yields an empty string, and so do a missing cipher and a failed decryption.
        // Callers cannot tell these cases apart.
        if (code == null) {
            return decryptString;
        }

        try {
            SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
            if (null != securityKeyCipher) {
                decryptString = securityKeyCipher.decryptResponse(code);
            }
        } catch (SecurityKeyException e) {
            Logger.logError("SecurityEncryptUtil", e.getMessage());
        }
        return decryptString;
    }


    /**
     * 加密工具
     * @param params str
     * @return map
     */
    public static Map toSecurityMapV2(Map params) {
        if(params == null) {
            return null;
        }
        Map mSecurityMap = null;
        try {
            SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
            if (null != securityKeyCipher) {
                // The integer 1 is passed to the SDK unchanged. Null comes back for a null map, a
                // missing cipher or a failed call.
                mSecurityMap = securityKeyCipher.toSecurityMapV2(params, 1);
            }
        } catch (SecurityKeyException e) {
            Logger.logError("SecurityEncryptUtil", e.getMessage());
        }
        return mSecurityMap;
    }

    /**
     * 加密
     *
     * @param encyptString str
     */
    public static String aesEncryptFixed(String encyptString) {
        // Empty input returns an empty string without touching the cipher.
        if (TextUtils.isEmpty(encyptString)) {
            return "";
        }
        /**
         * 加密字符串
         */
        String encyptedString = "";
        byte[] encyptData = encyptString.getBytes();
        try {
            SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
            // Starting from an empty array means a missing cipher encodes to an empty Base64
            // string.
            byte[] encodeBufferLength = new byte[]{};
            if (null != securityKeyCipher) {
                encodeBufferLength = securityKeyCipher.aesEncryptByFixed(encyptData);
            }
            byte[] charVal = Base64.encode(encodeBufferLength, Base64.DEFAULT);
            encyptedString = new String(charVal);
        } catch (SecurityKeyException e) {
            Logger.logError("SecurityEncryptUtil", e.getMessage());
        }
        return encyptedString;
    }

    /**
     * 解密
     *
     * @param decyptString str
     */
    public static String aesDecryptFixed(String decyptString) {
        if (TextUtils.isEmpty(decyptString)) {
            return "";
        }
        String decyptedString = "";
        // Base64.decode is outside the try and throws IllegalArgumentException on malformed input.
        byte[] decyptData = Base64.decode(decyptString, Base64.DEFAULT);
        try {
            SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
            byte[] raw = new byte[]{};
            if (null != securityKeyCipher) {
                raw = securityKeyCipher.aesDecryptByFixed(decyptData);
            }
            decyptedString = new String(raw);
        } catch (SecurityKeyException e) {
            Logger.logError("SecurityEncryptUtil", e.getMessage());
        }
        return decyptedString;
    }


    /**
     * PBKDF2校验
     * @param encryptedData Base64编码的哈希值
     * @param salt Base64编码的盐
     * @param encryptStr 待校验字符串
     * @return boolean
     */
    public static boolean verifyPbkdf2(String encryptedData, String salt, String encryptStr) {
        // An empty hash or salt fails verification at once.
        if (TextUtils.isEmpty(encryptedData) || TextUtils.isEmpty(salt)) {
            Logger.logInfo("SecurityEncryptUtil", "encryptedData or salt is null!");
            return false;
        }
        byte[] data = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] saltByte = Base64.decode(salt, Base64.DEFAULT);
        // encryptStr must be non-null.
        char[] chars = encryptStr.toCharArray();
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            boolean isVerifySuccess = pbkdf2Matches(skf, data, chars, saltByte);
            Logger.logInfo("SecurityEncryptUtil", "PBKDF2 verify result: " + isVerifySuccess);
            return isVerifySuccess;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Logger.logError("SecurityEncryptUtil", e.getMessage());
        }
        return false;
    }

    public static byte[] pbkdf2Hash(SecretKeyFactory skf, char[] cs, byte[] salt) throws InvalidKeySpecException {
        // 10000 iterations with a 512-bit key length give a 64-byte hash. The stored hash matches
        // only if it was derived with the same iterations, length and salt.
        PBEKeySpec spec = new PBEKeySpec(cs, salt, 10000, 512);
        SecretKey key = skf.generateSecret(spec);
        return key.getEncoded();
    }

    // 按位比较，耗时不随首个差异位置变化
    public static boolean pbkdf2Matches(SecretKeyFactory skf, byte[] data, char[] cs, byte[] salt) throws InvalidKeySpecException {
        byte[] curHash = pbkdf2Hash(skf, cs, salt);
        // Folding the length difference into diff makes hashes of different lengths never match,
        // while the loop covers only the shorter length. For example, two equal 64-byte arrays
        // leave diff at 0 and return true. A 63-byte stored hash starts diff at 64^63 = 127, so
        // the result is false.
        int diff = data.length ^ curHash.length;
        for (int i = 0; i < data.length && i < curHash.length; i++) {
            diff |= data[i] ^ curHash[i];
        }
        return diff == 0;
    }
}
