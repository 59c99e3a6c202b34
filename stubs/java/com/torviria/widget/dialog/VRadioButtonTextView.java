// Stand-in for com.torviria.widget.dialog.VRadioButtonTextView (bundled library class missing from the first commit).
package com.torviria.widget.dialog;

public class VRadioButtonTextView {
}
