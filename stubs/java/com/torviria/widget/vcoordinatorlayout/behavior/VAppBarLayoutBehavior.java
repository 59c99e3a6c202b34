// Stand-in for com.torviria.widget.vcoordinatorlayout.behavior.VAppBarLayoutBehavior (bundled library class missing from the first commit).
package com.torviria.widget.vcoordinatorlayout.behavior;

public class VAppBarLayoutBehavior {
}
