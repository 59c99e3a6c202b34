/*
 * Card item view whose methods have empty bodies or return 0 or null. Its one piece of behavior is
 * onExpand, which calls setProgress with -1, and setProgress is itself empty here. It also
 * overrides several ItemViewApi defaults, again with empty bodies.
 */
package app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CardItemView extends BaseItemView {
    public CardItemView(Context ctx, AttributeSet attrs, int defStyle, int defRes, ViewGroup parent) {
        super(ctx, attrs, defStyle, defRes, parent);
    }

    public void onBindView() {
    }

    public void onUnbindView() {
    }

    public void startAnimation() {
    }

    public void setPaddingRect(int l, int t, int r, int b) {
    }

    public void setMargins(int l, int t, int r) {
    }

    /**
     * Returns 0; since this class is not a View, the method does not shadow View.getPaddingStart.
     */
    public int getPaddingStart() {
        return 0;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void onAnimationEnd() {
    }

    /**
     * Returns 0 for any child and padding.
     */
    public int measureChildWidth(View child, int v, int t, int mHorizontalPadding) {
        return 0;
    }

    public void onPress() {
    }

    public void onRelease() {
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    public void updateState() {
    }

    public void updateLayout() {
    }

    public void setSizeSpec(int w, int h) {
    }

    public void layoutChild(boolean mVerticalCenter, int mMaxChildTextWidth, int t, int mContentHeight, int mScrollPadding) {
    }

    public int computeWidth(int n, int v) {
        return 0;
    }

    public void bindChild(View view, int mChildrenCount) {
    }

    /**
     * setExpanded, expand and collapse are independent, and none of them calls onExpand.
     */
    public void setExpanded(boolean b) {
    }

    public void setProgress(int a) {
    }

    @Override
    public void onExpand() {
        // Passes -1 to setProgress, which is empty here, so only a subclass that overrides
        // setProgress sees this value when onExpand runs.
        this.setProgress(-1);
    }

    public void expand() {
    }

    public void collapse() {
    }

    @Override public View getSwitchView() {
        // Returns null just as the interface default does, so callers must handle a missing switch
        // view.
        return null;
    }

    @Override public void setBadgeVisible(boolean v) {
    }

    @Override public void setCustomIconView(ImageView v) {
    }

    @Override public void setIcon(Drawable d) {
    }

    @Override public void setIconSize(int s) {
    }

    @Override public void setSubtitle(CharSequence c) {
    }

    @Override public void setTitleViewEllipsize(TextUtils.TruncateAt a) {
    }

}
