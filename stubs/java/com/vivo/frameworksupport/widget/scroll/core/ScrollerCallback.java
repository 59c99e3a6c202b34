// Stand-in for the old framework-support scroller callback (com.vivo.frameworksupport.widget.scroll.core.ScrollerCallback): told
// when a scroll has run to its end.
package com.vivo.frameworksupport.widget.scroll.core;

public interface ScrollerCallback {
    void stop();
}
