/*
 * Manages RSA key pairs used to receive a lock-screen password from a server, with one pair for
 * the general flow and one for lock verification, chosen by isGeneral. getLockScreenPublicKey
 * records the request time and returns the stored public key. When no key is stored or the stored
 * key cannot be decrypted, it calls generateRsaKeys to create and store a new pair. Both halves
 * are kept AES-encrypted by SecurityKeyCipher and joined by a full-width comma.
 * decryptLockScreenPwd reads the same entries, checks the recorded time against the stored
 * expiration, and decrypts the server's ciphertext with the private key. Failures come back as
 * marker strings or null rather than exceptions.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import log.Logger;

/**
 * 锁密码加解密处理
 */
public abstract class LockScreenPwdCipherUtil {
    /**
     * aes解密
     * @param decyptString Base64编码的密文
     * @return string
     */
    public static String aesDecryptFixed(String decyptString) throws SecurityKeyException {
        // Base64 decoding happens before the cipher is fetched. When no cipher is available, the
        // result is an empty string.
        byte[] decyptData = Base64.decode(decyptString, Base64.DEFAULT);
        SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
        byte[] raw = new byte[]{};
        if (null != securityKeyCipher) {
            raw = securityKeyCipher.aesDecryptByFixed(decyptData);
        }
        // new String uses the platform default charset, which matches the getBytes call in
        // aesEncryptFixed.
        return new String(raw);
    }

    /**
     * 用本地私钥解密锁密码
     * @param oldPw  服务端下发的加密密码
     * @param puk 服务端下发的公钥
     * @param timeMillis 当前时间--毫秒
     * @return String
     * @param isGeneral 通用还是锁屏验证
     */
    public static String decryptLockScreenPwd(String oldPw, String puk, long timeMillis, boolean isGeneral) {
        // Each marker string names the precondition that failed: paramsNullError,
        // signKeyExpirationNullError, signKeyGeneralTimeNullError or signKeyExpirationError. Null
        // means the keys were missing or decryption failed.
        if (TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(puk)) {
            Logger.logInfo("LockScreenPwdEncryptUtil", "encryptedPwd or publicKey form server is null!");
            return "paramsNullError";
        }

        long signKeyExpiration;
        if (isGeneral) {
            signKeyExpiration = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.SIGN_KEY_EXPIRATION", 0);
        } else {
            signKeyExpiration = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.SIGN_KEY_EXPIRATION_LOCK_VERIFY", 0);
        }
        // A stored value of 0, which is the default, means no expiration was ever saved, so
        // decryption is refused.
        if (signKeyExpiration == 0) {
            return "signKeyExpirationNullError";
        }

        long generalTime;
        if (isGeneral) {
            generalTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.PVK_GENERAL_TIME", 0);
        } else {
            generalTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.PVK_GENERAL_TIME_LOCK_VERIFY", 0);
        }
        // A value of 0 means getLockScreenPublicKey has not recorded a time for this mode.
        if (generalTime == 0) {
            return "signKeyGeneralTimeNullError";
        }

        // Because abs is used, the window applies on both sides of the recorded time. For example,
        // with generalTime 1000 and expiration 300000, timeMillis 250000 gives 249000 and
        // proceeds. timeMillis 400000 gives 399000 and returns signKeyExpirationError.
        if ((Math.abs(timeMillis - generalTime)) <= signKeyExpiration) {
            String lsPk;
            if (isGeneral) {
                lsPk = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.LSPK", "");
            } else {
                lsPk = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.LSPK_LOCK_VERIFY", "");
            }
            if (TextUtils.isEmpty(lsPk)) {
                return null;
            }

            // The stored value has the form encryptedPublic，encryptedPrivate, and index 1 is the
            // private key. Fewer than two parts means there is no usable private key.
            List<String> lspkStringList = Arrays.asList(lsPk.split("，"));
            if (!CollectionUtil.isEmpty(lspkStringList) && lspkStringList.size() > 1 && !TextUtils.isEmpty(lspkStringList.get(1))) {
                String pvkString = lspkStringList.get(1);
                try {
                    // The stored private key is AES-decrypted to its hex form, and rsaEncrypt then
                    // decodes that hex and decrypts oldPw with it.
                    return rsaEncrypt(oldPw, aesDecryptFixed(pvkString));
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("LockScreenPwdEncryptUtil", "decrypt pvk exception, ", e);
                    return null;
                }
            }
            return null;
        }
        return "signKeyExpirationError";

    }

    /**
     * rsa私钥解密
     * @param desPw 加密数据
     * @param puk 十六进制私钥
     * @return String
     */
    public static String rsaEncrypt(String desPw, String puk) {
        // puk holds the hex-encoded private key. Decryption uses OAEP with SHA-256 and MGF1, so
        // the ciphertext must have been made with the same padding.
        byte[] pukBytes = StringUtils.hexToBytes(puk);
        return RsaUtils.decryptWithPrivateKey(desPw, pukBytes, "RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    }
    /**
     * aes加密
     * @param encyptString 明文
     * @return string
     */
    public static String aesEncryptFixed(String encyptString) throws SecurityKeyException{
        // The cipher output is Base64-encoded with DEFAULT flags, which insert line breaks;
        // aesDecryptFixed decodes with the same flags.
        byte[] encyptData = encyptString.getBytes();
        SecurityKeyCipher securityKeyCipher = SecurityKeyCipherProvider.getCipher();
        byte[] encodeBufferLength = null;
        if (null != securityKeyCipher) {
            encodeBufferLength = securityKeyCipher.aesEncryptByFixed(encyptData);

        }
         byte[] charVal = Base64.encode(encodeBufferLength, Base64.DEFAULT);
        String encyptedString = new String(charVal);
        return encyptedString;
    }

    /**
     * 生成rsa秘钥，加密后保存，返回明文公钥
     * @throws SecurityKeyException 加密失败
     * @throws IOException 生成秘钥失败
     * @throws NoSuchAlgorithmException 算法不可用
     * @param isGeneral general
     */
    public static String generateRsaKeys(boolean isGeneral) throws SecurityKeyException, IOException, NoSuchAlgorithmException {
        List<String> rsaKeyList = RsaUtils.generateRsaKeyPair();
        // Index 0 is taken as the public key and index 1 as the private key. A missing or empty
        // half throws IOException, so callers see a generation failure.
        if (CollectionUtil.isEmpty(rsaKeyList) || rsaKeyList.size() <= 1 || TextUtils.isEmpty(rsaKeyList.get(0)) || TextUtils.isEmpty(rsaKeyList.get(1))) {
            throw new IOException("generate RSA keys fail!");
        }
        String plainPublic = rsaKeyList.get(0);
        String plainPrivate = rsaKeyList.get(1);
        // Each half is encrypted separately, so the two can be split again later. Base64 output
        // never contains the full-width comma used as the separator.
        String encryptedPublic = aesEncryptFixed(plainPublic);
        String encryptedPrivate = aesEncryptFixed(plainPrivate);
        if (TextUtils.isEmpty(encryptedPublic) || TextUtils.isEmpty(encryptedPrivate)) {
            return null;
        } else {
            if (isGeneral) {
                // Storing the new pair replaces any earlier pair for this mode. A server
                // ciphertext made with the old public key can then no longer be decrypted.
                FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.LSPK", encryptedPublic + "，" + encryptedPrivate);
            } else {
                FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.LSPK_LOCK_VERIFY", encryptedPublic + "，" + encryptedPrivate);
            }
            // The plain public key is returned, not its encrypted form.
            return plainPublic;
        }
    }

    /**
     * 获取锁屏公钥
     * @param time 时间
     * @param isGeneral 是否是通用还是锁屏验证
     * @return string
     */
    public static String getLockScreenPublicKey(long time, boolean isGeneral) {
        Logger.logInfo("LockScreenPwdEncryptUtil", "general RSA public key!");
        String puk;
        if (isGeneral) {
            // The time is saved on every call, before the key is read, so each public-key request
            // restarts the window that decryptLockScreenPwd checks.
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.PVK_GENERAL_TIME", time);
            puk = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.LSPK", "");
        } else {
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.PVK_GENERAL_TIME_LOCK_VERIFY", time);
            puk = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.LSPK_LOCK_VERIFY", "");
        }

        if (!TextUtils.isEmpty(puk)) {
            List<String> lspkStringList = Arrays.asList(puk.split("，"));
            // Only the first part, the encrypted public key, is needed here. If it decrypts, the
            // existing pair is reused.
            if (!CollectionUtil.isEmpty(lspkStringList) && !TextUtils.isEmpty(lspkStringList.get(0))) {
                String pukString = lspkStringList.get(0);
                String result;
                try {
                    result = aesDecryptFixed(pukString);
                    return result;
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("LockScreenPwdEncryptUtil", "decrypt puk exception, ", e);
                }
            }
        }

        String returnRSAPK;
        try {
            // This is reached when nothing is stored or the stored public key failed to decrypt. A
            // fresh pair then replaces the old one.
            returnRSAPK = generateRsaKeys(isGeneral);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("LockScreenPwdEncryptUtil", "generateRSAPK exception, ", e);
            return null;
        }

        return returnRSAPK;
    }
}
