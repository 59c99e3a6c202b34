/*
 * Builds requests to the IoT service and, while being constructed, stamps the caller's parameter
 * map with a system token, the account openId when none is given, the app version code and name
 * when package info is available, and the push client id. For method 1 the map becomes a
 * URL-encoded form body; getParser returns the parser passed to the constructor.
 */
package app.iot.net;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;

import app.net.DataCallback;
import app.net.DataRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class IotRequest extends DataRequest {

    public IotRequest(int method, String url, Map body, DataCallback callback, JsonParser2 parser) {
        super(method, url, body, callback, parser);
        // normalizeParams writes the common fields into the same map passed as body, so the
        // caller's map also gains them.
        normalizeParams(body);
    }

    @Override
    public JsonParser2 getParser() {
        return this.parser;
    }

    @Override
    public RequestBody getRequestBody() {
        // Only method 1 gets a form body; any other method makes this return null.
        if (1 == this.getMethod()) {
            final Map temp = getBody();
            final FormBody.Builder bd = new FormBody.Builder();
            if (temp != null && temp.size() > 0) {
                Iterator iterator = temp.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Keys and values are cast to String, and entries with an empty or null key or
                    // value are left out, so {openId: ""} sends no openId field.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        bd.add(key, value);
                    }
                }
            }
            return bd.build();
        }
        return null;
    }

    @Override
    public Map getBody() {
        return (Map) super.getBody();
    }

    @Override
    public void normalizeParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }
        super.normalizeParams(params);
        // sysToken and clientId are always overwritten, while openId keeps a non-empty value the
        // caller already supplied.
        params.put("sysToken", BluetoothManager.getActionSystemToken());
        if (TextUtils.isEmpty((CharSequence) params.get("openId"))) {
            params.put("openId", VivoSystemAccount.getAccount());
        }
        final PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        // Both version fields are added only when package info is available.
        if (packageInfo != null) {
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
            params.put("app_ver_n", String.valueOf(packageInfo.versionName));
        }
        params.put("clientId", PushUtil.getClientId2());
    }
}
