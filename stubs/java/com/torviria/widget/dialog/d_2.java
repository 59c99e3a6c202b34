// Stand-in for the widget library's dialog (shrunk name com.torviria.widget.dialog.d_2): icon, title, message or custom view, a
// list, and up to three VButtons (f(which) gives the button of DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL). A button click
// calls its listener and, unless turned off with l(false), dismisses the dialog.
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.VButton;

public class d_2 extends Dialog {
    /** The core that releases this dialog's listeners. */
    public c_2 b;
    private final LinearLayout root;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentFrame;
    private final LinearLayout buttonPanel;
    private final VButton positiveButton;
    private final VButton negativeButton;
    private final VButton neutralButton;
    private boolean autoDismiss = true;

    public d_2(Context context, int theme) {
        super(context, theme);
        int padding = VPixelUtils.dp2Px(context, 24);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, VPixelUtils.dp2Px(context, 16));
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        root.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, 0, padding, VPixelUtils.dp2Px(context, 12));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, padding, 0);
        messageView.setVisibility(View.GONE);
        ScrollView scroll = new ScrollView(context);
        contentFrame = new FrameLayout(context);
        scroll.addView(contentFrame);
        contentFrame.addView(messageView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        buttonPanel = new LinearLayout(context);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setPadding(padding, VPixelUtils.dp2Px(context, 16), padding, 0);
        negativeButton = button(context, DialogInterface.BUTTON_NEGATIVE);
        neutralButton = button(context, DialogInterface.BUTTON_NEUTRAL);
        positiveButton = button(context, DialogInterface.BUTTON_POSITIVE);
        positiveButton.setDrawType(2);
        root.addView(buttonPanel);
        setContentView(root);
    }

    private VButton button(Context context, int which) {
        VButton button = new VButton(context);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lp.setMarginStart(VPixelUtils.dp2Px(context, 4));
        lp.setMarginEnd(VPixelUtils.dp2Px(context, 4));
        buttonPanel.addView(button, lp);
        return button;
    }

    /** The button of DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or BUTTON_NEUTRAL (-3). */
    public VButton f(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            default:
                return neutralButton;
        }
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        VButton button = f(which);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            if (autoDismiss) {
                dismiss();
            }
        });
    }

    /** Whether a button click dismisses the dialog. */
    public void l(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Sets the content view in place of the message. */
    public void m(View view) {
        contentFrame.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentFrame.addView(view);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public View getContentView() {
        return root;
    }
}
