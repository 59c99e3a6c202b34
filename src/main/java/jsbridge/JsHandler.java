package jsbridge;

import com.vivo.ic.multiwebview.CommonWebView;

/**
 * Registers the find network functions on a web page and answers its pending open request.
 */
public interface JsHandler {
    void attach(DeviceRecord record, CommonWebView webView);

    void onResult(int result);

    /**
     * Forwards to attach, so an implementer needs only attach and onResult.
     */
    default void bindActivity(DeviceRecord record, CommonWebView webView) {
        attach(record, webView);
    }

    default void onOpenFindNetworkResult(int result) {
        onResult(result);
    }
}
