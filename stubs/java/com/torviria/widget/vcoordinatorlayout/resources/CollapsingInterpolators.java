// Stand-in for com.torviria.widget.vcoordinatorlayout.resources.CollapsingInterpolators (bundled library class missing from the first commit).
package com.torviria.widget.vcoordinatorlayout.resources;

public class CollapsingInterpolators {
}
