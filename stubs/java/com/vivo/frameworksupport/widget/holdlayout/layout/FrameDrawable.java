// Stand-in for com.vivo.frameworksupport.widget.holdlayout.layout.FrameDrawable (bundled library class missing from the first commit).
package com.vivo.frameworksupport.widget.holdlayout.layout;

public class FrameDrawable {
}
