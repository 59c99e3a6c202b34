// Stand-in for the old framework-support scroller (com.vivo.frameworksupport.widget.scroll.core.HoldScroller): moves a position
// (a pull distance) to a target or by a fling with android's OverScroller, and drives its listener each frame.
package com.vivo.frameworksupport.widget.scroll.core;

import android.content.Context;
import android.view.Choreographer;
import android.widget.OverScroller;

public class HoldScroller {
    private final OverScroller scroller;
    private ScrollerListener listener;
    private boolean running;
    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            boolean more = scroller.computeScrollOffset();
            if (listener != null) {
                listener.onScrollUpdate();
            }
            if (more && !scroller.isFinished()) {
                Choreographer.getInstance().postFrameCallback(this);
            } else {
                finish();
            }
        }
    };

    public HoldScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /** Scrolls from the position start to end. */
    public void startScroll(int start, int end) {
        scroller.startScroll(0, start, 0, end - start);
    }

    public void fling(int start, int minVelocity, int velocity) {
        int v = Math.abs(velocity) < minVelocity ? (velocity < 0 ? -minVelocity : minVelocity) : velocity;
        scroller.fling(0, start, 0, v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** Flings within min..max, over-scrolling by at most overScroll. */
    public void flingInRange(int start, int velocity, int min, int max, int overScroll) {
        scroller.fling(0, start, 0, velocity, 0, 0, min, max, 0, overScroll);
    }

    public int getCurrentPosition() {
        return scroller.getCurrY();
    }

    /** Runs the set scroll, telling the listener each frame. */
    public void start(ScrollerListener listener) {
        this.listener = listener;
        running = true;
        Choreographer.getInstance().removeFrameCallback(frame);
        Choreographer.getInstance().postFrameCallback(frame);
    }

    /** Stops where the position is, and tells the listener that the scroll ended. */
    public void interrupt() {
        if (running) {
            scroller.forceFinished(true);
            finish();
        }
    }

    /** Stops without telling the listener. */
    public void cancel() {
        running = false;
        scroller.forceFinished(true);
        Choreographer.getInstance().removeFrameCallback(frame);
    }

    private void finish() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frame);
        ScrollerListener l = listener;
        if (l instanceof ScrollerCallback) {
            ((ScrollerCallback) l).stop();
        }
        if (l != null) {
            l.onScrollIdle();
        }
    }
}
