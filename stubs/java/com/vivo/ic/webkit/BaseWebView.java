// Stands in for the vendor web kit's BaseWebView: the common base of the vendor's web views, a
// com.vivo.ic.webkit.WebView.
package com.vivo.ic.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
