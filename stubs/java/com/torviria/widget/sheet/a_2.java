// Stand-in for com.torviria.widget.sheet.a_2 (bundled library class missing from the first commit).
package com.torviria.widget.sheet;

public class a_2 {
}
