/*
 * A divider that fades in over 200 ms once an attached scrolling view leaves its top, and fades
 * out again when it returns there. setScrollView hooks a RecyclerView, an AbsListView or, from API
 * 23, any view's scroll change callback. It turns each event into a distance, then calls show when
 * that distance is non-zero and hide when it is zero. Both fades share one alpha update listener.
 * Visibility is the state both methods check: the view starts INVISIBLE, and each fade's listener
 * sets the final visibility.
 */
package com.vivo.findphone.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.vivo.findphone.R;
import com.vivo.findphone.Styleables;
import com.vivo.findphone.utils.ScrollOffsetHelper;

public class DividerView extends RelativeLayout {
    private ValueAnimator showAnimator;

    private ValueAnimator hideAnimator;

    private ScrollOffsetHelper scrollHelper;


    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.fp_divider_layout, this);

        findViewById(R.id.co_divider_view);

        // The view starts INVISIBLE unless attribute index 0 is true, in which case it is visible
        // from the start with no fade.
        setVisibility(INVISIBLE);
        initAttributes(context, attrs);
        initAnimators();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DividerView);

        if (a.getBoolean(0, false)) {
            setVisibility(VISIBLE);
        }
        a.recycle();
    }

    /**
     * Does nothing when the view is already VISIBLE, when the animators are not built yet, or when
     * a show fade is in progress.
     */
    private void show() {
        if (getVisibility() == VISIBLE) {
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

    private void hide() {
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) {
            return;
        }

        if (showAnimator == null || hideAnimator == null) {
            return;
        }

        if (hideAnimator.isRunning()) {
            return;
        }

        // Ending the show fade runs its end listener, which sets alpha to 1, so the hide fade then
        // runs from fully opaque. A hide that arrives halfway through a show jumps from 0.5 to 1
        // and then fades over the full 200 ms.
        if (showAnimator.isRunning()) {
            showAnimator.end();
        }

        hideAnimator.start();
    }

    /**
     * Shared by both fades; each frame copies the animated float into the view's alpha.
     */
    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setAlpha((float) animation.getAnimatedValue());
        }

    };

    private void initAnimators() {
        showAnimator = ValueAnimator.ofFloat(0, 1);

        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(alphaUpdateListener);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting VISIBLE at alpha 0 as the fade starts means hide treats the view as
                // shown from this point.
                setVisibility(VISIBLE);
                setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
                setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        hideAnimator = ValueAnimator.ofFloat(1, 0);
        hideAnimator.setDuration(200);

        hideAnimator.addUpdateListener(alphaUpdateListener);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Any non-zero distance, positive or negative, shows the divider; exactly zero hides it.
     */
    public void setScrollDistance(float distanceY) {
        if(distanceY != 0f){
            show();
        } else {
            hide();
        }
    }

    /**
     * Height and top offset of the first visible AbsListView child, stored per position on each
     * scroll callback and read by getDistanceY.
     */
    private SparseIntArray itemHeights = new SparseIntArray(0);
    private SparseIntArray itemTops = new SparseIntArray(0);
    private int firstVisiblePosition = 0;

    /**
     * Estimates the scroll offset as the summed heights of all earlier positions minus the first
     * visible child's top. SparseIntArray returns 0 for positions never recorded, so skipped rows
     * add nothing. Heights 100 and 120 at positions 0 and 1, with position 2 first visible at top
     * -30, give 220 - (-30) = 250.
     */
    private int getDistanceY(){
        int top = 0;
        for (int i = 0; i < firstVisiblePosition; i++) {
            top += itemHeights.get(i);
        }
        return top - itemTops.get(firstVisiblePosition);
    }

    public void setScrollView(View scrollView) {
        if (scrollView == null) {
            return;
        }

        if (scrollView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollView;

            if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                // A LinearLayoutManager gets its offset from ScrollOffsetHelper; other layout
                // managers fall back to computeVerticalScrollOffset.
                scrollHelper = new ScrollOffsetHelper((LinearLayoutManager) rv.getLayoutManager(), rv);
            }
            // The listener is added rather than set, so each call adds another one next to any
            // existing listeners.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    float distance;

                    if (scrollHelper != null) {
                        distance = scrollHelper.getScrollOffset();
                    } else {
                        distance = recyclerView.computeVerticalScrollOffset();
                    }

                    if (distance != 0f) {
                        show();
                    } else {
                        hide();
                    }
                }
            });
        } else if (scrollView instanceof AbsListView) {
            AbsListView acv = (AbsListView) scrollView;

            acv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // With no children there is no first view to measure, so the divider state is
                    // left as it is.
                    if (view.getChildCount() > 0) {
                        firstVisiblePosition = firstVisibleItem;
                        View firstView = view.getChildAt(0);
                        // Storing again for the same position replaces the values recorded on an
                        // earlier pass.
                        itemHeights.append(firstVisiblePosition, firstView.getHeight());
                        itemTops.append(firstVisiblePosition, firstView.getTop());

                        int distance = getDistanceY();
                        if (distance != 0f) {
                            show();
                        } else {
                            hide();
                        }
                    }
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOnScrollChangeListener exists only from API 23 and replaces any earlier listener.
            // On older versions other view types get no listener.
            scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    // Only a positive scrollY counts as scrolled here.
                    if (scrollY > 0) {
                        show();
                    } else {
                        hide();
                    }
                }
            });
        }
    }
}
