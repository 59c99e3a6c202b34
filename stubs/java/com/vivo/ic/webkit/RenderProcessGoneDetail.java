// Stands in for the vendor web kit's RenderProcessGoneDetail: the platform detail it wraps.
package com.vivo.ic.webkit;

public class RenderProcessGoneDetail {
    private final android.webkit.RenderProcessGoneDetail detail;

    public RenderProcessGoneDetail(android.webkit.RenderProcessGoneDetail detail) {
        this.detail = detail;
    }

    public boolean didCrash() {
        return detail.didCrash();
    }

    public int rendererPriorityAtExit() {
        return detail.rendererPriorityAtExit();
    }
}
