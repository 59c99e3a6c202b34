/*
 * Toolbar that, at construction, becomes focusable, sets its title margin and navigation icon and,
 * from API 28, marks itself an accessibility heading. Title and toolbar clicks can scroll a
 * ScrollView or web view back to the top through ScrollToTopHelper. setScrollView hands scrolling
 * views to one TitleBottomDividerToggle, created once and kept. titleDividerVisible mirrors the
 * last value passed to setTitleDividerVisibility so callers can read it back.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.findphone.baselibrary.utils.ScrollToTopHelper;
import com.vivo.findphone.baselibrary.utils.TitleBottomDividerToggle;
import com.vivo.ic.multiwebview.CommonWebView;

public class HeaderView extends VToolbar {

    public boolean titleDividerVisible = false;
    public TitleBottomDividerToggle dividerToggle;

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupToolbar();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vToolbarStyle);
    }

    public void setupToolbar() {
        setFocusable(true);
        setTitleMarginDimen(50);
        // 设置标题为一个无障碍的标题导航节点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setAccessibilityHeading(true);
        }
        setNavigationIcon(3859);
    }

    public void bindTitleScrollToTop(ScrollView scrollView) {
        setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollToTopHelper.getInstance().scrollViewToTop(scrollView);
            }
        });
        // The same scroll-to-top action is set on the toolbar itself, not only on the title.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollToTopHelper.getInstance().scrollViewToTop(scrollView);
            }
        });
    }

    public boolean isTitleDividerVisible() {
        return this.titleDividerVisible;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setScrollView(View scrollView) {
        if (scrollView == null) {
            return;
        }
        // The toggle is created on the first call only, with the Lifecycle of the first view's
        // context when that is a FragmentActivity and null otherwise. Later calls attach further
        // views to the same toggle.
        if (dividerToggle == null) {
            Context context = scrollView.getContext();
            Lifecycle lifecycle = context instanceof FragmentActivity ? ((FragmentActivity) context).getLifecycle() : null;
            dividerToggle = new TitleBottomDividerToggle(lifecycle, this);
        }
        dividerToggle.attachScrollListener(scrollView);
    }

    @Override
    public void setTitleDividerVisibility(boolean visibility) {
        // 记录标题分割线是否可见
        titleDividerVisible = visibility;
        super.setTitleDividerVisibility(visibility);
    }


    public void setWebViewTitleClickToTop(CommonWebView webView) {
        if (webView != null) {
            // A null web view leaves any existing title click listener in place.
            setOnTitleClickListener(v -> scrollWebViewToTop(webView, v));
        }
    }

    public static void scrollWebViewToTop(CommonWebView webView, View v) {
        ScrollToTopHelper.getInstance().scrollWebViewToTop(webView);
    }
}
