/*
 * Receives the result of a heap dump started by JavaCrashHandler.oomFeature. Success is only
 * logged, while a failure's numeric code and message go back to the handler to be reported as an
 * event.
 */
package com.vivo.ic.crashcollector.handler;

import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.vct.HprofDumper;

class HprofDumpListener implements HprofDumper.OnDumpCompleteListener {
    final JavaCrashHandler crashHandler;

    public HprofDumpListener(JavaCrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void onComplete(String path) {
        LogUtil.i("JavaCrashHandler", "vct hprof dump complete");
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        LogUtil.i("JavaCrashHandler", "vct hprof dump error:" + errorCode + errorMsg);
        String codeStr = String.valueOf(errorCode);
        crashHandler.reportOOM(codeStr, errorMsg);
    }
}
