/*
 * Checks a server-supplied signature for a command's content against a locally held secret token.
 * The token is stored Base64-encoded and encrypted. It is decoded, decrypted with the cipher from
 * SecurityKeyCipherProvider, appended to the content and hashed with SHA-256. The first 16
 * characters of the hash, or fewer if the hash is shorter, must equal the server sign exactly.
 * Every failure along the way returns false rather than throwing.
 */
package app.iot;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.findphone.baselibrary.utils.SHAUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import app.log.FindPhoneLog;

public abstract class CommandSignVerifyUtil {
    public static boolean verifySign(String signFromServer, String content) {
        if (!TextUtils.isEmpty(signFromServer) && !TextUtils.isEmpty(content)) {
            String encryptedToken = BluetoothManager.getEncryptedToken();
            FindPhoneLog.logDebug("CommandSignVerifyUtil", "encryptedTokenFromLocal is empty: " + TextUtils.isEmpty(encryptedToken));
            String token = "";
            // Without a locally stored token the sign cannot be verified
            if (TextUtils.isEmpty(encryptedToken)) {
                return false;
            }
            byte[] encrypted = Base64.decode(encryptedToken, 0);
            try {
                SecurityKeyCipher cipher = SecurityKeyCipherProvider.getCipher();
                byte[] empty = new byte[0];
                // A null cipher gives an empty token, and a SecurityKeyException leaves the token
                // empty, so both cases end in the false return below.
                byte[] decrypted = cipher != null ? cipher.aesDecryptByFixed(encrypted) : empty;
                token = new String(decrypted);
            } catch (SecurityKeyException e) {
                FindPhoneLog.logError("CommandSignVerifyUtil", e.getMessage());
            }
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            String signFromLocal = SHAUtil.sha256(content.concat(token));
            if (TextUtils.isEmpty(signFromLocal)) {
                return false;
            }
            // Only a prefix is compared. With a 64-character hash, characters 0 to 15 must match,
            // so the server sign must be exactly those 16 characters.
            String subSignFromLocal = signFromLocal.substring(0, Math.min(signFromLocal.length(), 16));
            boolean equals = TextUtils.equals(subSignFromLocal, signFromServer);
            FindPhoneLog.logDebug("CommandSignVerifyUtil",
                    "signFromServer: " + signFromServer + " , SignResult: " + equals);
            return equals;
        }
        return false;
    }
}
