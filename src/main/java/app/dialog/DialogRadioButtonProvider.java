/*
 * Supplies VDialogCustomRadioButton views to the CustomRadioButtonFactory base, reading the style
 * from DialogThemeUtils.getRadioButtonStyle() on each call.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.torviria.widget.dialog.VDialogCustomRadioButton;

public class DialogRadioButtonProvider extends CustomRadioButtonFactory {
    public DialogRadioButtonProvider(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
            return new VDialogCustomRadioButton(context, DialogThemeUtils.getRadioButtonStyle());
    }
}
