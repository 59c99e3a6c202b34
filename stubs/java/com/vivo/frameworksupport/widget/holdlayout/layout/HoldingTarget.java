// Stand-in for the old framework-support pull-down target (com.vivo.frameworksupport.widget.holdlayout.layout.HoldingTarget): the
// content view that a holding layout pulls, once bound.
package com.vivo.frameworksupport.widget.holdlayout.layout;

public interface HoldingTarget {
    boolean isBound();
}
