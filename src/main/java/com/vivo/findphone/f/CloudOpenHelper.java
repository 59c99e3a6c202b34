package com.vivo.findphone.f;

import android.content.Context;

import com.vivo.findphone.manager.FindPhoneUiHelper;

import app.log.FindPhoneLog;

/**
 * The cloud side of opening find phone for FindPhoneUiHelper. Opening goes through the open
 * command ("o") in this version, so nothing is left running here for stop() to end; stop() only
 * logs that the flow was cut short.
 */
public class CloudOpenHelper {
    private final Context context;
    private final FindPhoneUiHelper helper;

    public CloudOpenHelper(Context context, FindPhoneUiHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * No work is cancelled here; this only logs whether the UI helper is still handling the flow.
     */
    public void stop() {
        FindPhoneLog.logInfo("CloudOpenHelper", "stop cloud open, handling: " + helper.isHandling());
    }
}
