/*
 * Shows a title divider while a list or view is scrolled away from its top and hides it at the
 * top, fading the alpha over 200 ms. attachScrollListener picks a listener by view type: for
 * RecyclerView and AbsListView it computes a pixel offset into scrollOffset, and for other views
 * it uses scrollY. The shared scrollOffset also gates the fling and scroll-change callbacks, which
 * act only when it is 0. A HeaderView target is driven through its title divider methods, and any
 * other view through its own visibility and alpha. Once the given lifecycle is destroyed, the
 * target is dropped and later divider updates do nothing.
 */
package com.vivo.findphone.baselibrary.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.findphone.baselibrary.ui.widget.HeaderView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

/** @noinspection ALL*/
public class TitleBottomDividerToggle {

    /**
     * 底部分隔线
     */
    public View targetView; 
    
    /**
     * 显示/隐藏的动画
     */
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    /**
     * LinearLayoutManager 的计算辅助
     */
    public RecyclerScrollCalculator linearScrollHelper;

    /**
     * 滚动的相关数据信息
     */
    public SparseIntArray itemHeights = new SparseIntArray(0);
    /**
     * Keyed by adapter position: itemHeights holds each recorded row height and itemTops its top
     * offset, filled only when that row is the first visible one in an AbsListView.
     */
    public SparseIntArray itemTops = new SparseIntArray(0);
    public int firstVisibleItem = 0;
    /**
     * The last computed offset in pixels; 0 means at the top, and only in that state do onFling
     * and onScrollChanged act.
     */
    public int scrollOffset;

    /**
     * One listener shared by both animators, so each frame's animated value goes straight to
     * setDividerAlpha.
     */
    public final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = this::onAlphaUpdated;

    public TitleBottomDividerToggle(Lifecycle lifecycle, View targetView) {
        this.targetView = targetView;

        // The observer clears targetView on ON_DESTROY and removes itself, so the view is not held
        // after its owner is destroyed.
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        TitleBottomDividerToggle.this.targetView = null;
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        // Animators are created only for a non-null target; without them animateShow and
        // animateHide return at once.
        if (this.targetView != null) {
            initAnimators();
        }
    }

    public final void onViewScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Used for plain views: any positive scrollY shows the divider, and zero or a negative
        // value hides it.
        if (scrollY > 0) animateShow();
        else animateHide();
    }

    public final void setDividerAlpha(float alpha) {
        // HeaderView takes an int alpha, so 0.5 becomes 127 once 127.5 is truncated.
        if (targetView instanceof HeaderView) {
            ((HeaderView) targetView).setTitleDividerAlpha((int) (alpha * 255));
        } else if (targetView != null) {
            targetView.setAlpha(alpha);
        }
    }

    public void attachScrollListener(View anyView) {
        if (anyView == null) {
            return;
        }

        // RecyclerView is tested first; a view that is neither type gets View's scroll-change
        // listener, which replaces any listener already set.
        if (anyView instanceof RecyclerView) {
            attachRecyclerListener((RecyclerView) anyView);
        } else if (anyView instanceof AbsListView) {
            attachListViewListener((AbsListView) anyView);
        } else {
            anyView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onViewScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }
    }

    public final void setDividerVisibility(int visibility) {
        // HeaderView only has shown or hidden, so INVISIBLE and GONE both hide it.
        if (targetView instanceof HeaderView) {
            ((HeaderView) targetView).setTitleDividerVisibility(visibility == View.VISIBLE);
        } else if (targetView != null) {
            targetView.setVisibility(visibility);
        }
    }

    public final int getDividerVisibility() {
        if (targetView instanceof HeaderView) {
            // For a HeaderView only VISIBLE or GONE come back, never INVISIBLE.
            return ((HeaderView) targetView).isTitleDividerVisible() ? View.VISIBLE : View.GONE;
        }

        return targetView != null ? targetView.getVisibility() : View.GONE;
    }

    public final int computeScrollDistance() {
        int scrollDistance = 0;
        // Sums the recorded heights of rows above the first visible one and subtracts its top;
        // SparseIntArray.get gives 0 for unrecorded rows. Example: heights 100 and 120 for rows 0
        // and 1, with row 2 first at top -30, give 220 + 30 = 250.
        for (int i = 0; i < firstVisibleItem; i++) {
            scrollDistance += itemHeights.get(i);
        }
        scrollDistance -= itemTops.get(firstVisibleItem);
        return scrollDistance;
    }

    public final boolean isDividerShown() {
        return getDividerVisibility() == View.VISIBLE;
    }

    public final void initAnimators() {

        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(alphaUpdateListener);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The start forces the divider visible at alpha 0 so the fade begins from nothing,
                // and onAnimationEnd pins it visible at alpha 1.
                setDividerVisibility(View.VISIBLE);
                setDividerAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setDividerVisibility(View.VISIBLE);
                setDividerAlpha(1.0f);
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
                // The hidden state is INVISIBLE rather than GONE, so a plain view keeps its layout
                // space.
                setDividerVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public final void onAlphaUpdated(ValueAnimator animation) {
        setDividerAlpha((float) animation.getAnimatedValue());
    }

    public final void animateHide() {
        // Returns when the divider is already hidden, when the animators were never created, or
        // when a hide is already running.
        if (getDividerVisibility() == View.INVISIBLE || getDividerVisibility() == View.GONE || showAnimator == null || hideAnimator == null || hideAnimator.isRunning()) {
            return;
        }

        // end() jumps a running show to full alpha and fires its end callback before the fade-out
        // starts.
        if (showAnimator.isRunning()) {
            showAnimator.end();
        }

        hideAnimator.start();
    }

    public final void animateShow() {
        // Returns when the divider is already visible, when the animators are missing, or when a
        // show is already running.
        if (isDividerShown() || showAnimator == null || hideAnimator == null || showAnimator.isRunning()) {
            return;
        }

        if (hideAnimator.isRunning()) {
            hideAnimator.end();
        }

        showAnimator.start();
    }

    public final void attachListViewListener(AbsListView anyView) {
        if (anyView == null) {
            return;
        }

        anyView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows are measured only when children exist, so an empty list leaves the divider
                // unchanged.
                if (view.getChildCount() > 0) {
                    TitleBottomDividerToggle.this.firstVisibleItem = firstVisibleItem;
                    View childView = view.getChildAt(0);
                    // append overwrites an existing position, so the latest height and top of a
                    // row are kept.
                    itemHeights.append(TitleBottomDividerToggle.this.firstVisibleItem, childView.getHeight());
                    itemTops.append(TitleBottomDividerToggle.this.firstVisibleItem, childView.getTop());

                    scrollOffset = computeScrollDistance();

                    if (scrollOffset != 0) {

                        TitleBottomDividerToggle.this.animateShow();
                    } else {
                        TitleBottomDividerToggle.this.animateHide();
                    }
                }
            }
        });
        // The list also gets a scroll-change listener, and onScrollChanged ignores it unless
        // scrollOffset is 0.
        anyView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> TitleBottomDividerToggle.this.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    public final void attachRecyclerListener(RecyclerView anyView) {
        if (anyView == null) {
            return;
        }

        if (anyView.getLayoutManager() instanceof LinearLayoutManager) {
            // The calculator is used only with LinearLayoutManager; other layout managers fall
            // back to computeVerticalScrollOffset.
            linearScrollHelper = new RecyclerScrollCalculator((LinearLayoutManager) anyView.getLayoutManager(), anyView);
        }

        anyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearScrollHelper != null) {
                    scrollOffset = linearScrollHelper.getScrollOffset();
                } else {
                    scrollOffset = recyclerView.computeVerticalScrollOffset();
                }
                if (scrollOffset != 0) {


                    TitleBottomDividerToggle.this.animateShow();
                } else {
                    TitleBottomDividerToggle.this.animateHide();
                }
            }
        });

        ViewParent parentView = anyView.getParent();
        // Only a direct NestedScrollLayout parent gets this listener, and only its onFling
        // callback does anything.
        if (parentView instanceof NestedScrollLayout) {
            ((NestedScrollLayout) parentView).setNestedListener(new nestedscroll.NestedScrollListener() {
                @Override
                public void onScrollStart() { }

                @Override
                public void onScroll(View target, int oldX, int oldY, int x, int y) { }

                @Override
                public void onScrollCancel() { }

                @Override
                public void onScrollEnd() { }

                @Override
                public void onFling(float yVelocity) {
                    // Flings matter only at the top: a negative velocity shows the divider, and
                    // zero or a positive velocity hides it.
                    if (scrollOffset != 0) {
                        return;
                    }

                    if (yVelocity < 0) {
                        TitleBottomDividerToggle.this.animateShow();
                    } else {
                        TitleBottomDividerToggle.this.animateHide();
                    }
                }
            });
        }
    }

    public final void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Skips when the list offset is nonzero, because the list listener has already decided; at
        // offset 0, a positive scrollY shows the divider and other values hide it.
        if (scrollOffset != 0) {
            return;
        }

        if (scrollY > 0) {
            TitleBottomDividerToggle.this.animateShow();
        } else {
            TitleBottomDividerToggle.this.animateHide();
        }
    }
}
