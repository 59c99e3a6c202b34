package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder of the app's plain dialogs: title, icon, a message and an optional sub content (both
 * text views the caller may style, e.g. for links), up to three buttons, or a list or a custom
 * view. The button given at construction (DialogInterface.BUTTON_POSITIVE, _NEGATIVE or
 * _NEUTRAL) is shown in bold; any other value marks none.
 */
public class AlertDialogBuilder2 {
    public final Context context;
    public final int emphasizedButton;
    public final AlertDialog.Builder builder;
    /**
     * Created lazily by the first message or sub content. It stays null for dialogs that have
     * neither.
     */
    public LinearLayout contentLayout;
    public TextView messageView;
    public TextView subContentView;
    public boolean customView = false;

    public AlertDialogBuilder2(Context context, int emphasizedButton) {
        this.context = context;
        this.emphasizedButton = emphasizedButton;
        this.builder = new AlertDialog.Builder(context);
    }

    public final LinearLayout getContentLayout() {
        if (contentLayout == null) {
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Padding is 24 dp at the sides, half that at the top and none at the bottom. For
            // example, density 3 gives 72 px at the sides and 36 px at the top.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            contentLayout.setPadding(padding, padding / 2, padding, 0);
        }
        return contentLayout;
    }

    public TextView getMessageView() {
        if (messageView == null) {
            messageView = new TextView(context);
            // Index 0 keeps the message above the sub content, whichever of the two is set first.
            getContentLayout().addView(messageView, 0);
        }
        return messageView;
    }

    public TextView getSubContentView() {
        if (subContentView == null) {
            subContentView = new TextView(context);
            // Appended, so it always follows the message.
            getContentLayout().addView(subContentView);
        }
        return subContentView;
    }

    public AlertDialogBuilder2 setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder2 setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder2 setIcon(int iconId) {
        builder.setIcon(iconId);
        return this;
    }

    public AlertDialogBuilder2 setMessage(int messageId) {
        // getText keeps styled resource text, such as spans, rather than reducing it to a plain
        // string.
        return setMessage(context.getText(messageId));
    }

    public AlertDialogBuilder2 setMessage(CharSequence message) {
        getMessageView().setText(message);
        return this;
    }

    public AlertDialogBuilder2 setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public AlertDialogBuilder2 setSubContent(int subContentId) {
        return setSubContent(context.getText(subContentId));
    }

    public AlertDialogBuilder2 setSubContent(CharSequence subContent) {
        getSubContentView().setText(subContent);
        return this;
    }

    /**
     * The description line under the message.
     */
    public AlertDialogBuilder2 setDescription(CharSequence description) {
        return setSubContent(description);
    }

    public AlertDialogBuilder2 setView(View view) {
        // A custom view takes the place of the content layout. A message or sub content set on
        // this builder is then not shown.
        customView = true;
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder2 setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public AlertDialogBuilder2 setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder2 setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder2 setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder2 setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogBuilder2 setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(textId, listener);
        return this;
    }

    /**
     * The single button of an information dialog.
     */
    public AlertDialogBuilder2 setButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public AlertDialogBuilder2 setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialogBuilder2 setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialogBuilder2 setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public Dialog create() {
        return createDialog();
    }

    public Dialog createDialog() {
        // The content layout is put into the dialog only at creation, and only when no custom view
        // was set.
        if (contentLayout != null && !customView) {
            builder.setView(contentLayout);
        }
        final AlertDialog dialog = builder.create();
        // Any value other than the three button constants leaves every button in the default
        // typeface.
        if (emphasizedButton == DialogInterface.BUTTON_POSITIVE || emphasizedButton == DialogInterface.BUTTON_NEGATIVE
                || emphasizedButton == DialogInterface.BUTTON_NEUTRAL) {
            // Buttons are looked up only once the dialog is shown, which is why the bold typeface
            // is applied in the show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = dialog.getButton(emphasizedButton);
                    // No button of that kind may have been set, so getButton can return null.
                    if (button != null) {
                        button.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            });
        }
        return dialog;
    }

    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }
}
