/*
 * Callbacks for every event of the privacy dialog. Each method has an empty default, so
 * implementers override only what they need; onKey returns false by default, which leaves key
 * handling to the system.
 */
package app.privacy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface PrivacyDialogListener {

    default void onPrePositive() {
    }

    default void onCheckChanged(String text, boolean checked) {
    }

    default void onPreNegative() {
    }

    default void onNegativeClick(DialogInterface dialog, int which) {
    }

    default boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    default void onPositiveClick(DialogInterface dialog, int which) {
    }

    default void onShow() {
    }

    default void onCancel(DialogInterface dialog) {
    }

    default void onDismiss() {
    }

}
