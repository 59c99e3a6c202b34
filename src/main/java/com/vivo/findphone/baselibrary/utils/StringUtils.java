/*
 * String helpers that cut a span out of text, compare strings case-insensitively with null
 * tolerance, and detect empty or literal null strings. They also convert between hex text and
 * bytes. hexToBytes and bytesToHex work two characters per byte, high nibble first, and bytesToHex
 * writes lowercase.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import app.log.FindPhoneLog;

/**
 * 处理字符串的工具类
 */
public abstract class StringUtils {

    private static final String TAG = "StringUtil";

    // 十六进制数字的单位
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 删除 content 中从 firstStr 起到 lastStr 之前的内容
     */
    public static String removeSubstring(String content, String firstStr, String lastStr) {
        String newContent = content;
        try {
            if (content != null && !content.isEmpty()) {
                // Each marker is searched from the start of content, so the end marker is not
                // searched for after the start marker.
                int start = content.indexOf(firstStr);
                int end = content.indexOf(lastStr);
                int len = content.length();

                if (start == -1) {
                    return newContent;
                }

                if (end == -1) {
                    end = len - 1;
                }

                // The end marker itself is kept: ("abc[x]def", "[", "]") gives "abc]def".
                newContent = content.substring(0, start) + content.substring(end, len);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return newContent;
    }

    /**
     * 判断字符串是否相等，忽略大小写
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 是否相等
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }

        if (str1 == null || str2 == null) {
            return false;
        }

        // toLowerCase uses the default locale, so the result can depend on it.
        String lowerCaseStr1 = str1.toLowerCase();
        String lowerCaseStr2 = str2.toLowerCase();

        return lowerCaseStr1.equals(lowerCaseStr2);
    }

    /**
     * 将字符串转为byte 数组
     *
     * @param input input为偶数个十六进制字符的字符串，例：12 - 合法；312 - 不合法
     * @return byte[]
     */
    public static byte[] hexToBytes(String input) {

        // Null, empty or odd-length input returns null, as does any character outside 0-9, a-f and
        // A-F.
        if (TextUtils.isEmpty(input) || input.length() % 2 > 0) {
            return null;
        } else {
            final int length = input.length();

            // 两个十六进制字符转为一个字节
            final int byteLen = length / 2;
            byte[] temp = new byte[byteLen];

            // 遍历十六进制输入，用位操作计算对应的字节
            for (int i = 0, j = 0; i < byteLen; i++) {

                final int a = input.charAt(j++);
                if ((a >= 'a') && (a <= 'f')) {
                    temp[i] = (byte) ((a - 'a' + 10) & 0xF);
                } else if ((a >= '0') && (a <= '9')) {
                    temp[i] = (byte) ((a - '0') & 0xF);
                } else if ((a >= 'A') && (a <= 'F')) {
                    temp[i] = (byte) ((a - 'A' + 10) & 0xF);
                } else {
                    return null;
                }

                // The first character becomes the high nibble. For example, in "1a" the '1' gives
                // 1, which shifts to 16, and then 'a' adds 10 for 26.
                temp[i] <<= 4;

                final int b = input.charAt(j++);
                if ((b >= 'a') && (b <= 'f')) {
                    // Adding into a byte wraps: "ff" gives 15, which shifts to 240 and is stored
                    // as -16; adding 15 then makes -1, which is byte 0xff.
                    temp[i] += (byte) ((b - 'a' + 10) & 0xF);
                } else if ((b >= '0') && (b <= '9')) {
                    temp[i] += (byte) ((b - '0') & 0xF);
                } else if ((b >= 'A') && (b <= 'F')) {
                    temp[i] += (byte) ((b - 'A' + 10) & 0xF);
                } else {
                    return null;
                }

            }
            return temp;
        }
    }

    /**
     * 判断字符串是否为“null”。
     */
    public static boolean isNullString(String string) {
        // Empty, null, and "null" or "NULL" after trimming all count; mixed case such as "Null"
        // does not.
        if (TextUtils.isEmpty(string)) {
            return true;
        }

        if (string.trim().equals("null") || string.trim().equals("NULL")) {
            return true;
        }

        return false;
    }

    /**
     * 将 byte[] 转为 16进制 字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Throws on a null array, since its length is read here.
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    /**
     * 将字节按长度进制转为16进制形式字符串
     */
    public static String bytesToHexRange(byte[] bytes, int start, int count) {
        // The output holds two characters per byte. For example, byte -1 masks to 255, whose upper
        // and lower nibbles are both 15, giving "ff".
        char[] chars = new char[count * 2];
        for (int i = start, len = 0; i < count; i++) {
            // 先转换高四位二进制，再转换低四位 二进制
            // & 0xff 本质目的使 bytes[i]转为 0 - 255; 0xf: 00001111

            chars[len++] = hexDigits[(bytes[i] & 0xff) >> 4];
            chars[len++] = hexDigits[bytes[i] & 0xf];
        }
        return new String(chars);
    }

}
