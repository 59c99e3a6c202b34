/*
 * Horizontal toolbar strip that hosts menu item views and custom views, keeping children sorted by
 * each item's order value. Items are created through creatMenuItem or addCustomView, and both
 * insert through addMenuViewByOrder. Clicks on children are routed through onClick to the single
 * registered OnMenuItemClickListener. startMenuAnimation measures an item's merged view, deferring
 * to a posted runnable when it has no width yet. startMenuAnimationInternal then scales that view
 * in or out while sliding the items before it by the same width. The owning VToolbar and
 * VToolbarInternal are fixed at construction, and the internal toolbar is handed to every item
 * created here.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;

import animation.AnimationEndListener;

import app.toolbar.icon.ToolbarStyleUtils;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;

import java.util.Iterator;
import java.util.List;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VActionMenuViewInternal";
    // Passed to each VMenuItemImpl during its init call.
    private final VToolbarInternal mVToolbarInternal;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    // Queried in drawChild on every child draw.
    private final VToolbar mVToolbar;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }

    // Convenience constructor with no attributes and -1 style values; it also gives the container
    // its fixed view id.
    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        this(context, null, -1, -1, vToolbar, vToolbarInternal);
        setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    // Scans from the end and inserts view just after the last child whose menu item order is at
    // most i, passing over children that have no menu item. Example: child orders [1, 3, 5] with i
    // = 4 stops at the child with order 3 and inserts at index 2, giving [1, 3, 4, 5]. An equal
    // order lands after the existing items with that order. If the scan reaches index 0,
    // getChildAt(-1) returns null and the view goes first.
    private void addMenuViewByOrder(View view, int i, LinearLayout.LayoutParams layoutParams) {
        int childCount = getChildCount();
        while (true) {
            View childAt;
            if (childCount < 0 || (childAt = getChildAt(childCount - 1)) == null) {
                childCount = 0;
                break;
            }
            VMenuItemImpl menuItemImpl = ToolbarStyleUtils.getMenuItemImpl(childAt);
            if (menuItemImpl != null && menuItemImpl.getOrder() <= i) {
                break;
            }
            childCount--;
        }
        addView(view, childCount, layoutParams);
    }

    private void init() {
        // 16 is Gravity.CENTER_VERTICAL, so children are centred vertically in the strip.
        setGravity(16);
    }

    // Animates only when i is 1. Any other mode, or an item without a merged view, just reports
    // completion with a null animator, so callers still get an end callback. iArr[0] is the item's
    // width and serves as the slide distance.
    private void startMenuAnimationInternal(VMenuItemImpl vMenuItemImpl, boolean z, int i, int[] iArr, AnimationEndListener animationEndListener) {
        View menuViewMergeActionView = vMenuItemImpl.getMenuViewMergeActionView();
        if (menuViewMergeActionView == null) {
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd(null);
                return;
            }
            return;
        }
        if (1 == i) {
            float f = iArr[0];
            float[] fArr = new float[2];
            // Showing (z true) slides the earlier items from the width back to 0 while the item
            // grows. Hiding slides them from 0 out to the width while it shrinks. Example: a width
            // of 120 with z false moves each earlier item 120 px along x.
            if (z) {
                fArr[0] = f;
                fArr[1] = 0.0f;
            } else {
                fArr[0] = 0.0f;
                fArr[1] = f;
            }
            // The same 0-to-1 or 1-to-0 range drives alpha and both scales, so the item fades and
            // scales in one motion.
            float[] fArr2 = z ? new float[]{0.0f, 1.0f} : new float[]{1.0f, 0.0f};
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(menuViewMergeActionView, "alpha", fArr2);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(menuViewMergeActionView, "scaleX", fArr2);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(menuViewMergeActionView, "scaleY", fArr2);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            animatorSet.playTogether(ofFloat, ofFloat3, ofFloat2);
            // Each item returned by getMenuItemsBefore gets a translationX animator in the same
            // set, sharing its 300 ms duration and interpolator.
            List<VMenuItemImpl> menuItemsBefore = ToolbarStyleUtils.getMenuItemsBefore(this, vMenuItemImpl);
            Iterator<VMenuItemImpl> it = menuItemsBefore.iterator();
            while (it.hasNext()) {
                View menuViewMergeActionView2 = it.next().getMenuViewMergeActionView();
                animatorSet.playTogether(ObjectAnimator.ofFloat(menuViewMergeActionView2, "translationX", fArr));
            }
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Translations are reset to 0 at the end so the items rest at their layout
                    // positions. Null items and views are skipped.
                    for (int i3 = 0; i3 < menuItemsBefore.size(); i3++) {
                        VMenuItemImpl vMenuItemImpl2 = (VMenuItemImpl) VCollectionUtils.getItem(menuItemsBefore, i3);
                        if (vMenuItemImpl2 != null) {
                            View menuViewMergeActionView3 = vMenuItemImpl2.getMenuViewMergeActionView();
                            if (menuViewMergeActionView3 != null) {
                                VViewUtils.setTranslationX(menuViewMergeActionView3, 0.0f);
                            }
                        }
                    }
                    if (animationEndListener != null) {
                        animationEndListener.onAnimationEnd(animator);
                    }
                }
            });
            animatorSet.start();
            return;
        }
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd(null);
        }
    }

    // Wraps an existing view as a menu item with id i and order i2, using UI mode -1, a width of
    // wrap_content and a height of match_parent. A click listener the view already has is kept;
    // this strip becomes the listener only when none is set.
    public VMenuItemImpl addCustomView(int i, int i2, View view) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initActionView(i, i2, view, null, this.mVToolbarInternal);
        vMenuItemImpl.setGravity(17);
        vMenuItemImpl.setMenuViewUIMode(-1);
        if (!view.hasOnClickListeners()) {
            vMenuItemImpl.setOnClickListener(this);
        }
        VViewUtils.setClickAnimByTouchListener(view);
        addMenuViewByOrder(view, i2, new LinearLayout.LayoutParams(-2, -1));
        return vMenuItemImpl;
    }

    // Builds a text menu item with id i, order i2, the given title and UI mode i3, and always
    // routes its clicks to this strip. The touch click animation is added only in domestic style,
    // and never for item id 3873.
    public VMenuItemImpl creatMenuItem(int i, int i2, CharSequence charSequence, int i3) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initVMenuView(i, i2, charSequence, this.mVToolbarInternal);
        vMenuItemImpl.setGravity(17);
        vMenuItemImpl.setMenuViewUIMode(i3);
        vMenuItemImpl.setOnClickListener(this);
        if (VRomVersionUtils.isDomesticStyle(getContext()) && vMenuItemImpl.getItemId() != 3873) {
            VViewUtils.setClickAnimByTouchListener(vMenuItemImpl.getVMenuView());
        }
        addMenuViewByOrder(vMenuItemImpl.getVMenuView(), i2, new LinearLayout.LayoutParams(-2, -2));
        return vMenuItemImpl;
    }

    // vToolbar must be non-null, since drawChild calls it on every child draw.
    public VActionMenuViewInternal(Context context, AttributeSet attributeSet, int i, int i2, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        super(context, attributeSet, i, i2);
        this.mVToolbarInternal = vToolbarInternal;
        this.mVToolbar = vToolbar;
        init();
        VViewUtils.setClipChildrenClipToPadding(this, false);
    }

    // Only one listener is held: a new call replaces the previous one, and null stops dispatch.
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when no listener is set or the view maps to no menu item. The
        // listener's boolean result is not used.
        VMenuItemImpl menuItemImpl = ToolbarStyleUtils.getMenuItemImpl(view);
        OnMenuItemClickListener onMenuItemClickListener = this.mOnMenuItemClickListener;
        if (onMenuItemClickListener == null || menuItemImpl == null) {
            return;
        }
        onMenuItemClickListener.onMenuItemClick(menuItemImpl);
    }

    @Override
    public boolean drawChild(Canvas canvas, View view, long j) {
        boolean drawChild = super.drawChild(canvas, view, j);
        // While F() returns true, each child is invalidated after it draws, so it is drawn again
        // on the next frame.
        if (this.mVToolbar.F()) {
            view.invalidate();
        }
        return drawChild;
    }

    // Applies colours only to VMenuItemView children; other children are left unchanged.
    public void loadVToolbarColorFromAttrs(TypedArray typedArray, boolean z) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VMenuItemView) {
                ((VMenuItemView) childAt).loadVToolbarColorFromAttrs(typedArray, z);
            }
        }
    }

    // Returns false when no child view is found for id i, and true after removing it.
    public boolean removeMenuItem(int i) {
        View menuItemActionView = ToolbarStyleUtils.getMenuItemActionView(this, i);
        if (menuItemActionView == null) {
            return false;
        }
        removeView(menuItemActionView);
        return true;
    }

    // An i of -256, or an item without a merged view, skips animation and calls the end listener
    // with null at once.
    public void startMenuAnimation(final VMenuItemImpl vMenuItemImpl, final boolean z, final int i, AnimationEndListener animationEndListener) {
        final View menuViewMergeActionView = vMenuItemImpl.getMenuViewMergeActionView();
        if (menuViewMergeActionView == null || i == -256) {
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd(null);
                return;
            }
            return;
        }
        int[] viewMeasureWidthHeight = VViewUtils.getViewMeasureWidthHeight(menuViewMergeActionView, 0, 0);
        // Unmeasured views are retried after layout using real size; the end listener is passed on.
        if (viewMeasureWidthHeight[0] > 0) {
            startMenuAnimationInternal(vMenuItemImpl, z, i, viewMeasureWidthHeight, animationEndListener);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                VActionMenuViewInternal.this.startMenuAnimationInternal(vMenuItemImpl, z, i, VViewUtils.getViewWidthHeight(menuViewMergeActionView), animationEndListener);
            }
        });
    }
}
