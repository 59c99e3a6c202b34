/*
 * A form-encoded request that adds shared fields to its body before sending. Each constructor
 * passes the caller's map to the base request and then runs normalizeParams on that same map, so
 * the caller's map gains the extra entries. normalizeParams adds the base class's parameters, the
 * system token, an account openId when none was given, activation lock details and the app
 * version. getRequestBody later turns the map into form fields.
 */
package app.net;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.NormalResponseParser;
import com.vivo.findphone.baselibrary.net.ResponseParser;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.FormBody;

public class CommonFormRequest extends TypedRequest {
    public CommonFormRequest(int requestMethod, String url, Map<String, String> body) {
        super(requestMethod, url, body, null, new NormalResponseParser());
        normalizeParams(body);
    }

    public CommonFormRequest(int requestMethod, String url, Map<String, String> body, TypedCallback callback) {
        super(requestMethod, url, body, callback, new NormalResponseParser());
        normalizeParams(body);
    }

    @Override
    public void normalizeParams(Map params) {
        super.normalizeParams(params);
        params.put("sysToken", BluetoothManager.getActionSystemToken());

        String openId = (String) params.get("openId");
        // A caller-supplied openId is kept. Only a missing or empty one is replaced by the system
        // account.
        if (TextUtils.isEmpty(openId)) {
            params.put("openId", VivoSystemAccount.getAccount());
        }

        if (ActivationLockUtil.isActivationLockEnabled()) {
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }

        PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        // Without package info, the two app version fields are left out.
        if (packageInfo != null) {
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
            params.put("app_ver_n", String.valueOf(packageInfo.versionName));
        }
    }

    @Override
    public ResponseParser getParser() {
        return parser;
    }

    @Override
    public RequestBody getRequestBody() {
        int method = getMethod();
        // Only method code 1 gets a form body; every other method returns null here. Entries with
        // an empty key or value are dropped, so {"bleStatus":"1","openId":""} sends just
        // bleStatus.
        if (1 == method) {
            Map<String, String> map = getBody();
            FormBody.Builder builder = new FormBody.Builder();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.add(key, value);
                    }
                }
            }
            return builder.build();
        }
        return null;
    }

    @Override
    public Map<String, String> getBody() {
        return (Map<String, String>)super.getBody();
    }
}
