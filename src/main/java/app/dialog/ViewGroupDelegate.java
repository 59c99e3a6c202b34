/*
 * Wraps a view group: the constructor stores whatever createContent builds from it, and create
 * returns a ScrollDialogController for that group.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;

public abstract class ViewGroupDelegate {
    public Object content = null;

    public static ViewGroupDelegate create(ViewGroup viewGroup) {
        return new ScrollDialogController(viewGroup);
    }

    public ViewGroupDelegate(ViewGroup viewGroup) {
        // createContent runs during this superclass constructor, before subclass field
        // initializers, so it must not depend on them.
        this.content = createContent(viewGroup);
    }


    public abstract Object createContent(ViewGroup viewGroup);

    public abstract Object getContent();

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract void setBounds(int left, int top, int right, int bottom);

    public abstract void setEnabledState(boolean enabledState);

    public abstract void setProgress(float progress);

    public abstract boolean onTouchEvent(MotionEvent event);
}
