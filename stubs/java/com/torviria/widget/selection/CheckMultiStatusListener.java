// Stand-in for com.torviria.widget.selection.CheckMultiStatusListener (bundled library class missing from the first commit).
package com.torviria.widget.selection;

public class CheckMultiStatusListener {
}
