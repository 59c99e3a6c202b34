/*
 * Prepares a form request: the constructor hands its parameter map to the superclass, then
 * normalizeParams adds a system token, an openid fallback, the app version code, the push client
 * id and a geofence support flag. For method 1, getRequestBody reads the map back through getBody
 * and turns it into an OkHttp FormBody, dropping entries whose key or value is empty.
 */
package app.request;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import app.net.DataCallback;
import app.net.DataRequest;

import findphone.sharelocation.core.GeoFenceAieUtil;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormRequest extends DataRequest {

    public FormRequest(int method, String url, Map body, DataCallback callback, JsonParser2 parser) {
        super(method, url, body, callback, parser);
        // Runs after the superclass constructor and writes the extra entries into the map object
        // that was passed in.
        normalizeParams(body);
    }

    @Override
    public void normalizeParams(Map params) {
        super.normalizeParams(params);
        // Written unconditionally, so any sysToken the caller supplied is replaced.
        params.put("sysToken", BluetoothManager.getShareLocationSysToken());
        CharSequence openId = (CharSequence) params.get("openid");
        // A missing or empty openid falls back to the system account, while a non-empty one from
        // the caller is kept.
        if (TextUtils.isEmpty(openId)) {
            openId = VivoSystemAccount.getAccount();
            params.put("openid", openId);
        }
        PackageInfo info = AppUtils2.getInstance().getPackageInfo2();
        if (info != null) {
            params.put("appVer", String.valueOf(info.versionCode));
        }
        params.put("clientId", PushUtil.getClientId2());
        boolean isInstalled = GeoFenceAieUtil.isAieEngineInstalled();
        params.put("supportGeofence", isInstalled ? "1" : "0");

    }

    @Override
    public JsonParser2 getParser() {
        return parser;

    }
    
    @Override
    public RequestBody getRequestBody() {
        // 1 is the POST method
        if(1 == getMethod()){
            Map<String, String> params = getBody();
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // TextUtils.isEmpty treats null as empty, so if PushUtil returns null or an
                    // empty clientId, that key is put in the map but never reaches the form body.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.add(key, value);
                    }
                }
            }
            return builder.build();
        }
        // Other methods get no body here.
        return null;
    }

    @Override
    public Map getBody() {
        return (Map) super.getBody();
    }
}
