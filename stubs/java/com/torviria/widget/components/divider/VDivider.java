// Stand-in for com.torviria.widget.components.divider.VDivider (bundled library class missing from the first commit).
package com.torviria.widget.components.divider;

public class VDivider {
}
