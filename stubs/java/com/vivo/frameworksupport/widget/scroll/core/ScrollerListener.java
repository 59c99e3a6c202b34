// Stand-in for the old framework-support scroller listener (com.vivo.frameworksupport.widget.scroll.core.ScrollerListener): told of
// each frame of a scroll and of its end.
package com.vivo.frameworksupport.widget.scroll.core;

public interface ScrollerListener {
    void onScrollUpdate();

    void onScrollIdle();
}
