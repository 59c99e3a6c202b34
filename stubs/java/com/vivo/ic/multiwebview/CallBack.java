// Stands in for the multi web view SDK's CallBack: a Java handler that a page calls by name through
// CommonWebView (data from the page, and the name of the page function that takes the reply).
package com.vivo.ic.multiwebview;

public interface CallBack {
    void onCallBack(String data, String callBackFunction);
}
