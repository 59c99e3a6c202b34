/*
 * Exposes the framework HoldingLayout's finish-inflate step as afterInflate, so a layout built in
 * code rather than inflated can run it on demand, logging each call.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VLogUtils;
import com.vivo.frameworksupport.widget.holdlayout.layout.HoldingLayout;

@RestrictTo(RestrictTo.Scope.TESTS)
@Deprecated
public class VHoldingLayout extends HoldingLayout {
    public VHoldingLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public void afterInflate() {
        super.onFinishInflate();
        VLogUtils.i("VHoldingLayout", "onFinishInflate: ");
    }
}
