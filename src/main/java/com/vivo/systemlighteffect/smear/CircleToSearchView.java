/*
 * Stacks a hidden transition view under a smear view and hands the smeared region over once
 * smearing ends. The smear end listener dispatches LOADING, which fades the smear view out over
 * one second. When the fade completes, the smear view is hidden, the transition view is shown, it
 * receives the smear rectangle, and its animation starts.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

@Deprecated
public class CircleToSearchView extends FrameLayout {
    private SmearView smearView;
    private CircleSearchTransitionView circleView;
    private boolean searching = false;

    public interface OnCircleSearchStateListener {

    }

    public CircleToSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CircleToSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setOnCircleSearchStateListener(OnCircleSearchStateListener listener) {
    }

    public enum State {
        CIRCLE,
        LOADING
    }

    /**
     * Static entry point that routes a state change to the given view.
     */
    public static void dispatchState(CircleToSearchView view, State state) {
        view.setStatType(state);
    }

    /**
     * CIRCLE takes no action. Each LOADING call starts another fade.
     */
    private void setStatType(State state) {
        switch (state) {
            case CIRCLE:
                break;
            case LOADING:
                startLoadingFade();
                break;
        }
    }

    /**
     * The transition view is added first, so the FrameLayout draws the smear view above it.
     */
    private void initViews(final Context context) {
        circleView = new CircleSearchTransitionView(context);
        circleView.setVisibility(GONE);
        LayoutParams circleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        circleView.setLayoutParams(circleParams);
        addView(circleView);

        smearView = new SmearView(context);
        smearView.setSmearType(SmearView.SmearType.CIRCLE_SEARCH);
        LayoutParams smearParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        smearView.setLayoutParams(smearParams);
        addView(smearView);

        smearView.setOnSmearStateListener(new SmearView.SmearStateListener() {
            @Override
            public void onSmearStart() {
            }

            @Override
            public void onSmearEnd(Path path, RectF bundle) {
                dispatchState(CircleToSearchView.this, State.LOADING);
            }
        });
        // The starting state is CIRCLE, which changes nothing.
        setStatType(State.CIRCLE);
    }

    private void showResult() {
        smearView.setVisibility(View.GONE);
        circleView.setVisibility(View.VISIBLE);
        // If the smear view returns a null rectangle here, setCircleResultRect throws.
        RectF bounds = smearView.getSmearRectF();
        circleView.setCircleResultRect(bounds);
        circleView.startAnimation();
    }

    /**
     * The end action runs only when the fade finishes normally, not when it is cancelled, so a
     * cancelled fade never shows the result.
     */
    private void startLoadingFade() {
        smearView.animate()
                .alpha(0f)
                .setDuration(1000)
                .withEndAction(this::showResult)
                .start();
    }

    public SmearView getmSmearView() {
        return smearView;
    }
}
