// Stands in for the security key SDK (com.vivo.seckeysdk): a cipher that protects the app's request
// bodies, the server's replies and values kept on the device. This stand-in does real AES-GCM with
// a random key of its own, one per token; getInstance with the same token gives the same cipher, so
// the server stand-in reads requests with decryptRequest and answers with encryptResponse.
package com.vivo.seckeysdk;

import android.content.Context;
import android.util.Base64;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityKeyCipher {
    /** Key of the encrypted body in a security map. */
    public static final String KEY_DATA = "sk_data";
    /** Key of the body type in a security map. */
    public static final String KEY_TYPE = "sk_type";

    private static final Map<String, SecurityKeyCipher> INSTANCES = new HashMap<>();
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private SecurityKeyCipher(SecretKey key) {
        this.key = key;
    }

    public static synchronized SecurityKeyCipher getInstance(Context context, String token) {
        SecurityKeyCipher cipher = INSTANCES.get(token);
        if (cipher == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                cipher = new SecurityKeyCipher(generator.generateKey());
            } catch (GeneralSecurityException e) {
                return null;
            }
            INSTANCES.put(token, cipher);
        }
        return cipher;
    }

    public byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException {
        if (data == null) {
            throw new SecurityKeyException("input is null", 101);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("encrypt failed: " + e.getMessage(), 102, e);
        }
    }

    public byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException {
        if (data == null || data.length <= IV_LENGTH) {
            throw new SecurityKeyException("input is too short", 101);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("decrypt failed: " + e.getMessage(), 103, e);
        }
    }

    /** Encrypts the request parameters into a map that holds only the sealed body and its type. */
    public Map<String, String> toSecurityMapV2(Map params, int type) throws SecurityKeyException {
        JSONObject body = new JSONObject();
        try {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                body.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        } catch (JSONException e) {
            throw new SecurityKeyException("bad params: " + e.getMessage(), 104, e);
        }
        Map<String, String> secured = new HashMap<>();
        secured.put(KEY_DATA, encryptString(body.toString()));
        secured.put(KEY_TYPE, String.valueOf(type));
        return secured;
    }

    /** Reads back the parameters of a map made by toSecurityMapV2 (server side). */
    public Map<String, String> decryptRequest(Map<String, String> securityMap) throws SecurityKeyException {
        String sealed = securityMap == null ? null : securityMap.get(KEY_DATA);
        if (sealed == null) {
            throw new SecurityKeyException("no encrypted body", 105);
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject body = new JSONObject(decryptResponse(sealed));
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                params.put(name, body.getString(name));
            }
        } catch (JSONException e) {
            throw new SecurityKeyException("bad body: " + e.getMessage(), 104, e);
        }
        return params;
    }

    /** Seals a reply so that decryptResponse reads it (server side). */
    public String encryptResponse(String response) throws SecurityKeyException {
        return encryptString(response);
    }

    public String decryptResponse(String response) throws SecurityKeyException {
        byte[] sealed;
        try {
            sealed = Base64.decode(response, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new SecurityKeyException("response is not encrypted", 106, e);
        }
        return new String(aesDecryptByFixed(sealed), StandardCharsets.UTF_8);
    }

    private String encryptString(String plain) throws SecurityKeyException {
        return Base64.encodeToString(aesEncryptByFixed(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
