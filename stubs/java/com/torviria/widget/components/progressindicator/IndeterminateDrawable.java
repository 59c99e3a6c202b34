// Stand-in for com.torviria.widget.components.progressindicator.IndeterminateDrawable (bundled library class missing from the first commit).
package com.torviria.widget.components.progressindicator;

public class IndeterminateDrawable {
}
