// Stand-in for com.torviria.widget.about.VAboutView (bundled library class missing from the first commit).
package com.torviria.widget.about;

public class VAboutView {
}
