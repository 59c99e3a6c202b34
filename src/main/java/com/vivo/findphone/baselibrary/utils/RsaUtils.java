/*
 * RSA helpers that pass data as hex strings. The key-pair generator produces encodings matching
 * the X.509 and PKCS#8 specs the encrypt and decrypt methods parse. The cipher calls return "" on
 * any failure instead of throwing.
 */
package com.vivo.findphone.baselibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.log.FindPhoneLog;

public abstract class RsaUtils {
    /**
     * Hex-decodes the ciphertext, rebuilds a PKCS#8 private key and decrypts with OAEP using a
     * SHA-256 digest and SHA-1 MGF1. transformation must be an OAEP mode that accepts these
     * parameters, or init throws and "" is returned. The ciphertext must have been made with the
     * same OAEP settings.
     */
    public static String decryptWithPrivateKey(String encryptedData, byte[] keyBytes, String transformation) {
        try {
            byte[] encryptedBytes = StringUtils.hexToBytes(encryptedData);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);

            Cipher cipher = Cipher.getInstance(transformation);
            OAEPParameterSpec oaepParams = new OAEPParameterSpec(
                "SHA-256", "MGF1", new MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT
            );
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParams);

            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Decoded with the platform default charset, which on Android is UTF-8, matching the
            // UTF-8 encoding in encryptWithPublicKey.
            return new String(decryptedBytes);
        } catch (Exception e) {
            FindPhoneLog.logError("RSAUtils2", e.getMessage());
            return "";
        }
    }

    /**
     * Uses PKCS#1 v1.5 padding. With a 2048-bit key the plaintext may be at most 245 UTF-8 bytes;
     * beyond that doFinal throws and "" is returned.
     */
    public static String encryptPublic(String plainText, byte[] keyBytes) {
        return encryptWithPublicKey(plainText, keyBytes, "RSA/ECB/PKCS1Padding");
    }

    public static String encryptWithPublicKey(String plainText, byte[] keyBytes, String transformation) {
        try {
            byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] encryptedBytes = cipher.doFinal(plainBytes);
            return StringUtils.bytesToHex(encryptedBytes);
        } catch (Exception e) {
            FindPhoneLog.logError("RSAUtils2", e.getMessage());
            return "";
        }
    }

    /**
     * Generates a 2048-bit pair and returns a two-element list: index 0 is the X.509-encoded
     * public key in hex, index 1 the PKCS#8-encoded private key in hex. Callers must hex-decode
     * these before passing them as keyBytes.
     */
    public static List generateRsaKeyPair() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048, secureRandom);

        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        String publicKeyHex = StringUtils.bytesToHex(publicKey.getEncoded());
        String privateKeyHex = StringUtils.bytesToHex(privateKey.getEncoded());

        List keyPairList = new ArrayList();
        keyPairList.add(publicKeyHex);
        keyPairList.add(privateKeyHex);
        return keyPairList;
    }
}
