/*
 * Builds a command result string: the code, two underscores, then an optional message. The whole
 * string is then URL-encoded as UTF-8.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 命令执行的返回结果的工具类
 */
public abstract class CommandResultUtil {
    /**
     * 命令执行结果、Url编码
     *
     * @param execRet             执行结果
     * @param execMsg             执行的附加信息
     * @return 返回值
     */
    public static String formatExecResult(int execRet, String execMsg) {
        String retMsg;
        if (TextUtils.isEmpty(execMsg)) {
            // An empty or null message still keeps the separator: code 5 gives "5__".
            retMsg = execRet + "__";
        } else {
            retMsg = execRet + "__" + execMsg;
        }
        FindPhoneLog.logInfo("CommandResultUtil", "execMsg: " + retMsg);
        try {
            // URLEncoder turns spaces into '+', so "1__not found" becomes "1__not+found"; letters,
            // digits and underscores are left unchanged.
            retMsg = URLEncoder.encode(retMsg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FindPhoneLog.logError("CommandResultUtil", e.getMessage());
        }
        return retMsg;
    }
}
