// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the
// callback of an API call or of the SDK set-up.
package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

public interface AISdkApiCallback {
    void onAiResult(int code, String msg, int apiType, ApiStat stat, Object... args);
}
