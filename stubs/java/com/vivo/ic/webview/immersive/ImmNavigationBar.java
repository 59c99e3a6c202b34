// Stands in for the web view SDK's ImmNavigationBar: the immersive title bar over a CommonWebView
// (colour, alpha, back icon and title that follow the page's scrolling).
package com.vivo.ic.webview.immersive;

import com.vivo.ic.webview.CommonWebView;

public interface ImmNavigationBar {
    CommonWebView getCommonWebView();

    float getImmAlpha();

    int getImmColor(int defaultColor);

    int getImmAlphaOffset();

    float getImmBackIconAlpha();

    int getImmBackIconColor();

    float getImmTitleAlpha();

    int getImmTitleColor();

    int getImmHeight();

    int getImmWidth();

    void reset();

    void setCommonWebView(CommonWebView webView);

    void setImmAlpha(float alpha);

    void setImmAlphaOffset(int offset);

    void setImmBackIconAlpha(float alpha);

    void setImmBackIconColor(int color);

    void setImmColor(int color);

    void setImmTitleAlpha(float alpha);

    void setImmTitleColor(int color);

    void setImmTitleText(String title);
}
