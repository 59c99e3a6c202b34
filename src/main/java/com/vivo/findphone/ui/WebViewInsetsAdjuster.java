package com.vivo.findphone.ui;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.vivo.findphone.baselibrary.ui.WebViewWindowInsetsListener;

/**
 * Raises the web page above the soft keyboard while the page asks for it (setIsNeedRaiseWebView):
 * when attached, the content view gets a bottom padding of the keyboard's height above the
 * navigation bar; detaching takes the padding away.
 */
public class WebViewInsetsAdjuster implements WebViewWindowInsetsListener.InsetsCallback {
    private View contentView;

    public void attach(Activity activity, WebViewWindowInsetsListener listener) {
        contentView = activity.findViewById(android.R.id.content);
        listener.addCallback(this);
        if (contentView != null) {
            // Asks for insets right away so the padding fits a keyboard that is already open,
            // without waiting for the next inset change.
            contentView.requestApplyInsets();
        }
    }

    public void detach(WebViewWindowInsetsListener listener) {
        listener.removeCallback(this);
        if (contentView != null) {
            // Sets the bottom padding back to 0, whatever it was before attach.
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), 0);
        }
    }

    @Override
    public WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        if (contentView != null) {
            // Example: a keyboard inset of 900 with a navigation bar of 120 gives a padding of
            // 780. With the keyboard hidden, 0 minus 120 is clamped to 0.
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), Math.max(imeBottom - navBottom, 0));
        }
        // The insets are passed on unchanged.
        return insets;
    }
}
