// Stand-in for the widget library's dialog builder base (shrunk name com.torviria.widget.dialog.a_2): keeps what is set on it (title,
// icon, message, list, buttons, custom view; b records which parts are set), runs the common setup on the dialog it makes (I) and,
// when the dialog shows, the button styling (J) and the caller's show listener.
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;

public abstract class a_2 {
    /** Builder kind. */
    public int a;
    /** Parts set: 1 title, 2 icon, 0x10 message, 0x2000 loading, 0x8000 items, 0x20000 multi choice, 0x40000 single choice,
     * 0x80000 custom view, 0x100000 positive, 0x200000 negative, 0x400000 neutral button. */
    public int b;
    public Context d;
    public int e;
    /** The content view that the builder made (message or loading text). */
    public View f;
    public c_2 y = new c_2();
    private DialogInterface.OnShowListener showListener;
    /** Show listener put on the made dialog: styles its buttons, then tells the caller's listener. */
    public DialogInterface.OnShowListener B = dialog -> {
        if (dialog instanceof Dialog) {
            J((Dialog) dialog);
        }
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    };

    public CharSequence title;
    public Drawable icon;
    public int iconId;
    public CharSequence message;
    public CharSequence[] items;
    public boolean[] checkedItems;
    public int checkedItem = -1;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public boolean cancelable = true;
    public View customView;

    public a_2(Context context, int theme) {
        this.d = context;
        this.e = theme;
    }

    public Context d() {
        return d;
    }

    /** Whether the dialog shows a list (its content view keeps its own padding). */
    public boolean k() {
        return (b & (0x8000 | 0x20000 | 0x40000)) != 0;
    }

    /** Whether the dialog has a title. */
    public boolean l() {
        return (b & 1) != 0;
    }

    public a_2 setOnDialogShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
        return this;
    }

    /** Makes the dialog. */
    public abstract Dialog c();

    /** Common setup of a made dialog. */
    public void I(Dialog dialog) {
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    /** Styling once the dialog shows (its buttons exist then). */
    public void J(Dialog dialog) {
    }

    private CharSequence text(int id) {
        return d.getText(id);
    }

    public a_2 C(int titleId) {
        return D(text(titleId));
    }

    public a_2 D(CharSequence title) {
        b |= 1;
        this.title = title;
        return this;
    }

    public a_2 n(int iconId) {
        b |= 2;
        this.iconId = iconId;
        this.icon = d.getDrawable(iconId);
        return this;
    }

    public a_2 o(Drawable icon) {
        b |= 2;
        this.icon = icon;
        return this;
    }

    public a_2 p(CharSequence[] items, DialogInterface.OnClickListener listener) {
        b |= 0x8000;
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public a_2 q(int messageId) {
        return r(text(messageId));
    }

    public a_2 r(CharSequence message) {
        b |= 0x10;
        this.message = message;
        return this;
    }

    public a_2 s(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        b |= 0x20000;
        this.items = items;
        this.checkedItems = checkedItems;
        this.multiChoiceListener = listener;
        return this;
    }

    public a_2 B(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        b |= 0x40000;
        this.items = items;
        this.checkedItem = checkedItem;
        this.itemsListener = listener;
        return this;
    }

    public a_2 t(int textId, DialogInterface.OnClickListener listener) {
        return u(text(textId), listener);
    }

    public a_2 u(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x200000;
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public a_2 v(int textId, DialogInterface.OnClickListener listener) {
        return w(text(textId), listener);
    }

    public a_2 w(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x400000;
        this.neutralText = text;
        this.neutralListener = listener;
        return this;
    }

    public a_2 x(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public a_2 y(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public a_2 z(int textId, DialogInterface.OnClickListener listener) {
        return A(text(textId), listener);
    }

    public a_2 A(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x100000;
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public a_2 m(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public a_2 E(View view) {
        b |= 0x80000;
        this.customView = view;
        return this;
    }

    private TextView contentText(CharSequence text) {
        TextView view = new TextView(d);
        view.setText(text);
        int padding = VPixelUtils.dp2Px(d, 24);
        view.setPaddingRelative(padding, 0, padding, 0);
        return view;
    }

    /** Message shown in the builder's own content view. */
    public a_2 F(CharSequence text) {
        b |= 0x10;
        f = contentText(text);
        return E(f);
    }

    /** Message with a second, smaller description line under it. */
    public a_2 G(CharSequence text) {
        LinearLayout content = new LinearLayout(d);
        content.setOrientation(LinearLayout.VERTICAL);
        if (message != null) {
            content.addView(contentText(message));
        }
        TextView description = contentText(text);
        description.setTextSize(12);
        content.addView(description);
        f = content;
        return E(f);
    }

    /** Loading content: a spinner and the text. */
    public a_2 H(CharSequence text) {
        b |= 0x2000;
        LinearLayout content = new LinearLayout(d);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(new ProgressBar(d));
        content.addView(contentText(text));
        f = content;
        return E(f);
    }
}
