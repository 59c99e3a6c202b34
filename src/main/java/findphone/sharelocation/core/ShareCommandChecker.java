/*
 * Two guards run before a share command executes. One checks that sharing is switched on in
 * FindPhoneSetting. The other checks that the command targets this device by comparing an
 * MD5-derived device id. Only the first writes an execMsg into the caller's map.
 */
package findphone.sharelocation.core;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.MD5Util;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.sharelocation.data.ShareCommandData;

import java.util.Map;

/**
 * 共享指令校验工具，用于判断共享定位功能状态及指令数据合法性
 */
public abstract class ShareCommandChecker {
    private static final String TAG = "ShareCommandCheckUtil";

    public static boolean checkShareLocationEnabled(Map maps) {
        // The status must be exactly 1; an unset key reads as -1 and counts as off. The 40001
        // result text is left in maps for the caller's report.
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1) != 1) {
            String execMsg = CommandResultUtil.formatExecResult(40001, "");
            maps.put("execMsg", execMsg);
            FindPhoneLog.logError(TAG, "share location is close!");
            return false;
        }
        return true;
    }

    public static boolean checkEmmcid(ShareCommandData shareCommandData) {
        // Half of the MD5 of the local id must match the command's emmcid text exactly.
        String emmcid = MD5Util.md5Half(SystemIdUtils.getEmmcId());
        if (!TextUtils.equals(emmcid, shareCommandData.getEmmcid())) {
            FindPhoneLog.logError(TAG, "Emmcid not equal, drop it!");
            return false;
        }
        return true;
    }
}
