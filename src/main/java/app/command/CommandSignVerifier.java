/*
 * Checks a server-sent command signature against one computed on the device. The stored Base64
 * token is decoded, decrypted with the cipher from SecurityKeyCipherProvider, appended to the
 * content and hashed with SHA-256, and the first 16 characters of that hash are compared with the
 * server value. When the stored token is empty, verification fails and an asynchronous refresh is
 * started, whose callback stores a new encrypted token for later calls.
 */
package app.command;

import android.text.TextUtils;
import android.util.Base64;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.RefreshTokenResultParser;
import request.CommonParamsRequest;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SHAUtil;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.data.CommandResultData;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandSignVerifier {
    public static boolean verifySign(String signFromServer, String localContent) {
        if (TextUtils.isEmpty(signFromServer) || TextUtils.isEmpty(localContent)) {
            return false;
        }
        String encryptedTokenFromLocal = BluetoothManager.getEncryptedToken();
        FindPhoneLog.logDebug("CommandSignVerifyUtil", "encryptedTokenFromLocal is empty: " + TextUtils.isEmpty(encryptedTokenFromLocal));
        // Only an exactly empty stored token starts a refresh. The refresh runs asynchronously, so
        // this call returns false even if the refresh later succeeds.
        if (TextUtils.equals(encryptedTokenFromLocal, "")) {
            refreshToken();
            FindPhoneLog.logDebug("CommandSignVerifyUtil", "is null, refreshToken");
            return false;
        }

        byte[] encryptedTokenBytes = Base64.decode(encryptedTokenFromLocal, Base64.DEFAULT);

        String plainText = "";
        try {
            SecurityKeyCipher cipher = SecurityKeyCipherProvider.getCipher();
            // Starting from an empty array means a missing cipher gives an empty plainText, which
            // fails at the check below.
            byte[] bytes = new byte[0];
            if (cipher != null) {
                bytes = cipher.aesDecryptByFixed(encryptedTokenBytes);
            }
            plainText = bytes == null ? "" : new String(bytes);
        } catch (SecurityKeyException e) {
            FindPhoneLog.logError("CommandSignVerifyUtil", e.getMessage());
        }
        if (TextUtils.isEmpty(plainText)) {
            FindPhoneLog.logError("CommandSignVerifyUtil", "token decrypt failed");
            return false;
        }
        // Content comes first and the decrypted token second, so the server must hash them in that
        // same order.
        String signLocal = SHAUtil.sha256(localContent.concat(plainText));

        // Only a 16-character prefix is compared. A hash shorter than 16 is used whole. The server
        // value must equal this prefix exactly, so a longer or shorter server value fails.
        String subSignFromLocal = signLocal.substring(0, Math.min(signLocal.length(), 16));

        boolean SignResult = TextUtils.equals(subSignFromLocal, signFromServer);

        FindPhoneLog.logDebug("CommandSignVerifyUtil", "subSignFromLocal: " + subSignFromLocal + " , signFromServer: " + signFromServer + " , SignResult: " + SignResult);
        return SignResult;
    }

    public static void refreshToken() {
        requestRefreshToken();
    }

    /**
     * Sends the client ID to the token refresh endpoint. The reply is parsed by
     * RefreshTokenResultParser and passed to the callback below.
     */
    public static void requestRefreshToken() {
        Map<String, String> tokenParams = new HashMap<String, String>();
        tokenParams.put("clientId", PushUtil.getClientId2());
        CommonParamsRequest tokenRequest = new CommonParamsRequest(1,
                "https://service.example/request/refreshtk", tokenParams, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo("CommandSignVerifyUtil", "refresh command token! object != null? " + (object != null));
                if (object instanceof CommandResultData) {
                    CommandResultData data = (CommandResultData) object;
                    // The stored token is replaced only on status 200. Any other status keeps the
                    // old value.
                    if (data.getStat() == 200) {
                        BluetoothManager.setEncryptedToken(data.getEncryptedToken());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Nothing is stored on error, so an empty token makes the next verification try
                // another refresh.
                FindPhoneLog.logError("CommandSignVerifyUtil", "refresh command token failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new RefreshTokenResultParser());
        DataRequester.getInstance().sendAsync(tokenRequest);
    }
}
