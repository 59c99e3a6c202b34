// Stands in for the multi web view SDK's CallBack2: a page handler that also takes the call's extra
// argument; CommonWebView gives it both forms of the call.
package com.vivo.ic.multiwebview;

public interface CallBack2 extends CallBack {
    void onCallBack(String data, String callBackFunction, String extra);
}
