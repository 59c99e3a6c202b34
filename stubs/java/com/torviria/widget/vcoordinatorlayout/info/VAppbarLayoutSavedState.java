// Stand-in for com.torviria.widget.vcoordinatorlayout.info.VAppbarLayoutSavedState (bundled library class missing from the first commit).
package com.torviria.widget.vcoordinatorlayout.info;

public class VAppbarLayoutSavedState {
}
