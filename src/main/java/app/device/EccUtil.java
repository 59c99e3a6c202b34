/*
 * Helpers for elliptic-curve keys on named curves: they check raw coordinate byte arrays, build
 * public keys from them, export private scalars and public points, generate key pairs and derive
 * shared secrets by ECDH. getCurveSpec turns a curve name into an ECParameterSpec, and both
 * buildPublicKey and generateKeyPair go through it, so an unknown curve name fails there.
 * buildPublicKey calls hasInvalidCoordinates before anything else. buildPublicKey,
 * deriveSharedSecret and generateKeyPair catch every exception, log it and return null, while
 * getCurveSpec passes its checked exceptions on to the caller.
 */
package app.device;

import app.log.FindPhoneLog;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.KeyAgreement;

/**
 * ECC加密工具类
 */
public abstract class EccUtil {
    private static final String TAG = "EccUtil";

    /**
     * 检查坐标有效性
     *
     * @param xPointU xPointU
     * @param yPointU yPointU
     * @return true标识存在不合法情况
     */
    public static boolean hasInvalidCoordinates(byte[] xPointU, byte[] yPointU) {
        // A null array counts as invalid, so callers get true rather than a NullPointerException
        // on the length checks below.
        if (xPointU == null || yPointU == null) {
            FindPhoneLog.logError(TAG, "xBytes or yBytes can not be null!");
            return true;
        }

        // Odd lengths are rejected, e.g. 32-byte coordinates pass and 33-byte ones fail.
        if (xPointU.length % 2 != 0 || yPointU.length % 2 != 0) {
            FindPhoneLog.logError(TAG, " xBytes.length or yBytes.length must be even");
            return true;
        }

        // Both coordinates must be the same length; the match against the curve's field size is
        // done separately in buildPublicKey.
        if (xPointU.length != yPointU.length) {
            FindPhoneLog.logError(TAG, "xBytes.length != yBytes.length");
            return true;
        }

        return false;
    }


    /**
     * 获取S
     *
     * @param privateKey 私钥
     * @return S
     */
    public static byte[] encodePrivateKey(PrivateKey privateKey) {
        if (privateKey == null) {
            FindPhoneLog.logError(TAG, "param can not be null");
            return null;
        }

        if (!(privateKey instanceof ECPrivateKey)) {
            FindPhoneLog.logError(TAG, "privateKey is not ECPrivateKey");
            return null;
        }

        // BigInteger.toByteArray gives a signed big-endian form, so a scalar with its top bit set
        // gains a leading zero byte, e.g. 33 bytes for a 256-bit curve, and a small scalar gives
        // fewer bytes than the field size.
        return ((ECPrivateKey) privateKey).getS().toByteArray();
    }

    /**
     * 获取公钥的编码，即X坐标和Y坐标的字节标识
     *
     * @param publicKey publicKey
     * @param encodeCompressType 是否压缩
     * @return 编码后的字节标识
     */
    public static byte[] encodePublicKey(PublicKey publicKey, boolean encodeCompressType) {
        if (publicKey == null) {
            FindPhoneLog.logError(TAG, "param can not be null");
            return null;
        }

        if (!(publicKey instanceof ECPublicKey)) {
            FindPhoneLog.logError(TAG, "publicKey is not ECPublicKey");
            return null;
        }

        ECPublicKey ecfPublicKey = (ECPublicKey) publicKey;
        // The point W and the curve parameters go to EcPointEncoder together with the compression
        // flag, which decides the output form.
        return EcPointEncoder.encodePoint(ecfPublicKey.getW(), ecfPublicKey.getParams(),
                encodeCompressType);
    }

    /**
     * 根据字节标识组成公钥
     *
     * @param xBytes x点字节标识
     * @param yBytes y点字节标识
     * @param curve 所用曲线
     * @return 公钥
     */
    public static PublicKey buildPublicKey(byte[] xBytes, byte[] yBytes, String curve) {
        try {
            if (hasInvalidCoordinates(xBytes, yBytes)) {
                return null;
            }

            ECParameterSpec ecParameters = getCurveSpec(curve);
            // The field size in bits becomes bytes per coordinate, e.g. 256 bits gives 32 bytes; a
            // length mismatch is only logged and key building still goes on.
            int xyLen = ecParameters.getCurve().getField().getFieldSize() / 8;

            if (xBytes.length != xyLen) {
                FindPhoneLog.logError(TAG, " xBytes.length or yBytes.length doesn't match curve");
            }

            KeyFactory kf = KeyFactory.getInstance("EC");
            // The signum 1 reads each array as an unsigned big-endian number, so a coordinate
            // whose first byte is 0x80 or higher does not turn negative.
            ECPoint point = new ECPoint(new BigInteger(1, xBytes), new BigInteger(1, yBytes));
            return kf.generatePublic(new ECPublicKeySpec(point, ecParameters));
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * 使用私钥和公钥计算协商密钥
     *
     * @param privateKey privateKey
     * @param publicKey publicKey
     * @param sharedInfo sharedInfo
     * @param keyLen keyLen
     * @return 协商密钥
     */
    public static byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey,
            byte[] sharedInfo, int keyLen) {
        try {
            KeyAgreement keyAgree = KeyAgreement.getInstance("ECDH");
            keyAgree.init(privateKey);
            // A single doPhase with lastPhase true finishes the two-party agreement, so
            // generateSecret can run next.
            keyAgree.doPhase(publicKey, true);
            byte[] sharedSecret = keyAgree.generateSecret();
            // The raw ECDH secret goes through AesUtil.kdfSha256 with sharedInfo and keyLen rather
            // than being returned directly.
            return AesUtil.kdfSha256(sharedSecret, sharedInfo, keyLen);
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * 基于指定曲线生成密钥对
     *
     * @param curve 曲线
     * @return 密钥对
     */
    public static KeyPair generateKeyPair(String curve) {
        try {
            // Null or empty curve names are rejected here, before getCurveSpec is called.
            if (curve == null || curve.isEmpty()) {
                FindPhoneLog.logError(TAG, "param can not be null!");
                return null;
            }

            ECParameterSpec ecParameters = getCurveSpec(curve);
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
            SecureRandom random = new SecureRandom();
            // A new SecureRandom is made for each call and passed together with the resolved curve
            // parameters.
            kpg.initialize(ecParameters, random);
            return kpg.generateKeyPair();
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * 根据曲线生成参数
     *
     * @param curve 曲线
     * @return 参数
     */
    public static ECParameterSpec getCurveSpec(String curve)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {
        // The standard curve name is resolved through the provider's EC AlgorithmParameters; an
        // unsupported name throws InvalidParameterSpecException to the caller.
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec(curve));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }
}
