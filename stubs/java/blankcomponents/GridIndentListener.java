// Stand-in for the widget library's blank page button (blankcomponents.GridIndentListener): a VButton of a style (0 text,
// 3 and 5 outline, 4 filled) with the size limits and color that the blank page sets.
package blankcomponents;

import android.content.Context;
import android.view.View;

import com.torviria.widget.button.VButton;

public class GridIndentListener {
    private final VButton button;
    private boolean useDefaultColor = true;

    private GridIndentListener(VButton button) {
        this.button = button;
    }

    public static GridIndentListener create(Context context, int style) {
        VButton button = new VButton(context);
        switch (style) {
            case 0:
                button.setDrawType(3);
                break;
            case 4:
                button.setDrawType(2);
                break;
            default:
                button.setDrawType(1);
                break;
        }
        return new GridIndentListener(button);
    }

    public View getView() {
        return button;
    }

    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

    /** Color (unless the default color is used), corner radius and press animation of the button. */
    public void applyStyle(int color, int cornerRadius, boolean animated) {
        if (!useDefaultColor && color != 0) {
            button.setStrokeColor(color);
            button.setFillColor(color);
            button.setTextColor(button.getDrawType() == 2 ? 0xFFFFFFFF : color);
        }
        button.setFollowFillet(cornerRadius <= 0);
        button.setHapticFeedbackEnabled(animated);
        button.updateColor();
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public void setMaxWidth(int maxWidth) {
        button.getButtonTextView().setMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        button.setMinWidth(minWidth);
    }

    public void setMinHeight(int minHeight) {
        button.setMinimumHeight(minHeight);
    }
}
