/*
 * Callback for checked-state changes; the click-driven notification defaults to doing nothing.
 */
package app.theme;

import android.view.View;

public interface CheckedChangeListener {
    void onCheckedChanged(View view, boolean checked);

    default void onPerformClickCheckedChanged(boolean checked) {
    }
}
