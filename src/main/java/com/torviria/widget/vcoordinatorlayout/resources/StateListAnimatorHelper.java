/*
 * Static helpers that set up elevation behavior on a view. They can give it an outline from its
 * bounds, build a state-driven elevation animator in code, or load one from the stateListAnimator
 * attribute.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.widget.vcoordinatorlayout.R;

public abstract class StateListAnimatorHelper {
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {android.R.attr.stateListAnimator};

    /**
     * Takes the outline from the view's bounds, which is the shape elevation shadows are drawn
     * from.
     */
    public static void setOutlineBounds(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /**
     * A StateListAnimator uses the first entry whose states match. So the liftable-but-not-lifted
     * entry must come before the plain enabled one, and the empty state set goes last to catch
     * disabled views. Enabled views otherwise animate to the given elevation over 150 ms, and
     * disabled ones drop to 0 at once.
     */
    public static void applyStateListElevation(View view, float elevation) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.vstate_liftable, -R.attr.vstate_lifted}, ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration(150L));
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(150L));
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration(0L));
        view.setStateListAnimator(stateListAnimator);
    }

    /**
     * Leaves any existing animator in place when neither the attributes nor the default style set
     * stateListAnimator. The TypedArray is recycled even if inflation throws.
     */
    public static void loadStateListAnimator(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            if (obtainStyledAttributes.hasValue(0)) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, obtainStyledAttributes.getResourceId(0, 0)));
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }
}
