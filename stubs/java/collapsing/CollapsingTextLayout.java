// Stand-in for the widget library's collapsing text layout (collapsing.CollapsingTextLayout): a StaticLayout that a collapsing title
// uses, marking that its text is laid out by the collapse helper.
package collapsing;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class CollapsingTextLayout extends StaticLayout {
    public CollapsingTextLayout(CharSequence text, TextPaint paint, int width) {
        super(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
