// Stand-in for com.torviria.widget.dialog.d_2 (bundled library class missing from the first commit).
package com.torviria.widget.dialog;

public class d_2 {
}
