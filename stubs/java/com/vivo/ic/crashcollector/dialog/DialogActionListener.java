// Stands in for the crash collector's DialogActionListener: the two buttons of its dialogs.
package com.vivo.ic.crashcollector.dialog;

public interface DialogActionListener {
    void onPositiveClick();

    void onNegativeClick();
}
