// Stand-in for com.vivo.frameworksupport.widget.scroll.core.HoldScroller (bundled library class missing from the first commit).
package com.vivo.frameworksupport.widget.scroll.core;

public class HoldScroller {
}
