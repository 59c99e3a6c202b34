// Stand-in for the widget library's bottom sheet dialog (shrunk name com.torviria.widget.sheet.a_2): the concrete
// BottomSheetDialogBase of the first commit, with the library's short names for its title button, close button and behavior.
package com.torviria.widget.sheet;

import android.content.Context;
import android.view.View;

import sheet.ItemListener;

public class a_2 extends BottomSheetDialogBase {
    public a_2(Context context) {
        super(context);
    }

    /** Sets the content area up after the content view changed. */
    public void G() {
        setupContentView();
    }

    /** The sheet's behavior. */
    public VBottomSheetBehavior I() {
        return getBehavior();
    }

    /** The close button. */
    public View J() {
        return getCloseButton();
    }

    /** The title bar's action button. */
    public View K() {
        return getMainButton();
    }

    /** Dims the window behind the sheet, or not. */
    public void S(boolean autoDim) {
        setAutoDim(autoDim);
    }

    /** Shows the title bar's action button with the icon (0 hides it) and its listener. */
    public void T(int iconRes, ItemListener listener) {
        setMainButtonAction(iconRes, listener);
    }
}
