// Stands in for the signing library (com.vivo.md5) of the account SDK: it signs a list of request
// values with a key of its own (HMAC-SHA256) and gives the signature URL-encoded.
package com.vivo.md5;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Wave {
    private static byte[] sKey;

    private static synchronized byte[] key() {
        if (sKey == null) {
            sKey = new byte[32];
            new SecureRandom().nextBytes(sKey);
        }
        return sKey;
    }

    public static String getM2ForPost(Context context, List<String> values) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key(), "HmacSHA256"));
        for (String value : values) {
            if (value != null) {
                mac.update(value.getBytes(StandardCharsets.UTF_8));
            }
        }
        return URLEncoder.encode(Base64.encodeToString(mac.doFinal(), Base64.NO_WRAP), "utf-8");
    }
}
