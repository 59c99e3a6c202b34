/*
 * Hosts one of three title bar implementations, picked from the merged ROM version, and routes a
 * shared toolbar API to whichever one was built. The constructor sets osTitleType. onFinishInflate
 * then adds a BbkTitleView (4080), wraps the inflated children in a VHoldingLayout whose header
 * supplies the BbkTitleView (4081), or adds a VToolbar (other types). Each getter and setter
 * switches on osTitleType, sending 4080 and 4081 to bbkTitleView and the rest to vToolbar, so
 * setters need onFinishInflate to have run first. Right-side clicks from either backend reach
 * menuItemClickListener through onMenuItemClick.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.common.BbkTitleView;
import com.vivo.frameworksupport.widget.holdlayout.layout.HoldingLayout;

import app.toolbar.icon.IconResolver;
import app.toolbar.icon.ToolbarStyleUtils;

@Deprecated
@RestrictTo(RestrictTo.Scope.TESTS)
public class VToolBarMergeOSTitleLayout extends LinearLayout implements VToolbarInternal.OnMenuItemClickListener {
    /**
     * Icon slot ids taken from BbkTitleView; the same values serve as menu item ids on the
     * VToolbar path, so getters and click callbacks use identical ids in both modes.
     */
    public static final int RIGHT_ICON_FIRST = BbkTitleView.RIGHT_ICON_FIRST;
    public static final int RIGHT_ICON_SECOND = BbkTitleView.RIGHT_ICON_SEC;
    /**
     * Merged ROM version read by updateRomVersion; it decides osTitleType and is also passed to
     * the icon resolver and the title-centering helper.
     */
    public float romVersion;
    public BbkTitleView bbkTitleView;
    public VToolbar vToolbar;
    public VHoldingLayout holdingLayout;
    /**
     * Selects the backing view: 4080 and 4081 use bbkTitleView, any other value uses vToolbar. It
     * is set in the constructor, before onFinishInflate reads it.
     */
    public int osTitleType;
    public Context context;
    public AttributeSet attributeSet;

    public VToolbarInternal.OnMenuItemClickListener menuItemClickListener;
    public int menuItemWidth = 0;
    public int menuItemHeight = 0;
    /**
     * Starts equal to menuItemWidth and caps both the width and the height of a scaled icon in
     * applyIconBackground.
     */
    public int maxMenuItemWidth = 0;
    public boolean editMode = false;
    /**
     * Last value passed to setSubtitle, kept so setSubTitleViewVisible can restore the text on the
     * VToolbar path.
     */
    public CharSequence subtitle;

    public VToolBarMergeOSTitleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.attributeSet = attributeSet;
        menuItemWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        menuItemHeight = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        maxMenuItemWidth = menuItemWidth;
        // Must run before onFinishInflate, which chooses the view to build from the osTitleType
        // set here.
        updateRomVersion();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 输出转换后的第三方button Id
     */
    public final int convertButtonId(int normalButtonId) {
        // For 4080/4081 toolbar-side ids become BbkTitleView button constants; for other types the
        // reverse mapping runs, so callers may pass either kind. Example: under 4081, 3859 becomes
        // TITLE_BTN_BACK; under 4082, TITLE_BTN_BACK becomes 3859.
        switch (osTitleType) {
            case 4080:
            case 4081:
                if (normalButtonId == 3859) {
                    normalButtonId = BbkTitleView.TITLE_BTN_BACK;
                } else if (normalButtonId == 3857) {
                    normalButtonId = BbkTitleView.TITLE_BTN_CREATE;
                } else if (normalButtonId == 3874) {
                    normalButtonId = BbkTitleView.TITLE_BTN_NEW;
                }else if(normalButtonId == 0){
                    normalButtonId = BbkTitleView.TITLE_BTN_NORMAL;
                } else if (normalButtonId != BbkTitleView.TITLE_BTN_BACK && normalButtonId != BbkTitleView.TITLE_BTN_CREATE
                        && normalButtonId != BbkTitleView.TITLE_BTN_NEW && normalButtonId != BbkTitleView.TITLE_BTN_NORMAL) {
                    // 其余资源按当前ROM版本换成对应图标
                    int iconResId = IconResolver.resolveIconSize(normalButtonId, context, romVersion);
                    // The resolved icon replaces the input only when it is a usable resource id;
                    // otherwise the id passes through unchanged.
                    if (VResUtils.isAvailableResId(iconResId)) {
                        normalButtonId = iconResId;
                    }
                }
                break;
            // Only the four BbkTitleView constants are mapped back here; every other id, including
            // plain drawable resource ids, is returned as given.
            default:
                if (normalButtonId == BbkTitleView.TITLE_BTN_BACK) {
                    normalButtonId = 3859;
                } else if (normalButtonId == BbkTitleView.TITLE_BTN_CREATE) {
                    normalButtonId = 3857;
                } else if (normalButtonId == BbkTitleView.TITLE_BTN_NEW) {
                    normalButtonId = 3874;
                }else if(normalButtonId == BbkTitleView.TITLE_BTN_NORMAL){
                    normalButtonId = 0;
                }
                break;
        }
        return normalButtonId;
    }

    public final View getIconView(int index) {
        // The icon lookup on BbkTitleView is reached by reflection; any result that is not a View,
        // including null, makes this method return null.
        Object view = VReflectionUtils.invokeMethod(bbkTitleView, "getIconViewById", new Class[]{Integer.TYPE}, new Object[]{index});
        if (view instanceof View) {
            return (View) view;
        }
        return null;
    }

    public final String extractText(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null) {
                // Concatenation turns the CharSequence into a plain String, used as the title of
                // the menu item synthesized for a click.
                return textView.getText() + "";
            }
        }
        return null;
    }

    public void updateRomVersion() {
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // Example: 14.0 or higher gives 4082, 11.0 through 11.5 inclusive gives 4081, and
        // everything else, such as 12.0 or 10.5, gives 4080.
        if (romVersion >= 14.0f) {
            osTitleType = 4082;
        } else if (romVersion >= 11.0f && romVersion <= 11.5f) {
            osTitleType = 4081;
        } else {
            osTitleType = 4080;
        }
    }

    public final void applyIconBackground(View iconView) {
        if (iconView == null) {
            return;
        }
        if (iconView instanceof TextView == false) {
            return;
        }
        TextView textView = (TextView) iconView;
        // Only icon-only buttons are reworked; a button showing text keeps its background, which
        // is why setNavigationIcon clears the left button text before calling this.
        if (!TextUtils.isEmpty(textView.getText())) {
            return;
        }
        VViewUtils.setMinimumWidth(iconView, menuItemWidth);
        VViewUtils.setMinimumHeight(iconView, menuItemHeight);
        // The background drawable is moved to the left compound drawable so it can be scaled and
        // placed inside the minimum-size button instead of stretching to fill it.
        Drawable background = textView.getBackground();
        textView.setBackground(null);
        int w = background.getIntrinsicWidth();
        int h = background.getIntrinsicHeight();
        // Scales to fit the cap while keeping the aspect ratio. Example with menuItemWidth and the
        // cap both 100: a 200x80 drawable becomes 100x40; a 60x150 one skips this branch, then the
        // next uses rate 100/150, giving 40x100.
        if (w > menuItemWidth) {
            float rate = (float) menuItemWidth / w;
            w = maxMenuItemWidth;
            h = (int) (h * rate);
        }
        if (h > maxMenuItemWidth) {
            float rate = (float) maxMenuItemWidth / h;
            w = (int) (w * rate);
            h = maxMenuItemWidth;
        }
        Rect rect = new Rect(0, 0, w, h);
        // Centers the drawable horizontally in a cap-wide slot: the 40x100 case shifts right by
        // (100-40)/2 = 30 px, while the vertical offset stays 0.
        rect.offset((maxMenuItemWidth - w)/2,0);
        background.setBounds(rect);
        textView.setCompoundDrawables(background, null, null, null);
    }

    public BbkTitleView getBbkTitleView() {
        return bbkTitleView;
    }

    /************************************************
     *                                              *
     *             获取Toolbar公共元素start            *
     *                                              *
     ***********************************************/

    @SuppressLint("RestrictedApi")
    public TextView getCenterTitleView() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getCenterView();
            default:
                return vToolbar.getCenterTitleView();
        }
    }

    /**
     * Non-null only after onFinishInflate has run with type 4081.
     */
    public HoldingLayout getHoldingLayout() {
        return holdingLayout;
    }

    @SuppressLint("RestrictedApi")
    public View getLeftButton() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getLeftButton();
            default:
                return vToolbar.getLeftButton();
        }
    }

    /**
     * The BbkTitleView right button matches menu id 65361 on VToolbar, the same id
     * setMenuItemClickListener reports for right-button clicks on the BbkTitleView path.
     */
    public View getMenuIndex0View() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getRightButton();
            default:
                return vToolbar.getMenuItemView(65361);
        }
    }

    public View getMenuIndex1View() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return getIconView(RIGHT_ICON_FIRST);
            default:
                return vToolbar.getMenuItemView(RIGHT_ICON_FIRST);
        }
    }

    public View getMenuPopupView() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return getIconView(RIGHT_ICON_SECOND);
            default:
                return vToolbar.getMenuItemView(RIGHT_ICON_SECOND);
        }
    }

    @SuppressLint("RestrictedApi")
    public View getNavigationView() {
        // BbkTitleView has no separate navigation view, so its left button is returned, the same
        // view getLeftButton gives there.
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getLeftButton();
            default:
                return vToolbar.getNavButtonView();
        }
    }

    public int getOSTitleType() {
        return osTitleType;
    }

    public View getPopupView() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                // Takes the last child of the title view and, if that is a group, its own last
                // child. ViewGroup.getChildAt returns null for an out-of-range index, so an empty
                // title view yields null.
                View menuRightView = bbkTitleView.getChildAt(bbkTitleView.getChildCount() - 1);
                if (menuRightView instanceof ViewGroup) {
                    menuRightView = ((ViewGroup) menuRightView).getChildAt(((ViewGroup) menuRightView).getChildCount() - 1);
                }
                return menuRightView;
            default:
                return vToolbar.getMenuItemView(65521);
        }
    }

    @SuppressLint("RestrictedApi")
    public View getRightButton() {
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getRightButton();
            default:
                return vToolbar.getRightButton();
        }
    }

    public float getRomVersion() {
        return romVersion;
    }

    @SuppressLint("RestrictedApi")
    public TextView getTitleView() {
        // For 4080/4081 this returns the same center view as getCenterTitleView; only the VToolbar
        // path has a distinct title view.
        switch (osTitleType) {
            case 4080:
            case 4081:
                return bbkTitleView.getCenterView();
            default:
                return vToolbar.getTitleTextView();
        }
    }

    /************************************************
     *                                              *
     *             获取Toolbar公共元素end             *
     *                                              *
     ***********************************************/

    public VToolbar getVToolbar() {
        return vToolbar;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Full width and content height; type 4081 overrides the height so the holding layout
        // fills this layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (osTitleType) {
            // Index 0 places the new title view above any children inflated from XML.
            case 4080:
                bbkTitleView = new BbkTitleView(context, attributeSet);
                addView(bbkTitleView, 0, layoutParams);
                break;
            case 4081:
                // Every child inflated into this layout is moved into the holding layout, which
                // then becomes this layout's only direct child.
                holdingLayout = new VHoldingLayout(context, attributeSet);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                for (int i = 0; i < this.getChildCount(); i++) {
                    View childView = getChildAt(i);
                    // Children are moved while the loop scans by index. After each removal the
                    // next child shifts to the current index, so the index is stepped back.
                    if (childView == null || holdingLayout == childView) {
                        continue;
                    }
                    if (childView.getParent() != null) {
                        ((ViewGroup) childView.getParent()).removeView(childView);
                        i--;
                    }
                    this.holdingLayout.addView(childView);
                }
                addView(holdingLayout, layoutParams);
                // A view created in code does not get onFinishInflate from the inflater, so it is
                // triggered here once the children are in place and before the header sub-views
                // are read.
                holdingLayout.afterInflate();
                // The BbkTitleView is not created here but taken from the holding layout's header
                // map under the key "BbkTitleView".
                bbkTitleView = (BbkTitleView) holdingLayout.getHeaderSubViews().get("BbkTitleView");
                break;
            default:
                vToolbar = new VToolbar(context, attributeSet);
                addView(vToolbar, 0, layoutParams);
                // Called directly for the same reason as afterInflate: the VToolbar was built in
                // code, not inflated.
                vToolbar.onFinishInflate();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no listener set the click is reported as unhandled by returning false.
        if (this.menuItemClickListener == null) {
            return false;
        }
        return this.menuItemClickListener.onMenuItemClick(item);
    }

    /**
     * 设置标题
     */
    public void setCenterTitleText(CharSequence text) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.setCenterText(text);
                break;
            default:
                vToolbar.setCenterTitleText(text);
                break;
        }
    }

    /**
     * 编辑适配模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        switch (osTitleType) {
            case 4080:
            case 4081:
                if (editMode) {
                    // setMainTitleViewCenter is reached by reflection; edit mode always centers
                    // the title, while leaving it restores the centering ToolbarStyleUtils chooses
                    // for the ROM version.
                    VReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class[]{boolean.class}, new Object[]{true});
                } else {
                    VReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class[]{boolean.class}, new Object[]{ToolbarStyleUtils.isMainTitleCentered(context, romVersion, 2, false, null)});
                }
                break;
            default:
                vToolbar.setEditMode(editMode);
                break;
        }
    }

    public void setHoldingLayoutInterceptEnabled(boolean interceptEnabled) {
        // Only type 4081 builds a holding layout, so for every other type this returns without
        // touching the null holdingLayout.
        if (getOSTitleType() != 4081) {
            return;
        }
        getHoldingLayout().setInterceptEnabled(interceptEnabled);
    }

    /************************************************
     *                                              *
     *               设置Toolbar公共方法                *
     *                                              *
     ***********************************************/

    /**
     * 设置文字按钮，如"返回"
     */
    public void setLeftButtonText(CharSequence text) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.showLeftButton();
                // Clears any icon that applyIconBackground placed as a compound drawable, so the
                // text is shown alone.
                bbkTitleView.getLeftButton().setCompoundDrawables(null, null, null, null);
                bbkTitleView.setLeftButtonText(text);
                break;
            default:
                vToolbar.setLeftButtonText(text);
                break;
        }

    }

    /**
     * 设置Toolbar 右侧按钮点击事件，右侧按钮共三个
     */
    @SuppressLint("RestrictedApi")
    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        // The listener is stored for both paths; on BbkTitleView each of the three right-side
        // buttons wraps its click in a VMenuItemImpl holding the matching getter's id and the
        // button text, then forwards it through onMenuItemClick.
        this.menuItemClickListener = listener;
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.setRightButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(new VMenuItemImpl(context).initActionView(65361, 0, v, extractText(v)));
                    }
                });
                bbkTitleView.setIconViewOnClickListner(RIGHT_ICON_FIRST, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(new VMenuItemImpl(context).initActionView(RIGHT_ICON_FIRST, 0, v, extractText(v)));
                    }
                });
                bbkTitleView.setIconViewOnClickListner(RIGHT_ICON_SECOND, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(new VMenuItemImpl(context).initActionView(RIGHT_ICON_SECOND, 0, v, extractText(v)));
                    }
                });
                break;
            default:
                // VToolbar delivers clicks to this layout, whose onMenuItemClick forwards them to
                // the stored listener.
                vToolbar.setMenuItemClickListener(this);
                break;
        }
    }

    /**
     * 设置左侧导航图标
     */
    public void setNavigationIcon(int resId) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.showLeftButton();
                // Order matters: the icon is set, the text is cleared, then applyIconBackground
                // runs, because it leaves buttons that still show text untouched.
                bbkTitleView.setLeftButtonIcon(convertButtonId(resId));
                bbkTitleView.setLeftButtonText("");
                applyIconBackground(bbkTitleView.getLeftButton());
                break;
            default:
                // convertButtonId maps BbkTitleView constants to the toolbar ids here, so both id
                // styles work on this path too.
                vToolbar.setNavigationIcon(convertButtonId(resId));
                break;
        }
    }

    /**
     * 设置左侧按钮点击事件监听器
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                // The left button is shown first so the listener is attached to a visible button.
                bbkTitleView.showLeftButton();
                bbkTitleView.setLeftButtonClickListener(listener);
                break;
            default:
                vToolbar.setNavigationOnClickListener(listener);
                break;
        }
    }

    /**
     * 设置文字按钮，如完成
     */
    public void setRightButtonText(CharSequence text) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.showRightButton();
                // As with the left button, clears a compound-drawable icon so only the text is
                // shown.
                bbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
                bbkTitleView.setRightButtonText(text);
                break;
            default:
                vToolbar.setRightButtonText(text);
                break;
        }
    }

    /**
     * 设置副标题显隐
     */
    public void setSubTitleViewVisible(boolean visible) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.setCenterSubViewVisible(visible);
                break;
            default:
                // Showing restores the text last given to setSubtitle; hiding, or showing before
                // any subtitle was set, passes null.
                vToolbar.setSubtitle(visible ? subtitle : null);
                break;
        }
    }

    /**
     * 设置副标题
     */
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        switch (osTitleType) {
            case 4080:
            case 4081:
                // Empty or null text hides the sub view instead of showing an empty line.
                if (TextUtils.isEmpty(subtitle)) {
                    bbkTitleView.setCenterSubViewVisible(false);
                } else {
                    bbkTitleView.setCenterSubViewVisible(true);
                    bbkTitleView.setCenterSubText(subtitle);
                }
                break;
            default:
                vToolbar.setSubtitle(subtitle);
                break;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.setCenterText(title);
                break;
            default:
                vToolbar.setTitle(title);
                break;
        }
    }

    /**
     * 设置标题下面的线
     */
    public void setTitleDividerVisibility(boolean show) {
        switch (osTitleType) {
            case 4080:
            case 4081:
                bbkTitleView.showDivider(show);
                break;
            default:
                vToolbar.setTitleDividerVisibility(show);
                break;
        }
    }
}
