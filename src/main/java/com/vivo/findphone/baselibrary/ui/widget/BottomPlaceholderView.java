/*
 * Plain view that paints itself with the shared container background colour at construction and
 * adds no drawing or layout logic of its own.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.findphone.R;

public class BottomPlaceholderView extends View {

    public BottomPlaceholderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContainerBackground();
    }

    public final void setContainerBackground() {
        setBackgroundColor(getResources().getColor(R.color.fp_common_container_bg_color));
    }

}
