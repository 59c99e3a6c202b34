package com.vivo.findphone.baselibrary.utils.log;

import android.content.Context;

/**
 * 日志写入到文件的接口。
 */
public interface LogPrinter {
    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 打印日志到文件
     */
    void log(Object object);
}
