/*
 * Logs the raw reply, then uses Gson to deserialize it into the given class and casts the result
 * to BaseData.
 */
package com.vivo.findphone.baselibrary.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.log.FindPhoneLog;

public class NormalResponseParser extends ResponseParser {

    private static final String TAG = "NormalParser";

    @Override
    public BaseData parseData(String jsonStr, Class clazz) {
        FindPhoneLog.logDebug(TAG, "parseData: " + jsonStr);
        BaseData baseData = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // Empty input returns null early; a Gson error, or a class that is not a BaseData, is
        // logged and also gives null.
        try {
            baseData = (BaseData) new Gson().fromJson(jsonStr, clazz);
            FindPhoneLog.logDebug(TAG, "parseData: " + baseData);
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "parseData error", e);
        }
        return baseData;
    }
}
