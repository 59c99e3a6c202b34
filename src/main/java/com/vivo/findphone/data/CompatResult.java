/*
 * Describes a compatibility check result as support, code and data ints, an optional permission
 * list and an arbitrary extra object. toJson renders these as a JSON string. It is Serializable,
 * and until setters change them the defaults give support 1, code 0 and data 0.
 */
package com.vivo.findphone.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult implements Serializable {
    /**
     * These are the values defined for code. CODE_DISABLE_DATA_COMPAT_OLD is positive 4 while the
     * other disable codes are negative, so a disabled result is identified by exact comparison,
     * not by sign.
     */
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8;
    public static final int CODE_DISABLE_DATA_COMPAT_OLD = 4;
    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;
    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16;
    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2;
    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1;
    public static final int CODE_ENABLED = 1;
    /**
     * These are the values defined for data. The field starts at 0, which equals DATA_EMPTY.
     */
    public static final int DATA_CONTAINS = 1;
    public static final int DATA_EMPTY = 0;
    public static final int DATA_OTHERS = -1;
    /**
     * These are the values defined for support. The field is initialized to 1, which equals
     * SUPPORT_ENABLED.
     */
    public static final int SUPPORT_DISABLE = 0;
    public static final int SUPPORT_ENABLED = 1;
    private int code;
    private int data;
    private Object extra;
    private String[] permissions;
    private int support = 1;

    public int getCode() {
        return this.code;
    }

    public int getData() {
        return this.data;
    }

    public Object getExtra() {
        return this.extra;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    public int getSupport() {
        return this.support;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    /**
     * The keys "support", "code" and "data" are always written. The output string is built even if
     * a put fails.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("support", this.support);
            json.put("code", this.code);
            json.put("data", this.data);
            String[] permissionArray = this.permissions;
            // "permissions" is added only for a non-null, non-empty array, so readers must treat a
            // missing key as no permissions.
            if (permissionArray != null && permissionArray.length > 0) {
                JSONArray permissionJson = new JSONArray();
                for (String permission : this.permissions) {
                    permissionJson.put(permission);
                }
                json.put("permissions", permissionJson);
            }
            // Put as given; when extra is null, JSONObject.put removes the key, so "extra" is
            // absent from the output.
            json.put("extra", this.extra);
        } catch (JSONException e) {
            // On failure, the trace is printed and the partially filled object is still returned
            // as a string.
            e.printStackTrace();
        }
        return json.toString();
    }
}
