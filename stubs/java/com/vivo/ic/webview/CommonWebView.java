// Stands in for the web view SDK's CommonWebView (com.vivo.ic.webview): a real android.webkit.WebView
// that knows the screen it is shown on. The static field b marks that the SDK is present.
package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;

public class CommonWebView extends android.webkit.WebView implements IBridge {
    public static int b = 1;

    public CommonWebView(Context context) {
        super(context);
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
