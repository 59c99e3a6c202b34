// Stand-in for the widget library's popup list row (com.torviria.widget.popup.VListItemView): a FrameLayout that tells its popup
// (through the popup's handler, message 100) when its configuration changes.
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VListItemView extends FrameLayout {
    public static final int MSG_CONFIG_CHANGED = 100;
    private Handler handler;

    public VListItemView(Context context) {
        this(context, null);
    }

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (handler != null && !handler.hasMessages(MSG_CONFIG_CHANGED)) {
            handler.sendEmptyMessage(MSG_CONFIG_CHANGED);
        }
    }
}
