/*
 * Adds page collection to titled screens. Collection starts after the base onCreate has built the
 * views, and it ends on finish and again on destroy, so a finished screen calls endPageCollect
 * twice.
 */
package com.vivo.findphone.ui;

import android.os.Bundle;

import com.vivo.findphone.utils.DeviceUtils;

public abstract class BaseTitleCollectActivity extends BaseTitleActivity {

    @Override
    public void finish() {
        super.finish();
        DeviceUtils.endPageCollect(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.startPageCollect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceUtils.endPageCollect(this);
    }
}
