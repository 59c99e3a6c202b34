// Stand-in for the widget library's resource-mapping context (com.torviria.resmap.bridge.ContextBridge): a ContextWrapper through
// which the widgets read their resources. No per-ROM resource table is bundled, so it reads the app's own resources.
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }
}
