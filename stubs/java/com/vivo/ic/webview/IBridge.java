// Stands in for the web view SDK's IBridge (com.vivo.ic.webview): the page bridge of its
// CommonWebView, handed to its view client.
package com.vivo.ic.webview;

public interface IBridge {
}
