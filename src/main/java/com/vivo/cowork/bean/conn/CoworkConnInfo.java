/*
 * Holds a connection's type, state and status code plus a raw JSON extra-info string, and lazily
 * parses that string into a BR or P2P extra-info object depending on the connection type. Each
 * getter caches a successful parse, so later calls reuse it; a parse that yields null leaves the
 * cache empty and is tried again on the next call. setConnExtraInfo does not clear either cache,
 * so an object parsed earlier is still returned after the string changes.
 */
package com.vivo.cowork.bean.conn;

import android.text.TextUtils;

import e8.ShareLocationView;

import org.json.JSONException;
import org.json.JSONObject;

public class CoworkConnInfo {

    private int mConnectType;
    private int mConnectState;
    private int mStatusCode;
    private String mConnExtraInfo;
    private CoworkBRConnExtraInfo mBRConnExtraInfo;
    private CoworkP2PConnExtraInfo mP2PConnExtraInfo;

    public CoworkConnInfo() {
    }

    public CoworkConnInfo(int connectType, int connect) {
        mConnectType = connectType;
        mConnectState = connect;
    }

    public int getConnectType() {
        return this.mConnectType;
    }

    public int getConnectState() {
        return this.mConnectState;
    }

    public int getStatusCode() {
        return this.mStatusCode;
    }

    public String getConnExtraInfo() {
        return mConnExtraInfo;
    }

    public void setConnExtraInfo(String connExtraInfo) {
        this.mConnExtraInfo = connExtraInfo;
    }

    public CoworkBRConnExtraInfo getBRConnExtraInfo() {
        if (mBRConnExtraInfo != null) {
            return mBRConnExtraInfo;
        }

        // Only types 67108864 and 4 carry BR extra info; any other type gives null without
        // parsing.
        if (mConnectType != 67108864 && mConnectType != 4) {
            return null;
        }

        if (TextUtils.isEmpty(mConnExtraInfo)) {
            return null;
        }

        // Parse the MAC address out of the JSON extra info
        CoworkBRConnExtraInfo info = null;
        try {
            // optString does not throw on a missing mMac key, so only malformed JSON reaches the
            // catch.
            String mac = new JSONObject(mConnExtraInfo).optString("mMac");
            info = new CoworkBRConnExtraInfo(mac);
        } catch (JSONException e) {
            ShareLocationView.d("GsonUtils", "toCoworkBRConnExtraInfo, error: " + e.getMessage());
        }
        // On a JSON error info is still null, so null is cached and returned.
        mBRConnExtraInfo = info;
        return mBRConnExtraInfo;
    }

    public CoworkP2PConnExtraInfo getP2PConnExtraInfo() {
        if (mP2PConnExtraInfo != null) {
            return mP2PConnExtraInfo;
        }

        // Mirrors the BR path, but accepts only types 16777216 and 1 and reads mIP instead of
        // mMac.
        if (mConnectType != 16777216 && mConnectType != 1) {
            return null;
        }

        if (TextUtils.isEmpty(mConnExtraInfo)) {
            return null;
        }

        // Parse the IP address out of the JSON extra info
        CoworkP2PConnExtraInfo info = null;
        try {
            String ip = new JSONObject(mConnExtraInfo).optString("mIP");
            info = new CoworkP2PConnExtraInfo(ip);
        } catch (JSONException e) {
            ShareLocationView.d("GsonUtils", "toCoworkP2PConnExtraInfo, error: " + e.getMessage());
        }
        mP2PConnExtraInfo = info;
        return mP2PConnExtraInfo;
    }

    public void setConnectType(int connect) {
        this.mConnectType = connect;
    }

    public void setConnectState(int state) {
        this.mConnectState = state;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }
}
