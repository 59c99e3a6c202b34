/*
 * Encrypts a message for a receiver whose secp256r1 public point arrives as hex. encrypt parses
 * that point and makes a fresh key pair. It asks EccUtil for 48 bytes of shared secret bound to
 * both public encodings, splits them into an AES-256 key and a CBC IV, and runs aesCrypt with
 * PKCS5 padding. kdfSha256 is a counter-based SHA-256 derivation, and toHex and hexToBytes convert
 * between bytes and hex text. Failures are logged and come back as null rather than as exceptions.
 */
package app.device;

import app.log.FindPhoneLog;
import com.vivo.findphone.findnetwork.data.EncryptData;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {
    public static String ALGORITHM_AES = "AES";
    public static String CIPHER_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
    public static String CIPHER_CBC_NOPADDING = "AES/CBC/NoPadding";

    /**
     * Each byte becomes exactly two uppercase hex digits, so for example {0x0A, (byte) 0xFF} gives
     * "0AFF". A null array gives an empty string.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            if ((buf[i] & 0xFF) < 16)
                result.append('0');
            result.append(Integer.toHexString(buf[i] & 0xFF));
        }
        return result.toString().toUpperCase();
    }

    /**
     * Hashes secret || 4-byte big-endian counter || context once per block, with the counter
     * starting at 1. With a 32-byte digest and a length of 48, block 1 fills bytes 0-31 and block
     * 2 gives its first 16 bytes to bytes 32-47.
     */
    public static byte[] kdfSha256(byte[] sharedSecret, byte[] context, int destinationKeyLength) {
        byte[] result = new byte[destinationKeyLength];
        // 4 bytes reserved for the counter between secret and context
        byte[] toBeHashed = new byte[sharedSecret.length + 4+context.length];

        System.arraycopy(sharedSecret, 0, toBeHashed, 0, sharedSecret.length);
        System.arraycopy(context, 0, toBeHashed, sharedSecret.length + 4,
                context.length);
        try {
            // @ Hash_Function: SHA-256
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int hashOutLength = md.getDigestLength();
            // The bound is inclusive, so a length that is an exact multiple of 32 runs one extra
            // pass whose copy length is min(32, 0) = 0.
            for (int i = 0; i <= (destinationKeyLength / hashOutLength); i++) {
                // @ Add Counter = (i + 1)
                toBeHashed[sharedSecret.length + 0] = (byte) ((i + 1) >> 24);
                toBeHashed[sharedSecret.length + 1] = (byte) ((i + 1) >> 16);
                toBeHashed[sharedSecret.length + 2] = (byte) ((i + 1) >> 8);
                toBeHashed[sharedSecret.length + 3] = (byte) ((i + 1) >> 0);

                byte[] digest = md.digest(toBeHashed);

                //@ result would be  K
                System.arraycopy(digest, 0, result, i * hashOutLength,
                        Math.min(hashOutLength, destinationKeyLength - i
                                * hashOutLength));
            }

        } catch (Exception e) {
            FindPhoneLog.logError("AesUtil", e.getMessage());
        }
        return result;
    }

    /**
     * Every rejected input and every cipher exception yields null, so callers must check for it.
     * The key check passes 16- and 32-byte keys but rejects, for example, 24 bytes.
     */
    public static byte[] aesCrypt(byte[] key, byte[] iv, byte[] inputData, int encryptMode, String cipherType) {
        try {
            if (key == null || iv == null || inputData == null || cipherType == null) {
                FindPhoneLog.logError("AesUtil", "param can not be null!");
                return null;
            }

            if (key.length % 16 != 0) {
                FindPhoneLog.logError("AesUtil", "key must be a multiple of 16 bytes!");
                return null;
            }

            // Only the NoPadding transformation needs whole 16-byte blocks; PKCS5 padding accepts
            // any length.
            if (CIPHER_CBC_NOPADDING.equalsIgnoreCase(cipherType) && inputData.length % 16 != 0) {
                FindPhoneLog.logError("AesUtil", "when cipher type is AES_CBC_NO_PADDING, content must be a multiple of 16 bytes!");
                return null;
            }

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM_AES);

            Cipher cipher = Cipher.getInstance(cipherType);
            cipher.init(encryptMode, skeySpec, ivSpec);

            byte[] ret = cipher.doFinal(inputData);

            return ret;
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("AesUtil", e.getMessage(), e);
            return null;
        }
    }

    public static EncryptData encrypt(String msg, String srcKey) {
        try {

            // For a 65-byte uncompressed point (0x04 || X || Y), len is (65 + 1) / 2 = 33, so X is
            // bytes 1-32, Y is bytes 33-64 and the leading format byte is skipped.
            byte[] PointR = hexToBytes(srcKey);
            final int len = (PointR.length + 1) / 2;

            PublicKey otherPublicKey = EccUtil.buildPublicKey(
                    Arrays.copyOfRange(PointR, 1, len), Arrays.copyOfRange(PointR, len, PointR.length), "secp256r1");

            final KeyPair makePair = EccUtil.generateKeyPair("secp256r1");
            ECPrivateKey privateKey = (ECPrivateKey) makePair.getPrivate();
            byte[] publicKeyBytes = EccUtil.encodePublicKey((ECPublicKey) makePair.getPublic(), false);
            EccUtil.encodePrivateKey(privateKey);
            // The first field of the returned EncryptData holds the hex of the new public key
            // encoding.
            String privateKeyString = toHex(publicKeyBytes);
            byte[] decodePointR = publicKeyBytes;
            // The derivation context is the new public encoding followed by the receiver's raw
            // point bytes, so both keys feed the 48 derived bytes.
            byte[] publicKey = new byte[decodePointR.length + PointR.length];


            System.arraycopy(decodePointR, 0, publicKey, 0, decodePointR.length);

            System.arraycopy(PointR, 0, publicKey, decodePointR.length, PointR.length);


            byte[] sharedSecret = EccUtil.deriveSharedSecret(privateKey, otherPublicKey, publicKey, (16 + 32));

            // first 32 bytes are the AES key, the next 16 the IV
            final byte[] secKey = Arrays.copyOfRange(sharedSecret, 0, 32);
            final byte[] secIv = Arrays.copyOfRange(sharedSecret, 32, 48);

            // msg.getBytes() uses the platform default charset.
            final byte[] s = aesEncrypt(secKey, secIv, msg.getBytes(), CIPHER_CBC_PKCS5);
            String enMsg = toHex(s);
            EncryptData result = new EncryptData(privateKeyString, enMsg);
            return result;
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("AesUtil", "encrypt error", e);
            return null;
        }
    }

    public static byte[] aesEncrypt(byte[] key, byte[] iv, byte[] msg, String type) {
        return aesCrypt(key, iv, msg, Cipher.ENCRYPT_MODE, type);
    }

    /**
     * Returns null for null, empty or odd-length input; a non-hex pair makes Integer.parseInt
     * throw. For example, "0aff" gives {0x0A, (byte) 0xFF}.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }


        if (hex.length() % 2 != 0)
            return null;

        byte[] btArray = new byte[hex.length() / 2];

        StringBuffer temp = new StringBuffer(hex);
        String HexTemp = "";
        for (int i = 0; i < temp.length() - 1; i = i + 2) {
            HexTemp = hex.substring(i, i + 2);
            btArray[i / 2] = (byte) (Integer.parseInt(HexTemp, 16));
        }
        return btArray;

    }
}
