/*
 * Request that adds shared fields to its parameter map and, for method value 1, encodes that map
 * as a form body. Both constructors call normalizeParams after the superclass is built; it writes
 * sysToken, fills openId from the system account when blank, and adds app_ver and app_ver_n from
 * the package info. Entries are put straight into the map the caller passed, so that map is
 * changed and must be non-null and mutable.
 */
package request;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.net.DataCallback;
import app.net.DataRequest;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.FormBody;

/**
 * @des 用于拼装请求参数的请求
 */
public class CommonParamsRequest extends DataRequest {

    public CommonParamsRequest(int method, String url, Map body, DataCallback dataCallback) {
        super(method, url, body, dataCallback);
        normalizeParams(body);
    }

    public CommonParamsRequest(int method, String url, Map body, DataCallback dataCallback, JsonParser2 parser2) {
        super(method, url, body, dataCallback, parser2);
        normalizeParams(body);
    }
    @Override
    public void normalizeParams(Map params) {
        // The superclass step runs first, so the sysToken, openId and version values set below
        // replace any it wrote under the same keys.
        super.normalizeParams(params);
        // 增加sysToken
        params.put("sysToken", BluetoothManager.getActionSystemToken());
        // 如果传入的openId为空，则进行替换
        String openId = (String) params.get("openId");
        // Only a null or empty openId is replaced; a non-empty openId from the caller is kept.
        if (TextUtils.isEmpty(openId)) {
            params.put("openId", VivoSystemAccount.getAccount());
        }
        // 增加App版本号
        PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        // Without package info both version fields are left out.
        if (null != packageInfo) {
            // 增加app_ver参数
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
            // 增加app_ver_n参数
            params.put("app_ver_n", String.valueOf(packageInfo.versionName));
        }
    }


    @Override
    public JsonParser2 getParser() {
        return parser;
    }

    @Override
    public RequestBody getRequestBody() {
        int method = getMethod();
        // 仅POST请求构造表单请求体
        if (1 == method) {
            Map<String, String> params = getBody();
            FormBody.Builder formBody = new FormBody.Builder();
            // Entries with an empty key or value are dropped, so a blank sysToken or account
            // leaves that field out; with no usable entries an empty form body is still returned.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        formBody.add(key, value);
                    }
                }
            }
            return formBody.build();

        }
        // Any method value other than 1 gives no body.
        return null;
    }

    @Override
    public Map getBody() {
        Map params = (Map) super.getBody();
        return params == null ? null : (Map<String, String>) params;
    }
}
