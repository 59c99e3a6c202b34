// Stand-in for the widget library's edit-mode title layout (shrunk name com.torviria.widget.toolbar.a_2), joined to VEditLayout:
// the left and right text buttons around a center title, with their font scale levels.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

public class a_2 extends VEditLayout {
    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontScaleLevel_CenterTitle(int fontScaleLevel) {
        setFontScaleLevel_CenterButton(fontScaleLevel);
    }

    /** The edit layout shows no subtitle; the level applies to the center title as well. */
    public void setFontScaleLevel_CenterSubTitle(int fontScaleLevel) {
        setFontScaleLevel_CenterButton(fontScaleLevel);
    }
}
