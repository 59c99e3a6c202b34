// Stand-in for com.torviria.widget.vcoordinatorlayout.resources.AttachedBehaviorSource (bundled library class missing from the first commit).
package com.torviria.widget.vcoordinatorlayout.resources;

public interface AttachedBehaviorSource {
}
