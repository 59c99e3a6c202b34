// Stands in for the security SDK's (com.vivo.security) string cipher used by the crash collector:
// real AES-GCM with a key of its own (one per process), strings in Base64.
package com.vivo.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SecurityCipher {
    private static SecretKey sKey;
    private static final SecureRandom RANDOM = new SecureRandom();

    public SecurityCipher(Context context) {
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (sKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            sKey = generator.generateKey();
        }
        return sKey;
    }

    public String encodeString(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decodeString(String encoded) throws GeneralSecurityException {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        if (data.length <= 12) {
            throw new GeneralSecurityException("input is too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
