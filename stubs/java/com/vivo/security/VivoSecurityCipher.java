// Stands in for the security SDK's (com.vivo.security) post-parameter cipher used by the crash
// collector: the parameters are sealed, as JSON, into one value with SecurityCipher's key.
package com.vivo.security;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VivoSecurityCipher {
    private final SecurityCipher cipher;

    public VivoSecurityCipher(Context context) {
        this.cipher = new SecurityCipher(context);
    }

    public Map<String, String> aesEncryptPostParams(Map<String, String> params) throws Exception {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.put(entry.getKey(), entry.getValue());
        }
        Map<String, String> sealed = new HashMap<>();
        sealed.put("data", cipher.encodeString(body.toString()));
        return sealed;
    }
}
