/*
 * Computes MD5 digests as lowercase hexadecimal strings. md5Half keeps only the second half of
 * that string.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

import log.Logger;

public abstract class MD5Util {
    /**
     * 计算字符串的md5
     * @param securityToken String
     * @return String
     */
    public static String md5Hex(String securityToken) {
        String hexValue = null;
        // getBytes uses the platform default charset, and securityToken must be non-null.
        byte[] md5Bytes = securityToken.getBytes();
        hexValue = md5HexOfBytes(md5Bytes);
        return hexValue;
    }

    /**
     * 计算字节数组的md5
     * @param md5Bytes bytes
     * @return string
     */
    public static String md5HexOfBytes(byte[] md5Bytes) {
        StringBuffer hexValue = new StringBuffer();
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(md5Bytes);

            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff turns a signed byte into 0–255, and single-digit results are
                // padded, so each byte gives exactly two characters. For example, 0x0a becomes 0a,
                // and a 16-byte digest gives 32 characters.
                int val = digest[i] & 0xff;
                String hex = Integer.toHexString(val);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexValue.append(hex);
            }
        } catch(Exception e) {
            // On failure, the string built so far is returned rather than null.
            Logger.logError("MD5Util",e.getMessage());
        }
        return hexValue.toString();
    }

    public static String md5Half(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String tmp = md5Hex(msg);
        // For a 32-character digest this is substring(16), the last 16 hex characters.
        return tmp.substring(tmp.length() / 2);
    }
}
