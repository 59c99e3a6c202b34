/*
 * Holds authority and login flags plus the running SDK level, and converts the two flags to and
 * from a JSON string.
 */
package com.vivo.findphone.data;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCompatInfo {
    public static final int FOLDABLE = 2;
    public static final int PHONE = 0;
    public static final int TABLET = 1;
    public boolean isAuthority = false;
    public boolean isLogin = false;
    /**
     * Taken from the running device when the object is created. toJson omits it, so it never
     * travels through the JSON form.
     */
    public int systemVersion = Build.VERSION.SDK_INT;

    public DeviceCompatInfo() {
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isAuthority", this.isAuthority);
            json.put("isLogin", this.isLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public DeviceCompatInfo(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // optBoolean yields false for a missing or non-boolean key, so partial JSON still
            // produces a usable object.
            this.isAuthority = json.optBoolean("isAuthority");
            this.isLogin = json.optBoolean("isLogin");
        } catch (Exception e) {
            // Malformed input is printed rather than thrown, and both flags keep their false
            // defaults.
            e.printStackTrace();
        }
    }
}
