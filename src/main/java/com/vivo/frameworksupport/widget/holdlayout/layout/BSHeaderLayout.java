/*
 * A header view that inflates a layout into itself and shows a four-frame FrameDrawable in its
 * holding image. Frame progress passed to setFrameProgress goes straight to that drawable. Frame
 * ids are read from StyleResources before inflation. The constructor then turns the dp-valued size
 * fields into pixels, so from then on they hold pixels. Each layout pass records the image's
 * bottom edge for getImageViewBottom. State changes update a field but trigger no other action.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.framework.support.LayoutIds;
import lib.framework.support.ViewIds;
import lib.framework.support.util.VersionUtils;
import lib.framework.support.util.style.StyleResources;

import java.util.HashMap;
import java.util.Map;

/**
 * Default holding layout implementation.
 */
public class BSHeaderLayout extends BaseHeaderLayout implements View.OnClickListener {

    private ImageView holdingImageView;

    private Context context;
    private boolean zoomEffect;
    private Button zoomButton;
    private HoldingLayout holdingLayout;
    /**
     * Recording the state of the layout
     */
    private State state = State.RESET;
    /**
     * Compared against 11.0 in inflateHeader; below that no frame drawable is built and
     * animDrawable and subViews stay null.
     */
    protected float sdkVersion;
    private Button pivotButton;
    private FrameDrawable animDrawable;
    private Map<String, Object> subViews;
    /**
     * This field and extraOffset, holdHeight, textMargin, iconSize and maxHeight hold dp until
     * applyDimens runs in the constructor, then pixels; for example topMargin 12 at density 2.0
     * becomes 24.
     */
    private int topMargin = 12;
    /**
     * Zero until the first onLayout.
     */
    private int imageViewBottom;
    private int extraOffset = 0;
    /**
     * Cleared once the pivot has been set, so the pivot is applied at most once.
     */
    private boolean needsPivot = true;
    private int holdHeight = 60;
    private int textMargin = 16;
    private int iconSize = 24;
    private int maxHeight = 200;
    /**
     * One slot per frame, indexes 0 to 3; a slot left at 0 means the style supplied no image for
     * that frame.
     */
    private int[] holdingImageRes = new int[4];
    private Drawable[] frameDrawables = new Drawable[4];

    public BSHeaderLayout(Context context) {
        this(context, null);
    }

    public BSHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sdkVersion = VersionUtils.getVersion();

        final int resId = LayoutIds.vigour_bsheader_layout;
        inflateHeader(resId);
        applyDimens();
    }

    /**
     * Converts the dimensions from dp to px.
     */
    private void applyDimens() {
        // Must run only once, because a second call would scale values that are already in pixels.
        topMargin = dpToPx(topMargin);
        extraOffset = dpToPx(extraOffset);
        holdHeight = dpToPx(holdHeight);
        textMargin = dpToPx(textMargin);
        iconSize = dpToPx(iconSize);
        maxHeight = dpToPx(maxHeight);
    }

    private int dpToPx(int dp) {
        // Uses the system density, not the context's, and rounds half up: 13 dp at density 1.5
        // gives 19.5 + 0.5 = 20.0, stored as 20.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inflate statement of BSHeaderLayout.
     *
     * @param resId the id of the xml.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void inflateHeader(int resId) {
        // Load the resource ids first.
        loadHoldingDrawableIds();

        // Inflating with this as the root attaches the children, and the call returns the root, so
        // vehicle is this view itself.
        final View vehicle = LayoutInflater.from(context).inflate(resId, this);
        final LinearLayout header = (LinearLayout) vehicle.findViewById(ViewIds.header);

        holdingImageView = (ImageView) vehicle.findViewById(ViewIds.holdingImg);
        // Routes taps on the image to onClick.
        holdingImageView.setOnClickListener(this);

        // setFrameProgress needs animDrawable, which is created only past this check.
        if (sdkVersion < 11.0f) {
            return;
        }

        for (int i = 0; i < frameDrawables.length; i++) {
            // The two-argument getDrawable needs API 21, hence the TargetApi on this method. A slot
            // the style left at zero keeps no frame, which FrameDrawable skips.
            if (holdingImageRes[i] != 0) {
                frameDrawables[i] = getResources().getDrawable(holdingImageRes[i], null);
            }
        }

        animDrawable = new FrameDrawable(frameDrawables);
        holdingImageView.setImageDrawable(animDrawable);
        // Starts empty; nothing in this class adds entries.
        subViews = new HashMap<>();
    }

    /**
     * Offsets are ignored; this header does not move its content.
     */
    @Override
    public void setHeaderOffset(int offset) {
        // no-op
    }

    @Override
    public void setHoldingLayout(HoldingLayout holdingLayout) {
        // no-op
    }

    @Override
    public void setFrameProgress(int frame, int y, boolean scrolling) {
        // Delegates entirely to the frame drawable.
        animDrawable.setFrameProgress(frame, y, scrolling);
    }

    @Override
    public int getImageViewBottom() {
        Log.d("BSHeaderLayout", "getImageViewBottom: " + imageViewBottom);
        return imageViewBottom;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public Map<String, Object> getSubViews() {
        return subViews;
    }

    @Override
    public void onClick(View view) {
        // holdingLayout is assigned nowhere in this class; setHoldingLayout does not store its
        // argument.
        if (holdingLayout == null) {
            return;
        }

        // The holding image is the only view this class registers as a click source.
        if (holdingImageView.equals(view)) {
            holdingLayout.settleScroll();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on every layout pass so the reported bottom follows size changes.
        imageViewBottom = holdingImageView.getBottom();
        final int height = holdingImageView.getHeight();
        if (zoomButton != null) {
            int zoomHeight = zoomButton.getHeight();
        }
        // Puts the pivot at the left edge, vertically centred. needsPivot is cleared only when
        // pivotButton exists, so this runs on the first layout where zoom is on and the button is
        // present.
        if (zoomEffect && needsPivot) {
            final Button btn_r = pivotButton;
            if (btn_r != null) {
                needsPivot = false;
                btn_r.setPivotX(0);
                btn_r.setPivotY(btn_r.getMeasuredHeight() / 2.0f);
            }
        }
    }

    @Override
    public void setState(State state) {
        // Repeated states are ignored, so onStateChanged sees only transitions.
        if (this.state != state) {
            this.state = state;
            onStateChanged(state);
        }
    }

    @Override
    public void setZoomEffect(boolean effect) {
        this.zoomEffect = effect;
        // Does nothing more if zoomButton is null, which it is unless assigned elsewhere; its layout
        // params must be MarginLayoutParams.
        if (zoomButton == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) zoomButton.getLayoutParams();
        layoutParams.topMargin = topMargin;
        zoomButton.setLayoutParams(layoutParams);
    }

    private void onStateChanged(State state) {
        // Every branch breaks without acting, so a state change only updates the field.
        switch (state) {
            case SCROLL:
                break;
            case HOLD:
            case RESET:
            default:
                break;
        }
    }

    private void loadHoldingDrawableIds() {
        // Each getter goes through StyleResources.getInstance. A zero result and a skipped slot
        // both leave the array default of 0.
        final int firstHoldingImageRes = StyleResources.getInstance(context).getFirstHoldingImageId();
        if (firstHoldingImageRes != 0) {
            holdingImageRes[0] = firstHoldingImageRes;
        }

        final int secondHoldingImageRes = StyleResources.getInstance(context).getSecondHoldingImageId();
        if (secondHoldingImageRes != 0) {
            holdingImageRes[1] = secondHoldingImageRes;
        }

        int thirdHoldingImageRes = StyleResources.getInstance(context).getThirdHoldingImageId();
        if (thirdHoldingImageRes != 0) {
            holdingImageRes[2] = thirdHoldingImageRes;
        }

        int fourthHoldingImageRes = StyleResources.getInstance(context).getFourthHoldingImageId();
        if (fourthHoldingImageRes != 0) {
            holdingImageRes[3] = fourthHoldingImageRes;
        }
    }
}
