/*
 * Checks whether an installed package is signed by one of a fixed set of certificates. It hashes
 * the package's signatures with SHA-256, renders the digest as uppercase hex, and looks that
 * string up in the allowlist. The calls chain from isPassportSignedPackage through
 * getPackageSignatureHex to the digest and bytesToHex.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class SignatureUtil {
    /**
     * Entries are 64 uppercase hex characters (32-byte SHA-256), matching the output of
     * bytesToHex.
     */
    public static List allowedSignatures = new ArrayList();

    static {
        allowedSignatures.add("BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02");
        allowedSignatures.add("FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF");
        allowedSignatures.add("0774AB0E41F3816FD005AE6B60C3CECDF20730875EA071F5873E1DC28D324A46");
        allowedSignatures.add("6EB1247A3AF86A2F24153EEDEBFE15D965C7834CB8AFD5948B46ACEC2A5BF7C3");
        allowedSignatures.add("6C0BE8B736A4C99A5A9D699F361407CA58DFEC968A571A7B12B6D68C055EE6F4");
    }

    /**
     * Masking with 0xFF avoids sign extension, and single digits get a leading zero: -1 becomes
     * "ff" and 10 becomes "0a". An empty array gives "". A null array gives the literal "input is
     * null", which matches no allowlist entry.
     */
    public static String bytesToHex(byte[] bytes) {
        String stmp, hex = "";
        if (bytes == null) {
            return "input is null";
        }

        for (int n = 0; n < bytes.length; n++) {
            stmp = (Integer.toHexString(bytes[n] & 0XFF));
            hex += ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return hex.toUpperCase();
    }


    public static byte[] getPackageSignatureDigest(String packageName, Context context) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // All signatures go into one digest in array order. A package with several signers
                // therefore hashes them together, not one at a time.
                for (Signature signature : packageInfo.signatures) {
                    messageDigest.update(signature.toByteArray());
                }
                return messageDigest.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            FindPhoneLog.logError("SignatureUtil", e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            FindPhoneLog.logError("SignatureUtil", e.getMessage());
        }
        // Returns null for an unknown package or a missing algorithm.
        return null;
    }


    public static String getPackageSignatureHex(String packageName, Context context) {
        return bytesToHex(getPackageSignatureDigest(packageName, context));
    }

    /**
     * 判断是否由通行证套件签名
     *
     * @param packageName 包名
     * @return true 包含通行证套件
     */
    public static boolean isPassportSignedPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            FindPhoneLog.logWarn("SignatureUtil", "isIncludePassport package name is empty");
            return false;
        }
        String sign = SignatureUtil.getPackageSignatureHex(packageName, AppUtils2.getInstance().getApplication());
        // contains uses String equality, so case matters; this is why bytesToHex uppercases.
        return allowedSignatures.contains(sign);
    }
}
