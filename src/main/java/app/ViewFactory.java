/*
 * Creates the ViewGroup used as the web view for a given Context.
 */
package app;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewFactory {
    ViewGroup createWebView(Context context);
}
