package nestedscroll;

import android.view.View;

/**
 * Told the nested scrolls and flings of a NestedScrollLayout.
 */
public interface NestedScrollListener {
    void onScrollStart();

    /**
     * target is the view the layout passes with each scroll step.
     */
    void onScroll(View target, int dx, int dy, int tx, int ty);

    void onScrollCancel();

    void onScrollEnd();

    void onFling(float velocity);
}
