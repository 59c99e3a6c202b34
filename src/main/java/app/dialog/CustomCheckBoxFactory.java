/*
 * Builds the check box view for a custom dialog: each constructor stores the context and at once
 * asks the subclass to create the view, optionally with a style, and the static create methods
 * return a DialogCheckBoxProvider.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.widget.dialog.VDialogCustomCheckBox;

/**
 * for VDialog 自定义弹窗选择框
 */
public abstract class CustomCheckBoxFactory {
    public View view;
    public Context context;

    public static CustomCheckBoxFactory create(Context context) {
        return new DialogCheckBoxProvider(context);
    }

    /**
     * @param style 该样式会影响checkbox整体的样式
     */
    public static CustomCheckBoxFactory createWithStyle(Context context, int style) {
        return new DialogCheckBoxProvider(context, style);
    }

    public CustomCheckBoxFactory(Context context) {
        this.context = context;
        // createView runs inside this superclass constructor, before any subclass field
        // initializers, so an override must not rely on them.
        this.view = createView(context);
    }

    public CustomCheckBoxFactory(Context context, int style) {
        this.context = context;
        this.view = createViewWithStyle(context, style);
    }

    public abstract View createView(Context context);

    public abstract View createViewWithStyle(Context context, int style);

    public View getView() {
        return view;
    }

    public boolean isChecked(CheckBox checkBox) {
        // Null or any plain CheckBox falls through to false; only the dialog's own check box type
        // is queried.
        if (checkBox instanceof VDialogCustomCheckBox) {
            return ((VDialogCustomCheckBox) checkBox).o();
        }
        return false;
    }
}
