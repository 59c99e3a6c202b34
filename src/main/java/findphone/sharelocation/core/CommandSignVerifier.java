/*
 * Checks a signature sent by the server for a share command against one computed locally. The
 * stored token is Base64-decoded and AES-decrypted with the platform key cipher. SHA-256 of the
 * command text followed by that token is cut to its first 16 characters and compared with the
 * server value. A missing stored token or a decryption exception requests a token refresh through
 * ShareLocationNetRequest and returns false.
 */
package findphone.sharelocation.core;

import android.text.TextUtils;
import android.util.Base64;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;
import com.vivo.findphone.baselibrary.utils.SHAUtil;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * 共享指令验签工具
 */
public abstract class CommandSignVerifier {
    private static final String TAG = "CommandSignVerifyUtil";

    public static boolean verifySign(String signFromServer, String commandOrigin) {
        // If either input is empty there is nothing to compare, so the command is rejected before
        // the token is read.
        if (TextUtils.isEmpty(signFromServer) || TextUtils.isEmpty(commandOrigin)) {
            return false;
        }
        String encryptedTokenFromLocal = BluetoothManager.getShareLocationSysToken();
        FindPhoneLog.logDebug(TAG, "encryptedTokenFromLocal is empty: " + TextUtils.isEmpty(encryptedTokenFromLocal));
        String originTokenFromLocal = "";
        // With no stored token, a refresh is requested and this command fails at once; the method
        // does not wait for the refresh.
        if (TextUtils.equals(encryptedTokenFromLocal, "")) {
            ShareLocationNetRequest.refreshCommandToken();
            FindPhoneLog.logDebug(TAG, "is null, refreshToken");
            return false;
        }
        byte[] tokenFromServer = Base64.decode(encryptedTokenFromLocal, Base64.DEFAULT);
        try {
            SecurityKeyCipher securityKeyCipherHelper = SecurityKeyCipherProvider.getCipher();
            // Starts as an empty array, so a null cipher leaves originTokenFromLocal empty and the
            // check below rejects the command.
            byte[] specifiedKeyAesData = new byte[0];
            if (securityKeyCipherHelper != null) {
                specifiedKeyAesData = securityKeyCipherHelper.aesDecryptByFixed(tokenFromServer);
            }
            if (specifiedKeyAesData != null) {
                originTokenFromLocal = new String(specifiedKeyAesData);
            }
        } catch (SecurityKeyException e) {
            FindPhoneLog.logError(TAG , e.getMessage());
            ShareLocationNetRequest.refreshCommandToken();
            return false;
        }
        if (TextUtils.isEmpty(originTokenFromLocal)) {
            FindPhoneLog.logError(TAG, "local token unavailable");
            return false;
        }
        String fullSignFromLocal = SHAUtil.sha256(commandOrigin + originTokenFromLocal);
        // Math.min keeps substring from failing on a hash shorter than 16 characters; the server
        // sign has to equal this prefix exactly, including its length.
        String subSignFromLocal = fullSignFromLocal.substring(0, Math.min(fullSignFromLocal.length(), 16));
        boolean signResult = TextUtils.equals(subSignFromLocal, signFromServer);
        FindPhoneLog.logDebug(TAG, "subSignFromLocal: " + subSignFromLocal + " , signFromServer: " + signFromServer + " , SignResult: " + signResult);
        return signResult;
    }
}
