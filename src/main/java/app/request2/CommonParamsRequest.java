/*
 * Form-encoded network request that adds common device and account fields to its parameter map
 * before sending. The constructor hands the map to the base request and then adds the shared
 * fields to that same map, so the caller's map is changed in place. getRequestBody later turns the
 * body map into form fields and leaves out empty ones.
 */
package app.request2;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;

import app.net.DataRequest;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;

public class CommonParamsRequest extends DataRequest {

    public CommonParamsRequest(int i, String str, Map map, JsonParser2 jsonParser) {
        super(i, str, map, null, jsonParser);
        // Runs after the base constructor, so the fields go into the map that the base already
        // holds.
        normalizeParams(map);
    }

    @Override // app.net.DataRequest
    public void normalizeParams(Map map) {
        super.normalizeParams(map);
        map.put("sysToken", BluetoothManager.getActionSystemToken());
        if (TextUtils.isEmpty((CharSequence) map.get("openId"))) {
            map.put("openId", VivoSystemAccount.getAccount());
        }
        // Activation-lock version and fingerprint are sent only while the lock is enabled; the
        // version is "2" or "1".
        if (ActivationLockUtil.isActivationLockEnabled()) {
            map.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            map.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }
        PackageInfo packageInfo2 = AppUtils2.getInstance().getPackageInfo2();
        if (packageInfo2 != null) {
            // String.valueOf turns a null versionName into the text "null" rather than leaving the
            // key out.
            map.put("app_ver", String.valueOf(packageInfo2.versionCode));
            map.put("app_ver_n", String.valueOf(packageInfo2.versionName));
        }
    }

    @Override // app.net.DataRequest
    public JsonParser2 getParser() {
        return this.parser;
    }

    @Override // app.net.DataRequest
    public okhttp3.RequestBody getRequestBody() {
        // Only method code 1 gets a body; any other method returns null.
        if (1 != getMethod()) {
            return null;
        }
        Map body = getBody();
        FormBody.Builder aVar = new FormBody.Builder();
        // A null or empty body yields an empty form rather than null.
        if (body != null && body.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) body.entrySet()) {
                String str = (String) entry.getKey();
                // Keys and values are cast to String, so a non-String entry throws
                // ClassCastException. Entries with an empty key or value are skipped; for example,
                // a deviceFingerPrint of "" is not sent.
                String str2 = (String) entry.getValue();
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                    aVar.add(str, str2);
                }
            }
        }
        return aVar.build();
    }

    @Override // app.net.DataRequest
    public Map getBody() {
        return (Map) super.getBody();
    }
}
