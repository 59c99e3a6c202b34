/*
 * Title-related toolbar callbacks with empty default bodies, so an implementer overrides only the
 * updates it needs, such as title text, colours, alpha, height changes or edit mode.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;

import app.toolbar.ToolbarCallback;

/**
 * Because it extends ToolbarCallback, it can be passed wherever one is expected.
 */
public interface VToolBarTitleCallBack extends ToolbarCallback {
    default void callbackUpdateCenterTitle(CharSequence title) {
    }

    default void callbackUpdateCenterTitleColor(ColorStateList colorStateList) {
    }

    default void callbackUpdateCenterTitleViewAplha(float alpha) {
    }

    default void callbackUpdateSubTitle(CharSequence subtitle) {
    }

    default void callbackUpdateTitle(CharSequence title) {
    }

    default void callbackUpdateTitleColor(ColorStateList color) {
    }

    default void callbackUpdateTitleTextViewAplha(float alpha) {
    }

    default void callbackUpdateTitleTextViewVisibility(float alpha) {
    }

    default void callbackVToolbarHeightChange(int orientation, int originHeight) {
    }

    default void callSetEditMode(boolean editMode) {
    }
}
