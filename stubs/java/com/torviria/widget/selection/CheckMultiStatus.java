// Stand-in for the widget library's multi-state check box interface (com.torviria.widget.selection.CheckMultiStatus): checked,
// unchecked or partly checked, with a listener for changes.
package com.torviria.widget.selection;

public interface CheckMultiStatus {
    void setCheckMultiStatusChangeListener(CheckMultiStatusListener listener);
}
