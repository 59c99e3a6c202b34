// Stand-in for the widget library's progress bar (com.torviria.widget.components.progress.VProgressBar): an indeterminate
// circular android ProgressBar tinted with the theme color.
package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

public class VProgressBar extends ProgressBar {
    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminateTintList(ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(context)));
        setProgressTintList(ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(context)));
    }
}
