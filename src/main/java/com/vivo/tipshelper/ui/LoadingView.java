/*
 * Loading view that, once inflated, binds a progress bar and a text label and moves the bar down
 * below the status bar. setProgress forwards values to the bar once it exists.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.findphone.R;

import app.sysinfo.SystemInfoUtils;

/**
 * 通用加载进度View
 */
public class LoadingView extends RelativeLayout {
    public VProgressBar progressBar;
    public TextView loadTextView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.loadTextView = this.findViewById(R.id.load_text);
        this.progressBar = this.findViewById(R.id.progress);
        // The inflated layout must hold R.id.progress as a direct child of this RelativeLayout for
        // this cast to work. The top margin equals the status bar height, so the bar is not drawn
        // under it.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.progressBar
                .getLayoutParams();
        p.topMargin = SystemInfoUtils.getStatusBarHeight(getContext());
        this.progressBar.setLayoutParams(p);
    }

    public void setProgress(int progress) {
        // progressBar stays null until inflation finishes, so calls made before that are silently
        // dropped.
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }
    }
}
