// Stands in for androidx.appcompat.widget.view.VFontLimitedTextView (the widget library's toolbar text view base): a TextView.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.core.utils.VFontSizeLimitUtils;

public class VFontLimitedTextView extends android.widget.TextView {
    public VFontLimitedTextView(Context context) {
        super(context);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Caps the text size at the font scale of that system font level. */
    public void setFontLimitedLevel(int level) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), this, level);
    }
}
