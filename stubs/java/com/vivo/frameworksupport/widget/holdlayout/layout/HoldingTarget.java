// Stand-in for com.vivo.frameworksupport.widget.holdlayout.layout.HoldingTarget (bundled library class missing from the first commit).
package com.vivo.frameworksupport.widget.holdlayout.layout;

public class HoldingTarget {
}
