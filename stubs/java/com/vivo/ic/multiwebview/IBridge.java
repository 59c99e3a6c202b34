// Stands in for the multi web view SDK's IBridge: the page bridge of a CommonWebView (Java handlers
// the page calls, and calls into the page).
package com.vivo.ic.multiwebview;

public interface IBridge {
    void addJavaHandler(String name, CallBack callBack);

    void callJs(String function, CallBack callBack, String param);
}
