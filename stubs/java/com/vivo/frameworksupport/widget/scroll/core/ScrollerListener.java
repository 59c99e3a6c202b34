// Stand-in for com.vivo.frameworksupport.widget.scroll.core.ScrollerListener (bundled library class missing from the first commit).
package com.vivo.frameworksupport.widget.scroll.core;

public interface ScrollerListener {
}
