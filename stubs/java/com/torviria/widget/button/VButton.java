// Stand-in for com.torviria.widget.button.VButton (bundled library class missing from the first commit).
package com.torviria.widget.button;

public class VButton {
}
