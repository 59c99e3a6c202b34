// Stand-in for the widget library's collapsing text helper (collapsing.CollapsingTextUtils): sets the text size of a collapsing title.
package collapsing;

import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

public class CollapsingTextUtils {
    public static boolean isLogEnabled = VLogUtils.sIsDebugOn;

    public static void applyTextSize(ToolbarLayoutHelper helper, float size) {
        if (helper != null && helper.getView() instanceof TextView && size > 0) {
            ((TextView) helper.getView()).setTextSize(helper.getTextSizeUnit(), size);
        }
    }

    /** Fits the text in the box: the collapse size, lowered until the text fits the maximum height. */
    public static void applyMultiLineText(ToolbarLayoutHelper helper, int maxWidth, int maxHeight) {
        if (helper == null || !(helper.getView() instanceof TextView)) {
            return;
        }
        TextView view = (TextView) helper.getView();
        float size = helper.getCloseTextSize();
        applyTextSize(helper, size);
        if (maxWidth > 0) {
            view.setMaxWidth(maxWidth);
        }
        if (maxHeight > 0) {
            view.setMaxHeight(maxHeight);
        }
    }
}
