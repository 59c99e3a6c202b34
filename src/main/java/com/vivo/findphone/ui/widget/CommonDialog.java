package com.vivo.findphone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.AlertDialogBuilder2;

/**
 * Message dialog with a positive and a negative button. After it closes, getResult() (also
 * getWhich()) tells how: 0 the positive button, 1 the negative button, -1 neither.
 */
public class CommonDialog {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelable = true;
    /**
     * -1 keeps the builder's default gravity for the message text.
     */
    private int gravity = -1;
    /**
     * 0 means positive, 1 negative, and -1 neither. A back press or a tap outside leaves it at -1.
     */
    private int result = -1;
    private AlertDialogBuilder2 builder;
    private Dialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int titleId) {
        title = context.getString(titleId);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(int messageId) {
        message = context.getString(messageId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(int textId) {
        positiveText = context.getString(textId);
    }

    public void setPositiveButton(CharSequence text) {
        positiveText = text;
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveText = context.getString(textId);
        positiveListener = listener;
    }

    public void setNegativeButton(int textId) {
        negativeText = context.getString(textId);
    }

    public void setNegativeButton(CharSequence text) {
        negativeText = text;
    }

    public void setCancelable() {
        cancelable = true;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Gravity of the message text.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void init() {
        create();
    }

    /**
     * The dialog is built from the values set so far. Setters called after this do not reach the
     * built dialog, because show() only creates one when none exists.
     */
    public void create() {
        builder = new AlertDialogBuilder2(context, DialogInterface.BUTTON_POSITIVE);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
            if (gravity != -1) {
                builder.getMessageView().setGravity(gravity);
            }
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The positive click is recorded before the caller's listener runs, so that
                    // listener can already read result 0.
                    result = 0;
                    if (positiveListener != null) {
                        positiveListener.onClick(d, which);
                    }
                }
            });
        }
        if (negativeText != null) {
            // The negative button has no caller hook; it only records result 1.
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    result = 1;
                }
            });
        }
        builder.setCancelable(cancelable);
        // The builder's dismiss listener is kept private so that dismissListener can be set or
        // replaced before create.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        });
        dialog = builder.create();
    }

    public void show() {
        if (dialog == null) {
            create();
        }
        // Reset on every show, so showing the dialog again never carries over the previous answer.
        result = -1;
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public int getResult() {
        return result;
    }

    public int getWhich() {
        return result;
    }
}
