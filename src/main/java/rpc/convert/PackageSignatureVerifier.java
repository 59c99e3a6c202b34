/*
 * Computes one SHA-256 digest over a package's signing certificates and returns it as upper-case
 * hexadecimal. The class also keeps a static list of five fixed digest strings in that same
 * format. When the package is not found or SHA-256 is unavailable, the method returns the literal
 * text "input is null" in place of a digest.
 */
package rpc.convert;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用签名相关工具，提供获取包签名SHA-256值的方法
 */
public abstract class PackageSignatureVerifier {

    /**
     * Each entry is 64 upper-case hex characters, the same length and case that getSignatureSha256
     * returns, so a result can be compared with them by plain string equality.
     */
    public static List trustedSignatures;

    static {
        trustedSignatures = new ArrayList();
        trustedSignatures.add("BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02");
        trustedSignatures.add("FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF");
        trustedSignatures.add("0774AB0E41F3816FD005AE6B60C3CECDF20730875EA071F5873E1DC28D324A46");
        trustedSignatures.add("6EB1247A3AF86A2F24153EEDEBFE15D965C7834CB8AFD5948B46ACEC2A5BF7C3");
        trustedSignatures.add("6C0BE8B736A4C99A5A9D699F361407CA58DFEC968A571A7B12B6D68C055EE6F4");

    }

    /**
     * 获取包名的签名SHA-256值（大写十六进制）
     */
    public static String getSignatureSha256(String packageName, Context context) {
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (null != packageInfo) {
                // All signatures feed one digest in the order the package manager returns them, so
                // a package with several signers yields a single combined value rather than one
                // per signer.
                for (Signature signature : packageInfo.signatures) {
                    messageDigest.update(signature.toByteArray());
                }
                digest = messageDigest.digest();
            } else {
                digest = null;
            }
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            digest = null;
        }
        // The fallback text is not 64 hex characters, so callers can tell a failure from a real
        // digest.
        if (null == digest) {
            return "input is null";
        }
        String md5Str = "";
        String temp;
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, and the zero pad keeps two
            // digits per byte: 0x0A becomes 0a and -1 becomes ff, giving 64 characters for the
            // 32-byte digest.
            temp = Integer.toHexString(0xFF & digest[i]);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            md5Str = md5Str + temp;
        }
        return md5Str.toUpperCase();
    }

}
