package link;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Routes a tap on a link (clickable span) of a dialog's text to the given click listener instead
 * of the span; other touches go on to the text view.
 */
public class TouchLinkListener implements View.OnTouchListener {
    public final Context context;
    public final TextView textView;
    public final View.OnClickListener linkClickListener;

    public TouchLinkListener(Context context, TextView textView, View.OnClickListener linkClickListener) {
        this.context = context;
        this.textView = textView;
        this.linkClickListener = linkClickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        // Without laid-out spanned text there is no link to hit, so the text view gets the touch.
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        // Maps the touch into layout coordinates. With x 50, left padding 16 and no scroll, the
        // layout x is 34.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        // Every event on a link is consumed, so the text view and the span never get it. Only the
        // lift calls the listener.
        if (event.getAction() == MotionEvent.ACTION_UP && linkClickListener != null) {
            linkClickListener.onClick(textView);
        }
        return true;
    }
}
