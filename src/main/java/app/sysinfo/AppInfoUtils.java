/*
 * Fetches app package entries from the server, files each package name into shared lists by its
 * independentApp and specialTag flags, and builds semicolon-separated descriptions of those
 * packages as installed. loadAppPackages drives fetchAppPackageList, which posts device info and
 * hands the response to parseAppDataEntries; the two build methods only read the lists and return
 * an empty string until a load has filled them. Copy-on-write lists let a build iterate while
 * another thread adds.
 */
package app.sysinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.DataEntry;
import com.vivo.tipshelper.util.common.SLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppInfoUtils {

    /**
     * Packages flagged independentApp; a non-empty list tells loadAppPackages the data is already
     * loaded.
     */
    public static List independentAppPackages = new CopyOnWriteArrayList<String>();
    public static List specialTagPackages = new CopyOnWriteArrayList<String>();
    public static List packageCache = new CopyOnWriteArrayList();

    /**
     * Builds package,versionCodeForTips entries joined by semicolons, for example pkgA,3;pkgB,0,
     * using 0 when the meta-data key is absent.
     */
    public static String buildMetaInfo(Context context) {
        StringBuilder appMetaInfo = new StringBuilder();
        int versionCodeForTips = 0;
        Iterator packageNames;
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        packageNames = specialTagPackages.iterator();
        while (packageNames.hasNext()){
            ApplicationInfo app = null;
            try {
                packageName = (String)packageNames.next();
                // A package that is not installed throws NameNotFoundException, and one without a
                // meta-data bundle fails on app.metaData; both are logged below and left out.
                app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (null != app) {
                    versionCodeForTips = app.metaData.getInt("versionCodeForTips", 0);
                    // The builder is empty only before the first entry, so separators go between
                    // entries.
                    if (TextUtils.isEmpty(appMetaInfo)) {
                        appMetaInfo.append(app.packageName);
                    } else {
                        appMetaInfo.append(";").append(app.packageName);
                    }
                    appMetaInfo.append(",").append(versionCodeForTips);
                }
            }catch (Exception e) {
                SLog.v("AppInfoUtils", "e = " + e.getMessage());
            }
        }
        SLog.d("AppInfoUtils", "metainfo = " + appMetaInfo.toString());
        return appMetaInfo.toString();
    }

    /**
     * Returns null for empty input, for a stat other than 200, or on a JSONException such as a
     * missing data array; an empty data array gives an empty list.
     */
    public static List<DataEntry> parseAppDataEntries(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String stat = jsonObject.optString("stat");
            if (TextUtils.equals("200", stat)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<DataEntry> dataEntries = new ArrayList<DataEntry>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json1 = jsonArray.optJSONObject(i);
                    // Missing fields default to 0 or the empty string, so an entry without flags
                    // lands in neither list.
                    int id = json1.optInt("id");
                    String appName = json1.optString("appName");
                    String appPackage = json1.optString("appPackage");
                    int independentApp = json1.optInt("independentApp");
                    int specialTag = json1.optInt("specialTag");
                    DataEntry dataEntry = new DataEntry();
                    dataEntry.setId(id);
                    dataEntry.setAppName(appName);
                    dataEntry.setAppPackage(appPackage);
                    dataEntry.setIndependentApp(independentApp);
                    dataEntry.setSpecialTag(specialTag);
                    dataEntries.add(dataEntry);
                }
                return dataEntries;
            }
        } catch (JSONException e) {
            SLog.e("AppInfoUtils", e);
        }
        return null;
    }

    /**
     * Returns false without a network call once independentAppPackages has entries, and true after
     * any fetch attempt, even one returning null. A response with only specialTag entries leaves
     * that list empty, so the next call fetches again.
     */
    public static boolean loadAppPackages() {
        if (independentAppPackages.size() > 0) {
            SLog.v("AppInfoUtils", "apppackage not null");
            return false;
        }
        List<DataEntry> dataEntries = fetchAppPackageList();
        if (null != dataEntries && dataEntries.size() > 0) {
            for(int i = 0; i < dataEntries.size(); i++) {
                String appPackage = dataEntries.get(i).getAppPackage();
                // A package with both flags set is added to both lists, and contains keeps
                // duplicates out.
                if (dataEntries.get(i).getIndependentApp() == 1 && !independentAppPackages.contains(appPackage)) {
                    independentAppPackages.add(appPackage);
                }
                if (dataEntries.get(i).getSpecialTag() == 1 && !specialTagPackages.contains(appPackage)) {
                    specialTagPackages.add(appPackage);
                }
            }
        }
        return true;
    }


    /**
     * Builds package,versionCode,versionName entries joined by semicolons, such as pkgA,12,1.2;
     * uninstalled packages are logged and skipped.
     */
    public static String buildAppInfo(Context context) {
        StringBuilder appInfo = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        Iterator packageNames = independentAppPackages.iterator();
        while (packageNames.hasNext()) {
            String packageName = (String) packageNames.next();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_GIDS);
                if (TextUtils.isEmpty(appInfo)) {
                    appInfo.append(packageInfo.packageName).append(",")
                            .append(packageInfo.versionCode).append(",")
                            .append(packageInfo.versionName);
                } else {
                    appInfo.append(";").append(packageInfo.packageName).append(",")
                            .append(packageInfo.versionCode).append(",")
                            .append(packageInfo.versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e("AppInfoUtils", "e = " + e.getMessage());
            }
        }
        SLog.v("AppInfoUtils", "appinfo = " + appInfo.toString());
        return appInfo.toString();
    }

    /**
     * Posts the base device info as a URL-encoded form and returns the parsed entries on HTTP 200,
     * or null for any other status or an IOException.
     */
    public static List fetchAppPackageList() {
        String host = LibUtil.getBaseUrl() + "/v5/tips/getAppPackageInfo";
        SLog.i("AppInfoUtils" ,"host = " + host);
        OutputStream outputStream = null;
        String response = "";
        Map params = SystemInfoUtils.getBaseDeviceInfo();
        try {
            SLog.i("AppInfoUtils" ,"origin_url = " + params);
            StringBuffer strBuf = new StringBuffer();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            // Each pair becomes name=value&, so {a: "x y", b: "1"} gives a=x+y&b=1 once the
            // trailing & is removed.
            for (Map.Entry<String, String> entry :entrySet) {
                String name = entry.getKey();
                String pwd = entry.getValue();
                // 对请求参数进行encode 把key和value分别进行encode
                String encodeName = URLEncoder.encode(name, "utf-8");
                String encodePwd = URLEncoder.encode(pwd, "utf-8");
                strBuf.append(encodeName).append("=").append(encodePwd).append("&");
            }
            // With no parameters, deleteCharAt(-1) throws StringIndexOutOfBoundsException, which
            // the IOException handler does not catch.
            strBuf.deleteCharAt(strBuf.length()-1);
            SLog.i("AppInfoUtils" ,"url = " + strBuf.toString());
            // After URL encoding the text is plain ASCII, so this byte count matches the
            // Content-Length sent.
            byte[] entitydata = strBuf.toString().getBytes();

            URL url = new URL(network.config.NetworkConfig.toServerUrl(host));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 表示 表单形式发送文本，post传参必须加
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
            outputStream = conn.getOutputStream(); // 获取向服务器写内容的流对象
            outputStream.write(entitydata);
            // Reading the response code sends the request; the second call returns the same
            // status.
            SLog.i("AppInfoUtils", "code = " + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                if (inputStream != null) {
                    try {
                        // Bytes are gathered in 1 KB reads and decoded only at the end, so a UTF-8
                        // character split across reads still decodes correctly.
                        while ((len = inputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        response = new String(baos.toByteArray(), "utf-8");
                    } finally {
                        baos.close();
                        inputStream.close();
                    }
                }
                SLog.i("AppInfoUtils", "response = " + response);
                return parseAppDataEntries(response);
            }
        } catch (IOException e) {
            SLog.e("AppInfoUtils", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
