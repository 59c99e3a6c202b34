/*
 * Passes through a fixed set of key codes, including the search key, and maps every other code to
 * -1.
 */
package app.keyfilter;

import android.view.KeyEvent;

public abstract class KeyCodeFilter {

    public static int filterKeyCode(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH
                || keyCode == 60
                || keyCode == 56
                || keyCode == 49
                || keyCode == 45) {
            return keyCode;
        }
        return -1;
    }

}
