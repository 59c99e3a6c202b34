/*
 * Computes SHA-256 digests of strings as lowercase hexadecimal text.
 */
package com.vivo.findphone.baselibrary.utils;

import app.log.FindPhoneLog;

import java.security.MessageDigest;

/**
 * SHA摘要工具
 *
 */
public abstract class SHAUtil {
    public static String bytesToHex(byte[] input) {
        if (input == null) {
            return "input is null";
        }

        String output = "";
        int i = 0;
        while (i < input.length) {
            // Masking with 0xFF turns a signed byte into 0 to 255: byte -1 becomes 255, or "ff";
            // byte 10 becomes "a" and is padded to "0a".
            String curHex = Integer.toHexString(input[i] & 0x000000FF);
            if (curHex.length() == 1) {
                output = output + '0' + curHex;
            } else {
                output = output + curHex;
            }
            i++;
        }
        return output;
    }

    /**
     * 计算sha256摘要
     *
     * @param input 输入的字符串
     * @return 十六进制摘要，出错时返回空字符串
     */
    public static String sha256(String input){
        String result = "";
        try {
            // A null input makes getBytes throw, which is caught, so the result is ""; a 32-byte
            // digest gives 64 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] data1 = input.getBytes("UTF-8");
            messageDigest.update(data1);
            byte[] data = messageDigest.digest();
            result = bytesToHex(data);
        } catch (Exception e) {
            FindPhoneLog.logError("SHAUtil", e.getMessage());
        }
        return result;
    }
}
