// Stand-in for com.torviria.widget.selection.CheckMultiStatus (bundled library class missing from the first commit).
package com.torviria.widget.selection;

public interface CheckMultiStatus {
}
