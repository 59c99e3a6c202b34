// Stand-in for the widget library's toolbar (com.torviria.widget.toolbar.VToolbar): shows a navigation icon, a title and subtitle,
// menu item icons and a bottom divider, runs the navigation, title and menu item click listeners, and switches to an edit mode
// (left and right text buttons around a center title). Icons given as toolbar icon types are resolved through the app's
// toolbar icon table (app.toolbar.icon.IconResolver).
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.VToolBarTitleCallBack;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.ArrayList;
import java.util.List;

import app.toolbar.icon.IconResolver;
import app.toolbar.icon.ResponsiveState;
import app.toolbar.icon.ResponsiveUtils;

public class VToolbar extends LinearLayout {
    private static final float ICON_COMPONENT_SIZE_DP = 13.5f;

    private final VToolbarInternal internal;
    private final View divider;
    private final FrameLayout contentFrame;
    private final Menu menu;
    private final List<VToolBarTitleCallBack> titleCallBacks = new ArrayList<>();
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;
    private VEditLayout editLayout;
    private boolean editMode;
    private View scrollView;
    private Drawable customBackground;
    private boolean customBackgroundBlur;
    private float blurAlpha = 1f;
    private int themeResId;
    private int titleMarginDimenType;
    private int toolBarHeightCustomType;
    private int headingLevel = 2;
    private int materialUIMode;
    private int gridLandEdge;
    private final int[] fontScaleLevels = {7, 7};
    private ResponsiveState responsiveState;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean autoSizeTitle;
    private boolean cardStyle;
    private boolean keepCollapsedState;
    private boolean mustKeepAppBarState;
    private boolean syncBackground;
    private boolean interceptingScroll;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        android.util.TypedValue styleValue = new android.util.TypedValue();
        themeResId = defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, styleValue, true) ? styleValue.resourceId : 0;
        responsiveState = ResponsiveUtils.getResponsiveState(context);

        contentFrame = new FrameLayout(context);
        internal = new VToolbarInternal(context);
        internal.mResponsiveState = responsiveState;
        contentFrame.addView(internal, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VPixelUtils.dp2Px(context, 56)));

        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        divider.setVisibility(View.GONE);
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, VPixelUtils.dp2Px(context, 0.5f))));

        menu = new PopupMenu(context, this).getMenu();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                setTitle(title);
            }
        }
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        internal.getTitleTextView().setText(title);
        for (VToolBarTitleCallBack callBack : titleCallBacks) {
            callBack.callbackUpdateTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public CharSequence getTitle() {
        return internal.getTitleTextView().getText();
    }

    public CharSequence getTitleViewText() {
        return getTitle();
    }

    public TextView getTitleTextView() {
        return internal.getTitleTextView();
    }

    public void setSubtitle(CharSequence subtitle) {
        TextView view = internal.getSubtitleTextView();
        view.setText(subtitle);
        view.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
        for (VToolBarTitleCallBack callBack : titleCallBacks) {
            callBack.callbackUpdateSubTitle(subtitle);
        }
    }

    public TextView getSubtitleTextView() {
        return internal.getSubtitleTextView();
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        internal.getTitleTextView().setOnClickListener(listener);
    }

    /** The title margin type (a dp value that the title keeps from the navigation button). */
    public void setTitleMarginDimen(int type) {
        titleMarginDimenType = type;
    }

    public int getTitleMarginDimenType() {
        return titleMarginDimenType;
    }

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Alpha (0..255) of the bottom divider. */
    public void setTitleDividerAlpha(int alpha) {
        divider.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }

    public void addTitleCallBack(VToolBarTitleCallBack callBack, boolean add) {
        if (add) {
            if (!titleCallBacks.contains(callBack)) {
                titleCallBacks.add(callBack);
            }
        } else {
            titleCallBacks.remove(callBack);
        }
    }

    // ---- navigation ----

    /** Sets the navigation icon: a toolbar icon type (such as 3859, back) or a drawable id. */
    public void setNavigationIcon(int iconType) {
        ImageButton nav = internal.getNavButtonView();
        Drawable icon = resolveIcon(iconType);
        nav.setImageDrawable(icon);
        nav.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setNavigationIcon(Drawable icon) {
        ImageButton nav = internal.getNavButtonView();
        nav.setImageDrawable(icon);
        nav.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        internal.getNavButtonView().setOnClickListener(listener);
    }

    public View getNavButtonView() {
        return internal.getNavButtonView();
    }

    public void setNavigationContentDescription(CharSequence description) {
        internal.getNavButtonView().setContentDescription(description);
    }

    private Drawable resolveIcon(int iconType) {
        if (iconType == 0) {
            return null;
        }
        int drawableId = IconResolver.getIconSize(iconType, getContext(), ICON_COMPONENT_SIZE_DP);
        if (!VResUtils.isAvailableResId(drawableId) && VResUtils.isAvailableResId(iconType)) {
            drawableId = iconType;
        }
        return VResUtils.isAvailableResId(drawableId) ? VResUtils.getDrawable(getContext(), drawableId) : null;
    }

    // ---- menu ----

    /** Adds a menu item shown as the icon of a toolbar icon type (or a drawable id); returns the item. */
    public MenuItem l(int iconType, int menuId) {
        MenuItem item = menu.add(Menu.NONE, menuId, menu.size(), null);
        Drawable icon = resolveIcon(iconType);
        item.setIcon(icon);
        ImageButton button = new ImageButton(getContext());
        button.setBackground(null);
        button.setImageDrawable(icon);
        button.setId(menuId);
        button.setTag(item);
        button.setOnClickListener(v -> dispatchMenuItemClick(item));
        int size = VPixelUtils.dp2Px(getContext(), 48);
        internal.getMenuLayout().addView(button, new LinearLayout.LayoutParams(size, size));
        return item;
    }

    /** Sets the content description (and title) of a menu item. */
    public void o0(int menuId, String description) {
        MenuItem item = menu.findItem(menuId);
        if (item != null) {
            item.setTitle(description);
            item.setContentDescription(description);
        }
        View view = w(menuId);
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /** The view of a menu item, or null. */
    public View w(int menuId) {
        ViewGroup menuLayout = internal.getMenuLayout();
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            if (child.getId() == menuId) {
                return child;
            }
        }
        return null;
    }

    public View getMenuItemView(int menuId) {
        return w(menuId);
    }

    public Menu getMenu() {
        return menu;
    }

    public ViewGroup getMenuLayout() {
        return internal.getMenuLayout();
    }

    /** The search menu item's view; the toolbar holds none. */
    public View getSearchMenuView() {
        return null;
    }

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    private void dispatchMenuItemClick(MenuItem item) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(item);
        }
    }

    // ---- edit mode ----

    public VEditLayout getVEditLayout() {
        if (editLayout == null) {
            editLayout = new a_2(getContext(), null);
            contentFrame.addView(editLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return editLayout;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        getVEditLayout().setVisibility(editMode ? View.VISIBLE : View.GONE);
        internal.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        for (VToolBarTitleCallBack callBack : titleCallBacks) {
            callBack.callSetEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public TextView getLeftButton() {
        return getVEditLayout().getLeftButton();
    }

    public TextView getRightButton() {
        return getVEditLayout().getRightButton();
    }

    public void setLeftButtonText(CharSequence text) {
        getVEditLayout().setLeftButtonText(text);
    }

    public void setRightButtonText(CharSequence text) {
        getVEditLayout().setRightButtonText(text);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        getVEditLayout().setLeftButtonClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        getVEditLayout().setRightButtonClickListener(listener);
    }

    public void setLeftButtonVisibility(int visibility) {
        getVEditLayout().setLeftButtonVisibility(visibility);
    }

    public void setLeftButtonBackground(int resId) {
        getVEditLayout().setLeftButtonBackground(resId);
    }

    public void setCenterTitleText(CharSequence text) {
        getVEditLayout().setCenterTitleText(text);
        for (VToolBarTitleCallBack callBack : titleCallBacks) {
            callBack.callbackUpdateCenterTitle(text);
        }
    }

    public TextView getCenterTitleView() {
        return getVEditLayout().getCenterTitle();
    }

    public boolean isCenterTitleMode() {
        return editMode;
    }

    // ---- background ----

    public void setCustomVToolBarBackground(Drawable background) {
        this.customBackground = background;
        setBackground(background);
    }

    public void setSuportCustomBackgroundBlur(boolean support) {
        this.customBackgroundBlur = support;
    }

    /** Alpha of the toolbar background (the blurred or custom background behind the row). */
    public void setVToolbarBlureAlpha(float alpha) {
        this.blurAlpha = alpha;
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public float getVToolbarBlureAlpha() {
        return blurAlpha;
    }

    /** The scrolling view whose content passes under the toolbar. */
    public void setZalriNixView(View view) {
        this.scrollView = view;
    }

    /** Whether the toolbar adds the status bar height above its row. */
    public void setVToolbarFitSystemBarHeight(boolean fit) {
        setFitsSystemWindows(fit);
        requestApplyInsets();
    }

    public boolean isSyncBackground() {
        return syncBackground;
    }

    // ---- state read by the toolbar style code ----

    public int getVToolbarMeasureHeight() {
        return getMeasuredHeight();
    }

    public int getVToolBarSearchIconSize() {
        return VPixelUtils.dp2Px(getContext(), 24);
    }

    public int getVToolbarCurThemeResId() {
        return themeResId;
    }

    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }

    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    public int getHeadingLevel() {
        return headingLevel;
    }

    public int getToolBarHeightCustomType() {
        return toolBarHeightCustomType;
    }

    public int getMaterialUIMode() {
        return materialUIMode;
    }

    public int getCurrentUiMode() {
        return getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public int getGridLandEdge() {
        return gridLandEdge;
    }

    public boolean isKeepCollapsedState() {
        return keepCollapsedState;
    }

    public boolean isMustKeepAppBarState() {
        return mustKeepAppBarState;
    }

    public boolean isInterceptingScroll() {
        return interceptingScroll;
    }

    /** Sets the font scale level that the title (index 0) or subtitle (index 1) is capped at. */
    public void m0(int index, int level) {
        if (index >= 0 && index < fontScaleLevels.length) {
            fontScaleLevels[index] = level;
        }
    }

    /** Whether the toolbar uses its landscape style (a phone in landscape). */
    public boolean s() {
        return responsiveState != null && responsiveState.orientation == 2 && responsiveState.deviceType != 2;
    }

    /** Whether the global (system) theme is applied. */
    public boolean B() {
        return VGlobalThemeUtils.isApplyGlobalTheme(getContext());
    }

    /** Whether the title sizes itself between its min and max sizes. */
    public boolean C() {
        return autoSizeTitle;
    }

    /** Whether the toolbar may take the card style. */
    public boolean E() {
        return cardStyle;
    }

    /** Whether a menu animation runs. */
    public boolean F() {
        return false;
    }

    /** Whether the title has a middle expanded size. */
    public boolean I() {
        return autoSizeTitle;
    }

    /** Whether the toolbar follows the system theme color. */
    public boolean J() {
        return followSystemColor;
    }

    /** Whether the title may scroll (marquee) when it does not fit. */
    public boolean K() {
        return true;
    }

    /** Whether the system colors are applied again after a day/night switch. */
    public boolean L() {
        return followSystemColor;
    }

    /** Whether the title keeps a middle size between the expanded and collapsed sizes. */
    public boolean Q() {
        return autoSizeTitle;
    }

    /** Whether the subtitle sizes itself along with the title. */
    public boolean V() {
        return autoSizeTitle;
    }

    /** Whether the toolbar draws its own background. */
    public boolean W() {
        return customBackground != null || customBackgroundBlur;
    }

    public void setFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        responsiveState = ResponsiveUtils.getResponsiveState(getContext());
        internal.mResponsiveState = responsiveState;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children given in a layout go into the toolbar row, after the title.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            internal.addView(child, internal.getChildCount() - 1);
        }
    }
}
