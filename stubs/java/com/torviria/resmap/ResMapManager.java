// Stand-in for the widget library's resource mapper (com.torviria.resmap.ResMapManager): hands the widgets a ContextBridge over their
// context and reads their styled attributes through it.
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

public class ResMapManager {
    public static Context byRomVer(Context context) {
        if (context == null || context instanceof ContextBridge) {
            return context;
        }
        return new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
