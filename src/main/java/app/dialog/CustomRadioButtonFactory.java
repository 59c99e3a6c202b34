/*
 * Supplies the radio button view for a custom dialog: the constructor stores the context and
 * builds the view through the subclass's createView, and create returns a
 * DialogRadioButtonProvider.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.torviria.widget.dialog.VDialogCustomRadioButton;

/**
 * for VDialog 自定义弹窗选择框
 */
public abstract class CustomRadioButtonFactory {
    public View view;
    public Context context;

    public static CustomRadioButtonFactory create(Context context) {
        return new DialogRadioButtonProvider(context);
    }

    public CustomRadioButtonFactory(Context context) {
        this.context = context;
        this.view = createView(context);
    }

    public abstract View createView(Context context);

    public View getView() {
        return view;
    }

    public boolean isChecked(RadioButton radioButton) {
        // Null or any other radio button is reported as unchecked.
        if (radioButton instanceof VDialogCustomRadioButton) {
            return ((VDialogCustomRadioButton) radioButton).h();
        }
        return false;
    }
}
