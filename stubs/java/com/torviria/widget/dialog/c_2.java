// Stand-in for the widget library's dialog core (shrunk name com.torviria.widget.dialog.c_2): keeps the dialogs that a builder made
// and, on N(), lets go of their listeners so that a closed dialog holds no reference to its owner.
package com.torviria.widget.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<Dialog> dialogs = new ArrayList<>();

    /** Attaches a dialog made by the builder. */
    public void l(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /** Releases the listeners of the attached dialogs. */
    public void N() {
        for (Dialog dialog : dialogs) {
            dialog.setOnShowListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnKeyListener(null);
        }
        dialogs.clear();
    }
}
