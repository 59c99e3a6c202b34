/*
 * Computes a SHA-256 digest over the signing certificates of an installed package and compares its
 * uppercase hex form with two fixed hash strings, for packages under three name prefixes.
 * getSignatureHash chains computeSignatureDigest and bytesToHex. isTrustedPackage takes that hex
 * string plus the package name, so callers must produce the hash first.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.UserHandle;

import java.lang.reflect.Method;
import java.security.MessageDigest;

import vivo.util.VLog;

class SignatureVerifier {

    /**
     * Stored in the uppercase hex form that bytesToHex returns, because matching in
     * isTrustedPackage is exact and case-sensitive.
     */
    private static final String signatureHashB = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";

    private static final String signatureHashA = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";

    /**
     * When the digest step fails or finds no package, the null digest becomes the text "input is
     * null", which equals neither stored hash.
     */
    public static String getSignatureHash(String packageName, Context context) {
        return bytesToHex(computeSignatureDigest(packageName, context));
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "input is null";
        String ret = "";
        for (int pos = 0; pos < bytes.length; pos++) {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(bytes[pos] & 0xFF);
            // Single-digit values are padded so each byte yields two characters: 10 gives "a",
            // then "0a". A SHA-256 digest therefore becomes 64 characters.
            if (hex.length() == 1) {
                hex = 0 + hex;
            }
            ret += hex;
        }
        return ret.toUpperCase();
    }

    /**
     * Needs both a prefix match and an exact hash match. A null package name returns false, and
     * startsWith lets any package whose name begins with one of the prefixes qualify.
     */
    public static boolean isTrustedPackage(String packageName, String signatureHash) {
        if (packageName == null) {
            return false;
        }

        if (packageName.startsWith("com.vivo.easyshare")
                || packageName.startsWith("com.vivo.xspace")
                || packageName.startsWith("com.vivo.backuprestore")) {
            if (signatureHash.equals(signatureHashA)
                    || signatureHash.equals(signatureHashB)) {
                return true;
            }
        }

        return false;
    }

    private static byte[] computeSignatureDigest(String packageName, Context context) {
        PackageInfo pkg = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The user ids of the calling binder client and of this process are read by
            // reflection, and a null result from either lookup falls back to 0.
            Method userIdMethod = ReflectionHelper.getMethod(UserHandle.class, "getCallingUserId");
            Object uid = ReflectionHelper.invoke(null, userIdMethod);
            int userId = uid != null ? (int) uid : 0;
            Method myUserIdMethod = ReflectionHelper.getMethod(UserHandle.class, "myUserId");
            Object myId = ReflectionHelper.invoke(null, myUserIdMethod);
            int currentUserId = myId != null ? (int) myId : 0;

            VLog.d("EasyTransferBinder", "userId method: " + userIdMethod + ", myUserId method: "
                    + myUserIdMethod);
            // When the caller runs as a different user, the package is looked up in that user's
            // space through the reflective getPackageInfoAsUser. Otherwise the plain lookup for
            // this process's user is used.
            if (userId != currentUserId) {
                Method getPackageInfoAsUser = ReflectionHelper.getMethod(PackageManager.class,
                        "getPackageInfoAsUser", String.class, int.class, int.class);
                VLog.d("EasyTransferBinder", "getPackageInfoAsUser: " + getPackageInfoAsUser);
                pkg = (PackageInfo) ReflectionHelper.invoke(context.getPackageManager(),
                        getPackageInfoAsUser, packageName, PackageManager.GET_SIGNATURES,
                        userId);
            } else {
                pkg = context.getPackageManager().
                        getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }
            if (pkg == null) {
                return null;
            }
            final Signature[] signatures = pkg.signatures;
            // All signatures feed one digest in array order, so a package with several signers
            // yields a single combined hash.
            for (final Signature sig : signatures) {
                md.update(sig.toByteArray());
            }
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
