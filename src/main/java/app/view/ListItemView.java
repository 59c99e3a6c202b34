/*
 * List item view that declares ItemViewApi again, although BaseItemView already implements it;
 * each method here is empty or returns 0 or null. Its setChildView override forwards to the
 * inherited interface default, which is empty.
 */
package app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ListItemView extends BaseItemView implements ItemViewApi {
    public ListItemView(Context ctx, AttributeSet attrs, int defStyle, int defRes, ViewGroup parent) {
        super(ctx, attrs, defStyle, defRes, parent);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onAttach() {
    }

    public void resetState() {
    }

    /**
     * Returns null for any index.
     */
    public ColorStateList getTextColor(int x) {
        return null;
    }

    /**
     * Returns null, so no child view is created from the typed attributes.
     */
    public View createChildView(int i, TypedArray a) {
        return null;
    }

    public void onPress() {
    }

    public void onRelease() {
    }

    /**
     * Returns 0 for any child and padding.
     */
    public int measureChild(View child, int v, int t, int mHorizontalPadding) {
        return 0;
    }

    public void startLoading() {
    }

    public void stopLoading() {
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    public void layoutChild(boolean mVerticalCenter, int mMaxChildTextWidth, int t, int mContentHeight, int mScrollPadding) {
    }

    public void setSpacing(int v, int mMinWidth) {
    }

    public void bindChild(View view, int mChildrenCount) {
    }

    public void setIndicatorColor(ColorStateList cl) {
    }

    /**
     * These overrides are as empty as the interface defaults they replace.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList cl) {
    }

    @Override
    public void setLoadingVisible(boolean v){
    }

    @Override
    public void setTextWidgetColor(ColorStateList c) {
    }

    @Override
    public void setTextWidgetStr(String s) {
    }

    @Override
    public void setChildView(int i, View c){
        // BaseItemView does not declare setChildView, so this super call resolves to the empty
        // ItemViewApi default.
        super.setChildView(i, c);
    }

    public void clearState() {
    }
}
