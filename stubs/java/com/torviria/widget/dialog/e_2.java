// Stand-in for com.torviria.widget.dialog.e_2 (bundled library class missing from the first commit).
package com.torviria.widget.dialog;

public class e_2 {
}
