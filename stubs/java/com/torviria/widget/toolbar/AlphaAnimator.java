// Stand-in for com.torviria.widget.toolbar.AlphaAnimator (bundled library class missing from the first commit).
package com.torviria.widget.toolbar;

public class AlphaAnimator {
}
