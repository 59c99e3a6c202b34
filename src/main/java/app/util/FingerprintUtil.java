/*
 * Derives an app fingerprint. It reads the running package's first signing certificate, takes its
 * public key through a reflective call, Base64-encodes the key and returns the SHA-256 of that
 * text as uppercase hex. toHex is the shared hex encoder, and generateRandomToken builds
 * time-prefixed random tokens from the class's SecureRandom. Failure paths log and return null, or
 * an empty string from sha256.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;

import vivo.util.VLog;

public abstract class FingerprintUtil {
    public static final Random random = new SecureRandom();

    public static String toHex(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bArr.length; i++) {
            // Masking with 0xff turns signed bytes into 0 to 255, and single digits get a leading
            // zero, so each byte takes two characters: -1 gives "FF" and 10 gives "0A".
            String hexString = Integer.toHexString(bArr[i] & 0xff);
            if (hexString.length() == 1) {
                stringBuffer.append("0");
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static String getAppSignatureHash(Context context) {
        if (context == null) {
            return null;
        }
        String appSignaturePublicKey = getAppSignaturePublicKey(context);
        if (TextUtils.isEmpty(appSignaturePublicKey)) {
            LogUtil.logError("VDFP_SDK", "getAppSignaturePublicKey failed");
            return null;
        }
        // The result is 64 uppercase hex characters, or "" if digesting fails.
        return sha256String(appSignaturePublicKey);
    }

    public static String getAppSignaturePublicKey(Context context) {
        if (context == null) {
            LogUtil.logError("VDFP_SDK", "SecurityKeyContext is null");
            return null;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        if (!(packageName == null || packageManager == null)) {
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, which makes packageInfo.signatures
                // filled in.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
                if (packageInfo != null) {
                    Signature[] signatureArr = packageInfo.signatures;
                    if (signatureArr.length > 0) {
                        // Signature.getPublicKey is called reflectively, and only the first
                        // signature counts. invokeMethod returns null on any failure, which falls
                        // through to a null result here.
                        PublicKey publicKey = (PublicKey) ReflectUtil2.invokeMethod(Signature.class, "getPublicKey", signatureArr[0], new Class[0], new Object[0]);
                        if (publicKey != null) {
                            // Flag 0 is Base64.DEFAULT, which wraps lines, so the hash covers the
                            // text including its line breaks.
                            return new String(Base64.encode(publicKey.getEncoded(), 0));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logError("VDFP_SDK", e.toString());
            } catch (Exception e2) {
                LogUtil.logError("VDFP_SDK", e2.toString());
            }
        }
        return null;
    }

    /**
     * The token length equals i. The millisecond time and "_" come first (14 characters for a
     * 13-digit time), then enough random hex to reach i, cut to i. For i=32, 9 random bytes give
     * 18 hex characters, 32 in total. For i=10 the prefix is dropped and 5 bytes give 10 hex
     * characters. A negative i throws.
     */
    public static String generateRandomToken(int i) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append("_");
        if (stringBuilder.length() >= i) {
            stringBuilder.setLength(0);
        }
        byte[] bArr = new byte[((i + 1) - stringBuilder.length()) / 2];
        random.nextBytes(bArr);
        stringBuilder.append(toHex(bArr));
        return stringBuilder.substring(0, i);
    }

    public static String sha256String(String str) {
        // getBytes uses the platform default charset; the Base64 input is plain ASCII, so it
        // hashes the same under any ASCII-compatible charset.
        return sha256(str.getBytes());
    }

    public static String sha256(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(bArr);
            return toHex(instance.digest());
        } catch (Exception e) {
            VLog.e("VDFP_SDK", "sha256 failed", e);
            return "";
        }
    }
}
