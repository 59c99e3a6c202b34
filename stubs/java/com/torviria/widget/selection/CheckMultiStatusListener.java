// Stand-in for the widget library's multi-state listener (com.torviria.widget.selection.CheckMultiStatusListener).
package com.torviria.widget.selection;

public interface CheckMultiStatusListener {
    void onStatusChanged(VCheckBox checkBox, int status);
}
