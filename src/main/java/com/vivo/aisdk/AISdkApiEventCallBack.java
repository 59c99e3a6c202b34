package com.vivo.aisdk;

import androidx.annotation.Keep;

import com.vivo.aisdk.model.ApiStat;

/**
 * API调用事件回调
 *
 */
@Keep
public abstract class AISdkApiEventCallBack {
    /**
     * 错误回调
     *
     * @param errorCode	错误码
     * @param error	错误文案
     * @param apiType	API类型
     * @param stat	API统计数据
     * @param args 其他参数
     */
    public void onError(int errorCode, String error, int apiType, ApiStat stat, Object... args) {

    }

    /**
     * 结果回调
     *
     * @param requestId 请求id
     * @param result	回调内容
     * @param apiType	API类型
     * @param stat	API统计数据
     * @param args 其他参数
     */
    public void onResult(String requestId, String result, int apiType, ApiStat stat, Object... args) {

    }
}
