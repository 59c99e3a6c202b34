/*
 * Divider row that fades in when a bound scrolling view has moved away from its top and fades out
 * when it is back at the top. setScrollView picks a strategy by view type. RecyclerView offsets
 * come from RecyclerScrollCalculator or computeVerticalScrollOffset, AbsListView offsets are
 * rebuilt from cached first-row heights and tops, and any other view uses its scrollY. Every path
 * ends in fadeIn or fadeOut, which run two 200 ms alpha animators sharing one update listener. The
 * scrollOffset field is shared state, and the nested-scroll and fling handlers act only while it
 * is zero.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nestedscroll.NestedScrollListener;

import com.torviria.widget.components.divider.VDivider;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.RecyclerScrollCalculator;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

/**
 * 分割线，列表滑动时会显示/隐藏
 */
public class DividerView extends RelativeLayout {

    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    public VDivider divider;
    /**
     * One listener instance is added to both animators, so every frame of either one writes its
     * animated value into the view's alpha.
     */
    public final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = this::onAlphaUpdate;

    // 滑动距离
    public int scrollOffset;

    // 各位置首个可见 Item 的高度与顶部偏移
    public SparseIntArray itemHeights = new SparseIntArray(0),
            itemTops = new SparseIntArray(0);

    // 当前屏幕显示的第一个Item索引
    public int visiblePosition = 0;

    /**
     * Created only when the RecyclerView has a LinearLayoutManager; while it is null, the
     * RecyclerView's own computeVerticalScrollOffset is used instead.
     */
    public RecyclerScrollCalculator scrollTracker;

    public DividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.fp_divider_layout, this);
        divider = rootView.findViewById(R.id.co_divider_view);
        // Starts INVISIBLE so that the first fadeIn animates it in; readAttributes makes it
        // VISIBLE at once when co_showDividerView is true.
        setVisibility(View.INVISIBLE);
        readAttributes(context, attrs);
        createAnimators();
    }

    public final void createAnimators() {
        showAnimator = ValueAnimator.ofFloat(0, 1f);
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(alphaUpdateListener);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Becoming VISIBLE here makes isDividerVisible true for the whole fade, and alpha
                // is reset to 0 so the fade always starts fully transparent.
                setVisibility(View.VISIBLE);
                setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.VISIBLE);
                setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(alphaUpdateListener);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays VISIBLE until the fade finishes and alpha is left at 0; the next
                // show resets alpha in its start callback.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public final void onAlphaUpdate(ValueAnimator animator) {
        setAlpha((float) animator.getAnimatedValue());
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性
        @SuppressLint("CustomViewStyleable") TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DividerView);
        boolean showView = ta.getBoolean(R.styleable.DividerView_co_showDividerView, false);
        // -1 marks an unset colour or height, so a colour of exactly -1, which as ARGB is opaque
        // white, is treated as unset and leaves the divider's colour unchanged.
        int color = ta.getColor(R.styleable.DividerView_co_dividerColor, -1);
        // The dimension is truncated to whole pixels before it is compared with -1.
        int height = (int) ta.getDimension(R.styleable.DividerView_co_dividerHeight, -1);

        if (showView) {
            setVisibility(View.VISIBLE);
        }
        if (color != -1) {
            divider.setDividerColor(color);
        }
        if (height != -1) {
            divider.setDividerHeight(height);
        }
        ta.recycle();
    }


    /**
     * Any nonzero distance, negative included, counts as scrolled away from the top.
     */
    public void setScrollDistance(float left) {
        if (left != 0) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    public void setScrollView(View scrollView) {
        if (scrollView == null) {
            return;
        }
        // RecyclerView is tested first. Any other non-list view falls through to
        // View.setOnScrollChangeListener, which replaces a scroll-change listener already set on
        // that view.
        if (scrollView instanceof RecyclerView) {
            bindRecyclerView((RecyclerView) scrollView);
        } else if (scrollView instanceof AbsListView) {
            bindListView((AbsListView) scrollView);
        } else {
            scrollView.setOnScrollChangeListener(this::onScrollChange);
        }
    }

    public final void bindListView(AbsListView listView) {
        if (listView == null) {
            return;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while the list has no children, so getChildAt(0) always returns a row.
                if (view.getChildCount() > 0) {
                    visiblePosition = firstVisibleItem;
                    View firstView = view.getChildAt(0);
                    // Caches the first visible row's height and top under its position. Positions
                    // never seen as first stay absent and count as 0 in getDistanceY.
                    itemHeights.append(visiblePosition, firstView.getHeight());
                    itemTops.append(visiblePosition, firstView.getTop());
                    scrollOffset = getDistanceY();
                    if (scrollOffset != 0) {
                        fadeIn();
                    } else {
                        fadeOut();
                    }
                }
            }
        });
        // Also listens to raw scroll changes, which act only while the computed offset is zero.
        listView.setOnScrollChangeListener(this::onNestedScrollChange);
    }

    public final void bindRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollTracker = new RecyclerScrollCalculator((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollTracker != null) {
                    scrollOffset = scrollTracker.getScrollOffset();
                } else {
                    scrollOffset = recyclerView.computeVerticalScrollOffset();
                }
                if (scrollOffset != 0) {
                    fadeIn();
                } else {
                    fadeOut();
                }
            }
        });
        ViewParent parent = recyclerView.getParent();
        // Only a direct NestedScrollLayout parent gets the fling listener.
        if (parent instanceof NestedScrollLayout) {
            ((NestedScrollLayout) parent).setNestedListener(new NestedScrollListener() {
                @Override
                public void onScrollStart() {
                }

                @Override
                public void onScroll(View target, int dx, int dy, int tx, int ty) {
                }

                @Override
                public void onScrollCancel() {
                }

                @Override
                public void onScrollEnd() {
                }

                @Override
                public void onFling(float velocity) {
                    // 仅在列表未滑动时根据方向切换分割线
                    if (scrollOffset != 0) {
                        return;
                    }
                    // A negative fling velocity shows the divider; zero or a positive velocity
                    // hides it.
                    if (velocity < 0) {
                        fadeIn();
                    } else {
                        fadeOut();
                    }

                }
            });
        }
    }


    /**
     * 获取滑动 Y 方向的距离
     *
     * @return Y 方向距离
     */
    private int getDistanceY() {
        int distance = 0;
        // Adds up the cached heights of every position above the first visible one, then subtracts
        // that row's top, which is negative once the row is partly scrolled off. Example: rows of
        // 100 px at positions 0 and 1, with position 2 first visible at top -30, give 200 - (-30)
        // = 230.
        for (int i = 0; i < visiblePosition; i++) {
            distance += itemHeights.get(i);
        }
        distance = distance - itemTops.get(visiblePosition);
        return distance;
    }


    public final void fadeOut() {
        // Returns while the view is already INVISIBLE or GONE, so hiding an already hidden divider
        // does nothing.
        if (
                getVisibility() == View.INVISIBLE
                        || getVisibility() == View.GONE
                        || showAnimator == null
                        || hideAnimator == null) {
            return;
        }
        if (hideAnimator.isRunning()) {
            return;
        }
        // Ending a running show fires its end callback, which sets alpha to 1, so the hide always
        // starts from fully shown.
        if (showAnimator.isRunning()) {
            showAnimator.end();
        }
        hideAnimator.start();
    }

    public final void fadeIn() {
        if (isDividerVisible()) {
            return;
        }
        if (showAnimator == null || hideAnimator == null) {
            return;
        }
        if (showAnimator.isRunning()) {
            return;
        }
        if (hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        showAnimator.start();
    }

    public final boolean isDividerVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Used for AbsListView scroll changes. It acts only while scrollOffset is zero, showing the
     * divider for a positive scrollY and hiding it otherwise.
     */
    public final void onNestedScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollOffset != 0) {
            return;
        }
        if (scrollY > 0) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    /**
     * Used for other views: a positive scrollY shows the divider, and zero or a negative value
     * hides it.
     */
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > 0) {
            fadeIn();
        } else {
            fadeOut();
        }
    }
}
