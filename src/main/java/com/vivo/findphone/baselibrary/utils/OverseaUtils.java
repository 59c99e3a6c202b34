/*
 * Reads the account region code and treats the device as registered in China when that code is CN
 * in any letter case or is empty. A failed lookup leaves the code empty, so errors also count as
 * China.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import app.log.FindPhoneLog;

public abstract class OverseaUtils {
    public static String getRegionCode() {
        String regionCode = "";
        try {
            regionCode = BBKAccountManager.getInstance().getAccountRegionCode();
        } catch (Exception e) {
            FindPhoneLog.logInfo("OverseaUtil", "getRegionCode e : " + e);
        }
        FindPhoneLog.logInfo("OverseaUtil", "getRegionCode regionCode : " + regionCode);
        return regionCode;
    }

    public static boolean isRegisteredInChina() {
        String regionCode = getRegionCode();
        if ("CN".equalsIgnoreCase(regionCode) || TextUtils.isEmpty(regionCode)) {
            FindPhoneLog.logInfo("OverseaUtil", "isRegisteInChina true");
            return true;
        }
        return false;
    }
}
