// Stand-in for com.torviria.widget.toolbar.IconAnimator (bundled library class missing from the first commit).
package com.torviria.widget.toolbar;

public class IconAnimator {
}
