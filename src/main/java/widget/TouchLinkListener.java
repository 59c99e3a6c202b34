package widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The dialog link touch listener under the name the find phone dialogs use.
 */
public class TouchLinkListener extends link.TouchLinkListener {
    /**
     * Adds nothing: all three arguments go unchanged to link.TouchLinkListener.
     */
    public TouchLinkListener(Context context, TextView textView, View.OnClickListener linkClickListener) {
        super(context, textView, linkClickListener);
    }
}
