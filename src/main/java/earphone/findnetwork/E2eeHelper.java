package earphone.findnetwork;

import android.content.Context;

import app.log.FindPhoneLog;
import app.util.FingerprintUtil;

import com.vivo.e2ee.api.E2EEApi;
import com.vivo.e2ee.api.IE2EECallbacks;
import com.vivo.e2ee.api.IE2EERequests;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

/**
 * The find network's use of the end-to-end encryption service: whether this phone has it, whether
 * it is enabled, enabling it, exporting the public key and decrypting what another phone found.
 */
public abstract class E2eeHelper {
    private static final String TAG = "FindNetWork|E2eeHelper";

    public static boolean isE2eeSupported() {
        // Asked with the application context.
        return E2EEApi.getInstance().isE2eeFeatureSupport(AppUtils2.getInstance().getContext());
    }

    /**
     * The caller identity that the service checks on each request: the signed-in account's token,
     * this app's package and the hash of its signing key.
     */
    private static void setCaller(Context context, IE2EERequests.BaseRequest request) {
        // Every request except the enabled query carries this identity. It is set before the
        // request's own fields.
        request.setBizToken(AccountUtil.getVivoToken());
        request.setPackageName(context.getPackageName());
        request.setPubKeyHash(FingerprintUtil.getAppSignatureHash(context));
    }

    public static void queryE2eeEnabled(Context context, IE2EECallbacks.IE2EERequestCallback callback) {
        FindPhoneLog.logDebug(TAG, "queryE2eeEnabled");
        // Sent without the caller identity.
        E2EEApi.getInstance().isE2EEEnabled(context, new IE2EERequests.QueryE2EEEnableRequest(), callback);
    }

    public static void enableE2ee(Context context, IE2EECallbacks.IE2EERequestCallback callback) {
        FindPhoneLog.logDebug(TAG, "enableE2ee");
        IE2EERequests.EnableE2EERequest request = new IE2EERequests.EnableE2EERequest();
        setCaller(context, request);
        E2EEApi.getInstance().enableE2EEService(context, request, callback);
    }

    public static void exportPublicKey(Context context, IE2EECallbacks.IE2EERequestCallback callback) {
        FindPhoneLog.logDebug(TAG, "exportPublicKey");
        IE2EERequests.ExportPkRequest request = new IE2EERequests.ExportPkRequest();
        setCaller(context, request);
        // The key is exported for RSA-2048 with OAEP.
        request.setDEKType(IE2EERequests.EncryptRequest.DEK_TYPE_RSA_2048_OAEP);
        E2EEApi.getInstance().exportPk(context, request, callback);
    }

    /**
     * Decrypts data that was encrypted for this account's find network key.
     */
    public static void findDecrypt(Context context, String secureBaseId, String keyId, String e2eeId,
                                   byte[] pk, byte[] data, IE2EECallbacks.IE2EERequestCallback callback) {
        FindPhoneLog.logDebug(TAG, "findDecrypt");
        IE2EERequests.FindDecryptRequest request = new IE2EERequests.FindDecryptRequest();
        setCaller(context, request);
        // The ids, key and data are passed on as given and are not checked here.
        request.setSecureBaseId(secureBaseId);
        request.setDEKKeyId(keyId);
        request.setE2EEId(e2eeId);
        request.setPk(pk);
        request.setData(data);
        E2EEApi.getInstance().decrypt(context, request, callback);
    }
}
