/*
 * Shows a themed drop-down list anchored to a view, built on the platform ListPopupWindow. Rows
 * come either from a caller's ListAdapter or from titles, icons and flags that are turned into
 * CookieAgent entries and bound by the inner ItemAdapter, which picks a padded row layout by the
 * row's position. show() refreshes the responsive and colour state and measures the active adapter
 * to size the window. It then computes offsets and an animation style from the anchor's place in
 * its parent view, calls the platform show, and hooks window, focus, shadow and dismiss listeners
 * onto the popup's content view. Colours come from theme resources, dynamic system colours or
 * night mode through the ISystemColorRom14 callbacks, and later configuration or focus changes
 * recompute sizing and colours while the popup is showing. Dismissal runs through DismissHandler,
 * which restores the anchor's state and then notifies every registered dismiss listener.
 */
package com.torviria.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import zalrinix.ActivityUtils;
import zalrinix.ClearPhoneDatas;
import zalrinix.CornerParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.beldedex.ListSelectorDrawable;

import popupstyle.CookieAgent;
import popupstyle.GridIndentHost;
import popupstyle.PopupSizeUtils;
import popupstyle.PreloadManager;

import gridcontainer.ResponsiveState;
import gridcontainer.ResponsiveUtils;

/**
 * Most public fields are configuration that the next show() reads. The class also receives focus
 * and attach events from its own popup window and configuration callbacks through handleMessage
 * and onWindowFocusChanged.
 */
public class VListPopupWindow extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14,
        ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {

    /**
     * Called through showCallbacks: onPreShow runs after the size and offsets are set but before
     * the platform show, and onPostShow runs once the list has been decorated and the dismiss
     * handler is installed.
     */
    public interface ShowCallback {
        void onPreShow(VListPopupWindow popup);

        void onPostShow(VListPopupWindow popup);
    }

    /**
     * 弹窗关闭时恢复锚点状态并分发关闭事件
     */
    public final class DismissHandler implements PopupWindow.OnDismissListener {

        /**
         * Set by dismissInternally when the platform window is already being dismissed, so that
         * onDismiss does not call dismiss() a second time; it is reset to false after each
         * dismissal.
         */
        public boolean skipDismiss;

        public DismissHandler() {
        }

        @Override
        public void onDismiss() {
            // The handler clears itself before doing any work, so a second onDismiss for the same
            // showing returns at once.
            if (dismissHandler == null) {
                return;
            }
            dismissHandler = null;
            // Passing null to the platform leaves no stale handler installed; show() installs a
            // fresh DismissHandler each time.
            setOnDimissListenerInternal(dismissHandler);
            if (!skipDismiss) {
                VListPopupWindow.this.dismiss();
            }
            skipDismiss = false;
            springEffect = false;
            // With false, the anchor loses its selected state, or fades back to full alpha when
            // animateAlpha is set, now that the list is gone.
            updateAnchorAccessibility(false);
            if (getListView() != null && getListView().getParent() instanceof View) {
                ((View) getListView().getParent()).getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
            }
            // Listeners are copied first so that a callback may add or remove listeners without
            // disturbing the loop. The copy is a HashSet, so the call order is not defined.
            Set<PopupWindow.OnDismissListener> tempDismissListeners = new HashSet<>();
            VCollectionUtils.addAll(tempDismissListeners, dismissListeners);
            for (PopupWindow.OnDismissListener listener : tempDismissListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onDismiss();
            }
        }
    }

    /**
     * Adapter used to populate the menu items inside the list popup.
     */
    public final class ItemAdapter extends BaseAdapter {
        /**
         * Tint for the item_divider view of rows that show a divider; setDividerTint fills it,
         * preferring dividerColorOverride.
         */
        public ColorStateList dividerTint;
        /**
         * Tint for the item_normal_divider view, which is only shown on non-overseas ROM 15+ rows
         * that have no regular divider.
         */
        public ColorStateList normalDividerTint;
        /**
         * Base colour for the row's ListSelectorDrawable when there is neither an
         * itemBackgroundTint nor a global theme. Colour callbacks replace it through
         * setBackgroundColor.
         */
        public int backgroundColor = GridIndentHost.getItemBackgroundColor(context, romVersion, isGlobalThemeApplied());
        public List<CookieAgent> items = new ArrayList<>();
        public LayoutInflater inflater = LayoutInflater.from(context);

        public ItemAdapter() {
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        public void setDividerTint(ColorStateList tint) {
            dividerTint = tint;
        }

        public void setNormalDividerTint(ColorStateList tint) {
            normalDividerTint = tint;
        }

        /**
         * Copies the list into this adapter's own items; the caller must notify the adapter for a
         * shown list to redraw.
         */
        public void setItems(List list) {
            VCollectionUtils.clearAndAddAll(items, list);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the four values returned by getItemViewType, so ListView only hands back a
            // recycled row that was inflated with the same padding layout.
            return 4;
        }

        // 0: 首项，1: 中间项，2: 末项，3: 仅有一项
        @Override
        public int getItemViewType(int position) {
            // For example, with 1 row the only position yields 3; with 4 rows the positions yield
            // 0, 1, 1, 2.
            if (position == 0) {
                if (getCount() == 1) {
                    return 3;
                }
                return 0;
            }
            if (position == getCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return VCollectionUtils.getItem(items, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View itemView;
            ViewHolder holder;
            // A new row inflates the layout for its type and then inflates itemLayoutId into that
            // layout's view stub. Its ViewHolder is kept in the tag, so recycled rows skip all
            // view lookups.
            if (root == null) {
                if (viewType == 0) {
                    itemView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, null);
                } else if (viewType == 2) {
                    itemView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, null);
                } else if (viewType == 3) {
                    itemView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, null);
                } else {
                    itemView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, null);
                }
                VViewUtils.inflateVS(itemView, R.id.vlistpopupwindow_vs_item_merge_content, itemLayoutId);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
                itemView = root;
            }
            // getItemPadding returns [minimum content height, vertical padding]. Below ROM 15 only
            // the outer edges get padding: the first row gets it on top, the last row at the
            // bottom, and a single row on both sides. From ROM 15 on, every row gets it on both
            // sides. With a padding of 8 px, a middle row below ROM 15 gets none.
            boolean isDefaultStyle = PopupSizeUtils.isDefaultStyle(romVersion, usesDefaultStyle, themeConfig);
            int[] itemMarginTopBottom = GridIndentHost.getItemPadding(context, romVersion, themeConfig, isDefaultStyle, viewType);
            if (romVersion < 15.0f) {
                VViewUtils.setMinimumHeight(holder.contentView, itemMarginTopBottom[0]);
            }
            if (viewType == 3) {
                VViewUtils.setPaddingTop(holder.contentWithDot, itemMarginTopBottom[1]);
                VViewUtils.setPaddingBottom(holder.contentWithDot, itemMarginTopBottom[1]);
            } else if (viewType == 0) {
                VViewUtils.setPaddingTop(holder.contentWithDot, itemMarginTopBottom[1]);
                if (romVersion >= 15.0f) {
                    VViewUtils.setPaddingBottom(holder.contentWithDot, itemMarginTopBottom[1]);
                }
            } else if (viewType == 2) {
                if (romVersion >= 15.0f) {
                    VViewUtils.setPaddingTop(holder.contentWithDot, itemMarginTopBottom[1]);
                }
                VViewUtils.setPaddingBottom(holder.contentWithDot, itemMarginTopBottom[1]);
            } else if (romVersion >= 15.0f) {
                VViewUtils.setPaddingTop(holder.contentWithDot, itemMarginTopBottom[1]);
                VViewUtils.setPaddingBottom(holder.contentWithDot, itemMarginTopBottom[1]);
            }
            ((VListItemView) holder.itemView).setHandler(configHandler);
            CookieAgent item = (CookieAgent) VCollectionUtils.getItem(items, position);
            VViewUtils.setText(holder.titleView, item.getTitle());
            VViewUtils.setMarginBottom(holder.titleView, GridIndentHost.getTitleMarginBottom(context, romVersion));
            // -1 means no caller size was set, so the theme's default title size applies.
            if (itemTextSize != -1) {
                VViewUtils.setTextSize(holder.titleView, TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            } else {
                int titleTextSize = GridIndentHost.getTitleTextSize(context);
                VViewUtils.setTextSize(holder.titleView, TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
            // -1 turns font size limiting off; otherwise the title's size is reset to at most that
            // level of the system font scale.
            if (fontSizeLimit != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, holder.titleView, fontSizeLimit);
            }
            VTextWeightUtils.setTextWeight60(holder.titleView);
            // Icons without a drawable are set to GONE, so they take no space in the row.
            VViewUtils.setVisibility(holder.leftIcon, item.getLeftIcon() == null ? View.GONE : View.VISIBLE);
            VViewUtils.setVisibility(holder.rightIcon, item.getRightIcon() == null ? View.GONE : View.VISIBLE);
            VViewUtils.setImageDrawable(holder.leftIcon, item.getLeftIcon());
            VViewUtils.setImageDrawable(holder.rightIcon, item.getRightIcon());
            // A null size means the caller set none, and the default from GridIndentHost is used
            // for both width and height.
            if (leftIconSize != null) {
                VViewUtils.setWidthHeight(holder.leftIcon, leftIconSize, leftIconSize);
            } else {
                int defaultLeftIconSize = GridIndentHost.getLeftIconSize(context);
                VViewUtils.setWidthHeight(holder.leftIcon, defaultLeftIconSize, defaultLeftIconSize);
            }
            if (rightIconSize != null) {
                VViewUtils.setWidthHeight(holder.rightIcon, rightIconSize, rightIconSize);
            } else {
                int defaultRightIconSize = GridIndentHost.getRightIconSize(context);
                VViewUtils.setWidthHeight(holder.rightIcon, defaultRightIconSize, defaultRightIconSize);
            }
            int titleLeftGap = GridIndentHost.getLeftIconMarginEnd(context);
            VViewUtils.setMarginEnd(holder.leftIcon, titleLeftGap);

            // Selection colours and tints are applied before the dot and divider settings, which
            // do not depend on the choice mode.
            applyItemViewState(holder, item);
            holder.dotView.setVisibility(item.isShowDot() ? View.VISIBLE : View.GONE);
            // When the dot is shown, the content's end margin switches to the wider dimension so
            // the text does not run under the dot.
            VViewUtils.setMarginEnd(holder.contentView, VResUtils.getDimensionPixelSize(context, item.isShowDot() ?
                    R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 : R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5));

            // On non-overseas ROM 15+ builds, the normal divider is shown only on rows whose
            // regular divider is hidden, so such a row shows at most one of the two.
            if (!overseas && romVersion >= 15.0f) {
                if (holder.normalDividerView != null) {
                    VViewUtils.setVisibility(holder.normalDividerView, !item.isShowDivider() ? View.VISIBLE : View.GONE);
                    if (VViewUtils.isVisibility(holder.normalDividerView)) {
                        VViewUtils.setBackgroundTintList(holder.normalDividerView, normalDividerTint);
                    }
                }
            }
            // Visible dividers get equal top and bottom gaps. Only non-overseas builds also force
            // the start/end margins and the height; overseas builds keep the layout's own values.
            VViewUtils.setVisibility(holder.dividerView, item.isShowDivider() ? View.VISIBLE : View.GONE);
            if (VViewUtils.isVisibility(holder.dividerView)) {
                VViewUtils.setBackgroundTintList(holder.dividerView, dividerTint);
                int itemDividerGap = PopupSizeUtils.getDividerGap(context, romVersion, themeConfig, isDefaultStyle, overseas);
                VViewUtils.setMarginTopBottom(holder.dividerView, itemDividerGap, itemDividerGap);
                if (!overseas) {
                    VViewUtils.setMarginStartEnd(holder.dividerView, itemMarginStartEnd[0], itemMarginStartEnd[1]);
                    VViewUtils.setHeight(holder.dividerView, dividerHeight);//分割线高度
                }
            }
            // Disabled rows are drawn at 30% alpha and the row view is disabled as well, so it
            // does not react to presses.
            holder.contentWithDot.setAlpha(item.isEnabled() ? 1.0f : 0.3f);
            holder.itemView.setEnabled(item.isEnabled());
            // The press colour is chosen in order: the caller's itemBackgroundTint, then the
            // global theme colour, then the adapter's backgroundColor.
            ListSelectorDrawable bgDrawable;
            if (itemBackgroundTint != null) {
                bgDrawable = new ListSelectorDrawable(context);
                bgDrawable.setPressColor(itemBackgroundTint);
            } else if (isGlobalTheme) {
                int pressColor = VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
                int noGlobalColor = VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0);
                // If the theme resource resolves to the same colour as the non-global one, the
                // theme gave no colour of its own, so black at alpha 51 of 255 (20%) is used
                // instead.
                int resolvedColor = pressColor == noGlobalColor ? VResUtils.setAlphaComponent(Color.BLACK, 51) : pressColor;
                bgDrawable = new ListSelectorDrawable(context);
                bgDrawable.setPressColor(ColorStateList.valueOf(resolvedColor));
            } else {
                bgDrawable = new ListSelectorDrawable(context, backgroundColor);
            }
            // The selector keeps a selected look only in selection mode 0, where no check icon or
            // tint marks the selection.
            bgDrawable.setSelectedActive(selectionMode == 0);
            VViewUtils.setBackground(holder.contentWithDot, bgDrawable);
            // Hover state is toggled only for enabled rows and only for mouse or stylus input.
            // Returning false lets the row's normal hover handling run as well.
            holder.contentWithDot.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (item.isEnabled() && (event.isFromSource(InputDevice.SOURCE_MOUSE)
                            || event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS)) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            v.setHovered(true);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            v.setHovered(false);
                        }
                    }
                    return false;
                }
            });

            // The delegate reports selection, click and long-click from the item's and the list's
            // state. Actions are only added when both the list and the item are enabled.
            holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    final boolean enabled = parent.isEnabled() && item.isEnabled();
                    if (item.isSelected()) {
                        info.setSelected(true);
                        addActionIfEnabled(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        addActionIfEnabled(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }
                    // API 26 added hasExplicitFocusable; the row is only announced as clickable
                    // itself when no child can take focus.
                    if (!(Build.VERSION.SDK_INT >= 26 ? host.hasExplicitFocusable() : host.hasFocusable())) {
                        // A single row is always reported as clickable, even when it is disabled;
                        // with more rows, clickability follows the enabled state.
                        if (ItemAdapter.this.getCount() != 1) {
                            info.setClickable(enabled);
                        } else {
                            info.setClickable(true);
                        }
                        addActionIfEnabled(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    if (parent.isLongClickable()) {
                        info.setLongClickable(enabled);
                        addActionIfEnabled(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });
            // onBind runs last, so an item can override any text, icon or view state set above.
            item.onBind(
                    holder.leftIcon,
                    holder.rightIcon,
                    holder.titleView,
                    holder.contentView,
                    holder.itemView
            );
            return itemView;
        }

        /**
         * An out-of-range position yields a null item, and BaseAdapter's default answer is used
         * for it.
         */
        @Override
        public boolean isEnabled(int position) {
            CookieAgent item = (CookieAgent) VCollectionUtils.getItem(items, position);
            if (item == null) {
                return super.isEnabled(position);
            }
            return item.isEnabled();
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row. Views that a row layout lacks stay
     * null.
     */
    public static final class ViewHolder {
        public View itemView;
        public View contentView;
        public View contentWithDot;
        public TextView titleView;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public ImageView rightSelectedIcon;
        public ImageView dotView;
        public View dividerView;
        public View normalDividerView;

        public ViewHolder(View root) {
            itemView = root;
            contentView = root.findViewById(R.id.item_content);
            contentWithDot = root.findViewById(R.id.item_content_with_dot);
            titleView = (TextView) root.findViewById(R.id.item_title);
            leftIcon = (ImageView) root.findViewById(R.id.left_icon);
            rightIcon = (ImageView) root.findViewById(R.id.right_icon);
            rightSelectedIcon = (ImageView) root.findViewById(R.id.right_selected_icon);
            dotView = (ImageView) root.findViewById(R.id.dot);
            dividerView = root.findViewById(R.id.item_divider);
            normalDividerView = root.findViewById(R.id.item_normal_divider);
        }
    }

    public Context context;
    /**
     * Set by setAdapter. When it is non-null, show() skips building CookieAgent items, and
     * getActiveAdapter and refreshAdapter use it instead of itemAdapter.
     */
    public ListAdapter userAdapter;
    public ItemAdapter itemAdapter;
    /**
     * When true, updateResponsiveConfig replaces maxItemWidth/minItemWidth with theme values on
     * every show; a -1 value means no width limit in show().
     */
    public boolean useThemeMaxWidth;
    public boolean useThemeMinWidth;
    public int maxItemWidth;
    public int minItemWidth;
    /**
     * Both are computed per show: width from the measured rows clamped to the min/max, and height
     * from measureAdapterSize, optionally cut to the available space.
     */
    public int dropDownWidth;
    public int dropDownHeight;
    /**
     * How many rows are visible before the list scrolls; it may be fractional, so a partial row
     * hints at scrolling. It comes from PopupSizeUtils unless customItemRatio is set.
     */
    public float itemRatio;

    /**
     * -1 in either field means the default: the theme text size, and no font scale limit.
     */
    public int itemTextSize;
    public int fontSizeLimit;
    /**
     * When false, setHeightWithLimit does nothing and the platform height is left unchanged.
     */
    public boolean heightAdjustEnabled;

    public boolean customItemRatio;
    /**
     * The last orientation and responsive status seen, compared with themeConfig to detect changes
     * that need a re-layout or a new show().
     */
    public int lastOrientation;
    public int lastThemeStatus;
    public boolean blurApplied;
    public boolean usesDefaultStyle;
    /**
     * Added on top of every computed default vertical offset.
     */
    public int verticalOffsetAdjust;
    public ActivityUtils blurConfig;
    public ResponsiveState themeConfig;
    public Handler configHandler;

    public int animateDirection;
    /**
     * The side the last style was chosen for: 0 below and 1 above for the corner styles, 2 below
     * and 3 above for the centred ones. measureAdapterSize reads it to pick which side's space
     * limits the height.
     */
    public int animationSide;
    public View.OnLayoutChangeListener resetShadowListener;
    public View popupView;
    public View parentView;

    public float romVersion;
    public boolean anchorSelectedSupported;
    /**
     * bottomGap is the margin kept from the top and bottom edges. topGap and leftMargin locate the
     * reference point inside the anchor for the gap layout. screenMarginHor is the minimum
     * horizontal margin. extraGap of -1 means the taskbar height is used.
     */
    public int bottomGap;
    public int topGap;
    public int leftMargin;
    public int screenMarginHor;
    public int extraGap;
    /**
     * True until the caller sets an offset through the public setters; only then does the matching
     * default offset computation stop.
     */
    public boolean useDefaultHorizontalOffset;
    public boolean useDefaultVerticalOffset;
    public int defaultHorizontalOffset;
    public int blurLevel;
    public boolean isBlurSuppressed;
    public boolean overseas;
    /**
     * Selects applyAnchorOffsets, which places the list at a point inside the anchor, instead of
     * applyDefaultOffsets.
     */
    public boolean useGapLayout;

    /**
     * Reset to false by show(), so the first focus gain after showing is ignored and only later
     * gains reload the configuration.
     */
    public boolean focusRegained;

    public PreloadManager dynamicColorHelper;
    public boolean followSystemColor;
    public int uiNightModeFlags;

    /**
     * Set by applyDefaultOffsets: whether the list height fits above or below the anchor. When
     * neither fits and useOffsetAdjust is set, the height is cut to one side.
     */
    public boolean canFitBelow;
    public boolean canFitAbove;
    /**
     * Only applyAnchorOffsets reads this, and only for an Activity context, where it subtracts the
     * navigation bar height from the usable height.
     */
    public boolean considerNavBar;

    /**
     * Enables the above/below flip in the gap layout and the height cut of shouldLimitHeight.
     */
    public boolean useOffsetAdjust;
    /**
     * Fans each show event out to a copy of showListeners, so listeners may unregister during a
     * callback.
     */
    public ShowCallback showCallbacks;
    /**
     * Working item list: buildItems appends to it and deduplicates it, setItemInfo replaces it,
     * and the ItemAdapter receives a copy.
     */
    public List<CookieAgent> items;
    /**
     * Parallel inputs for buildItems, matched by index; a missing or null entry leaves the icon
     * null and the flag false.
     */
    public String[] itemTitles;
    public int itemLayoutId;
    public Integer rightIconSize;
    public List itemIcons;
    public Integer leftIconSize;
    public Boolean[] itemEnabled;
    public Boolean[] itemChecked;
    /**
     * Set by show() after the platform show; onDismiss clears it.
     */
    public DismissHandler dismissHandler;
    /**
     * When false, show and dismiss leave the anchor's selected state and accessibility delegate
     * alone.
     */
    public boolean accessibilityEnabled;
    /**
     * 0 to 4, read by applyItemViewState to choose the check icon and tints. choiceMode is the
     * ListView choice mode applied by updateChoiceMode; 0 disables all selection styling.
     */
    public int selectionMode;
    public int choiceMode;
    public Set<PopupWindow.OnDismissListener> dismissListeners;
    public Set<ShowCallback> showListeners;
    /**
     * True only while super.dismiss() runs inside dismissInternally.
     */
    public boolean isInternalDismiss;
    public boolean isGlobalTheme;

    /**
     * Last spring state sent to the list; updateSpringEffect only calls the list again when it
     * changes, and onDismiss resets it.
     */
    public boolean springEffect;

    /**
     * Lets the ROM 14 callbacks use the system divider colour on ROMs below 15; otherwise the
     * default divider colours are kept.
     */
    public boolean useSystemColor;
    /**
     * When true, applyDefaultOffsets uses left-to-right placement even under an RTL locale.
     */
    public boolean isRtlOverride;
    /**
     * If set, this state list is the press colour of every row and wins over theme colours.
     */
    public ColorStateList itemBackgroundTint;
    /**
     * Gates updateSelectedColor and the colour reload on night mode changes; when false,
     * selectedTint stays at its last value.
     */
    public boolean themeColorEnabled;
    /**
     * Set by setBackgroundDrawable. While it is non-null, colour callbacks do not recolour the
     * popup background.
     */
    public Drawable customBackground;

    /**
     * Held weakly so the popup does not keep an old anchor view alive; updateAnchorSelected
     * deselects it and drops the reference.
     */
    public WeakReference<View> previousAnchor;

    public ColorStateList titleTextColor;
    public float elevation;
    /**
     * Start and end margins applied to dividers on non-overseas builds.
     */
    public int[] itemMarginStartEnd;
    /**
     * -1 means no cap; otherwise setHeightWithLimit never sets a height above it.
     */
    public int maxHeight;
    public int dividerHeight;

    public int themeColor;
    /**
     * Resource id of the popup background colour, resolved in initColors through the global theme
     * lookup.
     */
    public int statusBarColorId;
    /**
     * When set, these override every divider tint passed to setDividerTint or
     * setNormalDividerTint.
     */
    public ColorStateList dividerColorOverride;

    public ColorStateList normalDividerColorOverride;
    public ColorStateList iconTintColor;
    /**
     * The colour placed in every state slot of the title and selected tint lists except the fifth.
     */
    public int menuTextColor;

    public ColorStateList selectedTint;
    public int cornerInset;
    /**
     * Fades the anchor's alpha; the up/down animators are borrowed from the anchor's tags, and the
     * listener fields track what was added to them so it can be removed again.
     */
    public ValueAnimator fadeAnimator;
    public Animator.AnimatorListener upAnimatorListener;
    public ValueAnimator upAnimator;
    public Animator.AnimatorListener downAnimatorListener;
    public ValueAnimator downAnimator;
    /**
     * When true, showing fades the anchor instead of switching its selected state.
     */
    public boolean animateAlpha;
    public boolean globalBlurEnabled;

    public Drawable blurBackground;
    public boolean isVosRom;
    /**
     * -1 means the style chosen by applyAnimationStyle is used; any other value is used for every
     * show.
     */
    public int userAnimationStyle;

    public VListPopupWindow(Context context) {
        this(context, null);
    }

    public VListPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Torviria_VListPopupWindow_Widget);
    }

    /**
     * The order matters: romVersion and isGlobalTheme must be set before initColors, and
     * initColors must run before PreloadManager is built from themeColor. themeConfig stays null
     * until the first show() calls updateResponsiveConfig.
     */
    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animateDirection = 0;
        animationSide = 0;
        itemLayoutId = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
        accessibilityEnabled = true;
        dismissListeners = new HashSet<>();
        showListeners = new HashSet<>();
        focusRegained = false;
        springEffect = false;
        useThemeMaxWidth = true;
        useThemeMinWidth = true;
        maxItemWidth = -1;
        minItemWidth = -1;
        dropDownHeight = 0;
        itemBackgroundTint = null;
        themeColorEnabled = true;
        titleTextColor = null;
        iconTintColor = null;
        selectedTint = null;
        itemTextSize = -1;
        fontSizeLimit = -1;
        heightAdjustEnabled = true;
        customItemRatio = false;
        lastOrientation = 0;
        usesDefaultStyle = true;
        blurConfig = new ActivityUtils();
        useOffsetAdjust = false;
        canFitBelow = true;
        canFitAbove = true;
        useSystemColor = true;
        isRtlOverride = false;
        maxHeight = -1;
        extraGap = -1;
        considerNavBar = true;
        userAnimationStyle = -1;
        // 布局变化时重新设置阴影
        resetShadowListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    if (Build.VERSION.SDK_INT >= 28) {
                        v.setOutlineSpotShadowColor(Color.BLACK);
                        v.setOutlineAmbientShadowColor(Color.BLACK);
                    }
                    Class<?> viewClasses = Class.forName("android.view.View");
                    Method setLight = viewClasses.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                    Method setLightLay = viewClasses.getMethod("setLightSourceAlpha", float.class, float.class);
                    v.setElevation(elevation);
                    setLight.setAccessible(true);
                    setLight.invoke(v, 0.0f, 0.0f, 10000.0f, 2650.0f);
                    setLightLay.setAccessible(true);
                    // GridIndentHost gives the pair of alpha values passed to setLightSourceAlpha
                    // for this ROM.
                    float[] alpha = GridIndentHost.getLightSourceAlpha(getContext(), romVersion);
                    setLightLay.invoke(v, alpha[0], alpha[1]);
                    v.invalidate();
                } catch (Exception e) {
                    // Fallback path: the elevation comes from the dimension resource rather than
                    // the elevation field, and on API 28+ the spot shadow takes the ROM's shadow
                    // colour.
                    v.setElevation(VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                    int sbColor = GridIndentHost.getShadowColor(getContext(), romVersion);
                    if (Build.VERSION.SDK_INT >= 28) {
                        v.setOutlineSpotShadowColor(sbColor);
                    }
                    VLogUtils.e("VListPopupWindow", "setLightSourceGeometry: " + e);
                }
            }
        };
        showCallbacks = new ShowCallback() {
            @Override
            public void onPreShow(VListPopupWindow popup) {
                Set<ShowCallback> tempShowCallbacks = new HashSet<>();
                VCollectionUtils.addAll(tempShowCallbacks, showListeners);
                for (ShowCallback showCallback : tempShowCallbacks) {
                    if (showCallback == null) {
                        continue;
                    }
                    showCallback.onPreShow(popup);
                }
            }

            @Override
            public void onPostShow(VListPopupWindow popup) {
                Set<ShowCallback> tempShowCallbacks = new HashSet<>();
                VCollectionUtils.addAll(tempShowCallbacks, showListeners);
                for (ShowCallback showCallback : tempShowCallbacks) {
                    if (showCallback == null) {
                        continue;
                    }
                    showCallback.onPostShow(popup);
                }
            }
        };
        // Bound to the main looper, so messages posted from row views reload the configuration on
        // the UI thread.
        configHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 100: 列表项发出的配置变化消息
                if (msg.what == 100) {
                    onConfigurationChanged(getContext().getResources().getConfiguration());
                }
            }
        };
        items = new ArrayList<>();
        choiceMode = 0;
        selectionMode = 0;
        useGapLayout = false;
        // Both gaps default to 4 dp.
        bottomGap = VResUtils.dp2Px(4);
        screenMarginHor = VResUtils.dp2Px(4);
        useDefaultHorizontalOffset = true;
        useDefaultVerticalOffset = true;
        followSystemColor = VThemeIconUtils.getFollowSystemColor();
        isGlobalTheme = false;
        statusBarColorId = 0;
        blurLevel = 0;
        isBlurSuppressed = false;
        globalBlurEnabled = VBlurUtils.getGlobalBlurEnabled(getContext());
        animateAlpha = false;
        isInternalDismiss = false;
        VLogUtils.d("VListPopupWindow",
                "VListPopupWindow: vlistpopupwindow_5.1.1.1-\u5468\u4e09 \u4e0b\u5348 2025-03-05 19:18:07.123 CST +0800");
        this.context = context;
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        isGlobalTheme = isGlobalThemeApplied();
        anchorSelectedSupported = GridIndentHost.isAnchorSelectedSupported(this.context, romVersion);
        itemMarginStartEnd = GridIndentHost.getDividerMarginStartEnd(this.context, romVersion);
        dividerHeight = GridIndentHost.getDividerHeight(this.context, romVersion);
        cornerInset = GridIndentHost.getCornerInset(this.context, romVersion);
        // Only the night bits are stored; updateNightMode compares them to detect day/night
        // switches.
        uiNightModeFlags = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initColors();
        dynamicColorHelper = new PreloadManager(this, this.context, themeColor);
        initAnchorAnimator();
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        // True only for a merged ROM version above 5 whose OS name equals "vos", ignoring case.
        isVosRom = rom > 5.0f && "vos".equalsIgnoreCase(osName);
        overseas = VReflectionUtils.isOverSeas();
        elevation = GridIndentHost.getElevation(this.context, romVersion);
    }

    /**
     * Builds a state list with from in every slot except the fifth, which gets defaultColor; the
     * slot order is set by VViewUtils.generateStateListColors.
     */
    public static ColorStateList buildTextColorList(int from, int defaultColor) {
        return VViewUtils.generateStateListColors(
                from, from, from, defaultColor, from);
    }

    /**
     * Uses the explicit parent if one is given, else the anchor root's android.R.id.content view,
     * else the root view itself. The anchor must not be null when parent is null.
     */
    public static View getParentView(View parent, View anchor) {
        if (parent != null) {
            return parent;
        }
        View rootView = anchor.getRootView();
        View contentView = VViewUtils.findViewById(rootView, android.R.id.content);
        if (contentView != null) {
            return contentView;
        }
        return rootView;
    }

    /**
     * Writes the anchor's position relative to the parent view into loc and returns it. For
     * example, an anchor at (100, 400) in the window with content at (0, 80) gives (100, 320).
     */
    public static int[] computeLocationOffset(int[] loc, View parent, View anchor) {
        View parentView = getParentView(parent, anchor);
        VDeviceUtils.getLocationInWindow(anchor, loc);
        int[] parentLoc = new int[2];
        VDeviceUtils.getLocationInWindow(parentView, parentLoc);
        loc[0] -= parentLoc[0];
        loc[1] -= parentLoc[1];
        return loc;
    }

    /**
     * Removes vertical margins (for margin layout params only) and vertical padding from height.
     * For example, 60 px with 4+4 margins and 6+6 padding gives 40 px; a null view returns the
     * height unchanged.
     */
    public static int subtractViewPadding(View view, int height) {
        if (view == null) {
            return height;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            height = height - params.topMargin - params.bottomMargin;
        }
        return height - view.getPaddingTop() - view.getPaddingBottom();
    }

    /**
     * Goes straight to the platform setter, because the public setOnDismissListener override only
     * collects listeners.
     */
    private void setOnDimissListenerInternal(PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * 调整垂直偏移量，并在上下方中选择更大的可用空间
     */
    public final Object[] computeVerticalFlip(int bottomSpace, int screenHeight, int anchorTop, int anchorHeight) {
        int verticalOffset = getVerticalOffset();
        int availableSpaceAbove = topGap + anchorTop - VStatusBarUtils.getStatusBarHeight(context);
        int spaceFromAnchor = screenHeight - anchorTop;
        int availableSpaceBelow = spaceFromAnchor - topGap - bottomSpace - bottomGap;
        int newHeight = Math.max(availableSpaceAbove, availableSpaceBelow);
        boolean isBelow;
        if (availableSpaceBelow > availableSpaceAbove) {
            isBelow = true;
        } else {
            isBelow = false;
        }
        boolean isAbove = !isBelow;
        dropDownHeight = newHeight;
        setHeightWithLimit(newHeight);
        // Directions 1 and 3 move the offset below only when the list still ends above the bottom
        // limit, and otherwise keep the current offset. Directions 0 and 2 always set an offset.
        if (animateDirection != 2 && animateDirection != 0) {
            if (animateDirection == 3 || animateDirection == 1) {
                if (!isAbove) {
                    if (anchorTop + topGap + newHeight + bottomGap < screenHeight - bottomSpace) {
                        verticalOffset = (topGap < bottomGap) ? bottomGap - anchorHeight : topGap - anchorHeight;
                    }
                } else {
                    verticalOffset = topGap - anchorHeight - newHeight;
                }
            }
        } else if (isBelow) {
            verticalOffset = (anchorTop + topGap < bottomGap) ? bottomGap : topGap - anchorHeight;
        } else {
            // If there is less than bottomGap between the anchor and the bottom, the offset is
            // pulled back so the list starts bottomGap above that edge.
            if (spaceFromAnchor - topGap < bottomGap) {
                verticalOffset = spaceFromAnchor - bottomGap;
            } else {
                verticalOffset = -(anchorHeight - topGap) - newHeight;
            }
        }
        // Callers cast the entries back as Boolean, Boolean, Integer in this order.
        return new Object[]{isBelow, isAbove, verticalOffset};
    }

    /**
     * With choiceMode 0, nothing is marked selected and the normal colours are used. Otherwise the
     * selection mode decides: 1 shows the check icon and tints title and icons, 2 shows the check
     * and tints only the title, 3 tints title and icons without a check, 4 tints only the title,
     * and 0 keeps the normal colours. The row's selected and activated state then follows the
     * item.
     */
    public final void applyItemViewState(ViewHolder holder, CookieAgent item) {
        if (choiceMode == 0) {
            holder.itemView.setSelected(false);
            holder.itemView.setActivated(false);
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.titleView, titleTextColor);
            tintIcon(holder.leftIcon, iconTintColor, item.getLeftIcon());
            tintIcon(holder.rightIcon, iconTintColor, item.getRightIcon());
            return;
        }
        if (selectionMode == 1) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, item.isSelected() ? View.VISIBLE : View.GONE);
            VViewUtils.setImageTintList(holder.rightSelectedIcon, selectedTint);
            VViewUtils.setTextColor(holder.titleView, selectedTint);
            tintIcon(holder.leftIcon, selectedTint, item.getLeftIcon());
            tintIcon(holder.rightIcon, selectedTint, item.getRightIcon());
        } else if (selectionMode == 2) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, item.isSelected() ? View.VISIBLE : View.GONE);
            VViewUtils.setImageTintList(holder.rightSelectedIcon, selectedTint);
            VViewUtils.setTextColor(holder.titleView, selectedTint);
            tintIcon(holder.leftIcon, iconTintColor, item.getLeftIcon());
            tintIcon(holder.rightIcon, iconTintColor, item.getRightIcon());
        } else if (selectionMode == 3) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.titleView, selectedTint);
            tintIcon(holder.leftIcon, selectedTint, item.getLeftIcon());
            tintIcon(holder.rightIcon, selectedTint, item.getRightIcon());
        } else if (selectionMode == 4) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.titleView, selectedTint);
            tintIcon(holder.leftIcon, iconTintColor, item.getLeftIcon());
            tintIcon(holder.rightIcon, iconTintColor, item.getRightIcon());
        } else if (selectionMode == 0) {
            VViewUtils.setVisibility(holder.rightSelectedIcon, View.GONE);
            VViewUtils.setTextColor(holder.titleView, titleTextColor);
            tintIcon(holder.leftIcon, iconTintColor, item.getLeftIcon());
            tintIcon(holder.rightIcon, iconTintColor, item.getRightIcon());
        }
        holder.itemView.setSelected(item.isSelected());
        holder.itemView.setActivated(item.isSelected());
    }

    /**
     * With updateSelected true, the anchor is marked or faded while shown. A delegate reporting
     * "not selected" is installed only when the anchor has none, so the visual selected state is
     * not announced.
     */
    public void updateAnchorAccessibility(boolean updateSelected) {
        if (!accessibilityEnabled ||
                getAnchorView() == null) {
            return;
        }
        updateAnchorSelected(updateSelected);
        if (ViewCompat.getAccessibilityDelegate(getAnchorView()) != null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(getAnchorView(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        });
    }

    /**
     * Only works after show(), once popupView exists. The popup gets the ROM corner radius; corner
     * mode 0 is used when the G2 algorithm supports the current size, and -1 otherwise.
     */
    public final void applyBlurBackground(final Drawable background) {
        if (popupView == null) {
            return;
        }
        int radius = GridIndentHost.getCornerRadius(context, romVersion);
        float cornerRadius = radius;
        G2CornerUtil.setViewG2Corner(popupView, cornerRadius);
        CornerParams cornerParams = new CornerParams(cornerRadius);
        boolean algorithmG2Support = G2CornerUtil.isAlgorithmG2Support(getWidth(), getHeight(), cornerRadius);
        getBlurConfig().setCorner(cornerParams).setCornerMode(algorithmG2Support ? 0 : -1);
        // The flag passed on means that a custom background exists and blur is not suppressed.
        boolean noCustomBackground = customBackground == null || isBlurSuppressed;
        VBlurUtils.setBlurEffect(popupView, 3, getBlurConfig(), true, globalBlurEnabled, isGlobalTheme, !noCustomBackground, getBlurLevel(), new ClearPhoneDatas() {
            // When the blur state changes, the list's own background is dropped; if blur did not
            // take effect, the given drawable becomes the popup background.
            @Override
            public void onBlurStateChanged(boolean status) {
                blurApplied = status;
                if (getListView() != null) {
                    getListView().setBackground(null);
                }
                if (!blurApplied) {
                    popupView.setBackground(background);
                }
            }
        });
    }

    public final void addActionIfEnabled(AccessibilityNodeInfo info, boolean enabled, AccessibilityNodeInfo.AccessibilityAction action) {
        if (enabled) {
            info.addAction(action);
        }
    }

    /**
     * Picks a window animation from the direction and the chosen side. Directions 0 and 2 decide
     * by showBelow, 1 and 3 by showAbove. The showLeft/isRtl pair swaps the LEFT and RIGHT
     * variants: showLeft with LTR or !showLeft with RTL gives LEFT. An unknown direction gives -1,
     * and userAnimationStyle overrides any choice.
     */
    public final void applyAnimationStyle(boolean showBelow, boolean showAbove, boolean showLeft, boolean isRtl) {
        int animationStyleRes;

        if (2 == animateDirection) {
            animationStyleRes = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_Center : R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            animationSide = showBelow ? 2 : 3;
        } else if (3 == animateDirection) {
            animationStyleRes = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_Center : R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            animationSide = !showAbove ? 2 : 3;
        } else if (animateDirection == 0) {
            if (showLeft) {
                if (isRtl) {
                    animationStyleRes = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                    animationSide = !showBelow ? 1 : 0;
                } else {
                    animationStyleRes = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                    animationSide = !showBelow ? 1 : 0;
                }
            } else if (isRtl) {
                animationStyleRes = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                animationSide = !showBelow ? 1 : 0;
            } else {
                animationStyleRes = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                animationSide = !showBelow ? 1 : 0;
            }
        } else if (1 == animateDirection) {
            if (showLeft) {
                if (isRtl) {
                    animationStyleRes = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                    animationSide = showAbove ? 1 : 0;
                } else {
                    animationStyleRes = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                    animationSide = showAbove ? 1 : 0;
                }
            } else if (isRtl) {
                animationStyleRes = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                animationSide = showAbove ? 1 : 0;
            } else {
                animationStyleRes = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                animationSide = showAbove ? 1 : 0;
            }
        } else {
            animationStyleRes = -1;
        }
        if (userAnimationStyle != -1) {
            setAnimationStyle(userAnimationStyle);
        } else {
            setAnimationStyle(animationStyleRes);
        }
    }

    /**
     * show() calls this after each platform show, so the shadow is applied again whenever the
     * popup view lays out.
     */
    public final void applyElevation(View popupView) {
        // 添加一个布局变化监听器，当布局发生变化时，重新设置阴影
        popupView.addOnLayoutChangeListener(resetShadowListener);
    }

    /**
     * Does nothing unless the ROM supports anchor selection. With animateAlpha set, only the fade
     * runs. Otherwise the anchor's selected state is synced with the press animators that another
     * component stores in the anchor's view tags, so the state flips in step with those
     * animations.
     */
    public final void updateAnchorSelected(boolean updateSelected) {
        if (!anchorSelectedSupported) {
            return;
        }
        if (animateAlpha) {
            animateAnchorAlpha(getAnchorView(), updateSelected);
            return;
        }

        // An anchor replaced since the last show is deselected first, and the reference is
        // dropped.
        if (previousAnchor != null && previousAnchor.get() != null) {
            View preAnchor = previousAnchor.get();
            if (preAnchor != null) {
                preAnchor.setSelected(false);
                previousAnchor = null;
            }
        }
        // Deselect path: with no up animator in the tag the anchor is cleared at once. Otherwise
        // it is cleared when the up animation starts, and the animator is started with 250 ms if
        // idle.
        if (!updateSelected) {
            Object obj = VViewUtils.getTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            if (!(obj instanceof ValueAnimator)) {
                getAnchorView().setSelected(false);
                return;
            }
            upAnimator = (ValueAnimator) obj;
            if (upAnimatorListener != null) {
                upAnimator.removeListener(upAnimatorListener);
            }
            if (upAnimator.isRunning()) {
                getAnchorView().setSelected(false);
            }
            upAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getAnchorView().setSelected(false);
                }
            };
            upAnimator.addListener(upAnimatorListener);
            // Clearing the duration tag and unhooking the down animator keeps the earlier select
            // listener from re-marking the anchor afterwards.
            VViewUtils.setTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, null);
            if (downAnimator != null && downAnimatorListener != null) {
                downAnimator.removeListener(downAnimatorListener);
                downAnimatorListener = null;
                downAnimator = null;
            }
            if (!upAnimator.isRunning()) {
                upAnimator.setDuration(250L);
                upAnimator.start();
            }
            return;
        }
        // Select path: with no down animator the anchor is marked at once. Otherwise it is marked
        // on end or cancel, and at once if the animator is idle or has not advanced.
        Object obj = VViewUtils.getTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        if (!(obj instanceof ValueAnimator)) {
            getAnchorView().setSelected(true);
            return;
        }
        downAnimator = (ValueAnimator) obj;
        if (downAnimatorListener != null) {
            downAnimator.removeListener(downAnimatorListener);
        }
        downAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                getAnchorView().setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getAnchorView().setSelected(true);
            }
        };
        downAnimator.addListener(downAnimatorListener);
        if (!downAnimator.isRunning()) {
            getAnchorView().setSelected(true);
        }
        if (!downAnimator.isStarted() && downAnimator.getAnimatedFraction() == 0.0f) {
            getAnchorView().setSelected(true);
        }
        // Setting the up duration tag to 0 makes the anchor's own release animation take no time
        // while the popup is open.
        VViewUtils.setTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, 0);
    }

    /**
     * Marks the handler so onDismiss does not re-enter dismiss, and raises isInternalDismiss only
     * for the duration of the platform call.
     */
    public final void dismissInternally() {
        DismissHandler handler = dismissHandler;
        if (handler != null) {
            handler.skipDismiss = true;
        }
        isInternalDismiss = true;
        super.dismiss();
        isInternalDismiss = false;
    }

    /**
     * Only selection modes 1 to 4 use selectedTint, so other modes and a disabled theme colour
     * leave it unchanged.
     */
    public final void updateSelectedColor(int color) {
        if (!themeColorEnabled) {
            return;
        }
        if (selectionMode == 1 || selectionMode == 2 || selectionMode == 3 || selectionMode == 4) {
            selectedTint = buildTextColorList(menuTextColor, color);
        }
    }

    /**
     * The caller's adapter wins; itemAdapter is only used when none was set.
     */
    public ListAdapter getActiveAdapter() {
        return (getUserAdapter() != null) ? getUserAdapter()
                : getItemAdapter();
    }

    /**
     * Created lazily, so code running after the field was cleared still gets a blur config.
     */
    public ActivityUtils getBlurConfig() {
        if (blurConfig == null) {
            blurConfig = new ActivityUtils();
        }
        return blurConfig;
    }

    public Context getContext() {
        return context;
    }

    public ListAdapter getUserAdapter() {
        return userAdapter;
    }

    /**
     * Reads the taskbar visibility setting. A missing setting throws, and a reflective
     * Settings.Secure.getIntForUser call with default 0 is tried instead. Only the value 1 counts
     * as visible.
     */
    public boolean isTaskbarVisible(Context context) {
        try {
            if (Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others") == 1) {
                return true;
            }
        } catch (Throwable t) {
            Class[] paramTypes = new Class[]{ContentResolver.class, String.class, int.class, int.class};
            Object[] args = {context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0};
            if (VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(),
                    "getIntForUser", paramTypes, args), 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the taskbar is hidden or its height setting cannot be read.
     */
    public int getTaskbarHeight(Context context) {
        if (!isTaskbarVisible(context)) {
            return 0;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            VLogUtils.d("VListPopupWindow", "getLauncherTaskbarHeight-exception:" + e.getMessage());
            return 0;
        }
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public ListAdapter getItemAdapter() {
        return itemAdapter == null ? null : itemAdapter;
    }

    /**
     * Height uses the laid-out size and width uses the measured size of the view that
     * getParentView selects.
     */
    public int getParentHeight(View parent) {
        return getParentView(parent, getAnchorView()).getHeight();
    }

    public int getParentWidth(View parent) {
        return getParentView(parent, getAnchorView()).getMeasuredWidth();
    }

    /**
     * Gap layout: positions the list at a reference point inside the anchor (anchorTop + topGap,
     * anchorLeft + leftMargin) instead of at its edges. It needs dropDownHeight and dropDownWidth
     * from show().
     */
    public final void applyAnchorOffsets() {
        if (getAnchorView() == null) {
            return;
        }
        int[] loc = new int[2];
        computeLocationOffset(loc, parentView, getAnchorView());

        int dropDownHorizontalOffset = getHorizontalOffset();
        int dropDownVerticalOffset = getVerticalOffset();

        int taskbarHeight = getTaskbarHeight(context);
        // The bottom reserve is extraGap when set, else the taskbar height.
        int spaceDistance = (extraGap == -1) ? taskbarHeight : extraGap;
        boolean isMirror = true;
        boolean belowAnchor;
        boolean aboveAnchor;
        if (useDefaultVerticalOffset) {
            int availableSpaceForDropDown = dropDownHeight;
            int anchorHeight = getAnchorView().getMeasuredHeight();
            int screenHeight = getParentHeight(parentView);
            if (considerNavBar && context instanceof Activity) {
                screenHeight -= VNavigationBarUtils.getNavigationBarHeight((Activity) context);
            }
            // Directions 1 and 3 prefer above; 0 and 2 prefer below; any other direction keeps the
            // current vertical offset.
            if (2 != animateDirection && animateDirection != 0) {
                if (3 != animateDirection && 1 != animateDirection) {
                    belowAnchor = true;
                    aboveAnchor = true;
                } else {
                    int anchorTop = loc[1];
                    // The list fits above when the reference point is further from the top than
                    // height + bottomGap; the offset is then measured back from the anchor's
                    // bottom. For example, topGap 20, anchorHeight 100 and height 300 give 20 -
                    // 100 - 300 = -380.
                    aboveAnchor = anchorTop + topGap > availableSpaceForDropDown + bottomGap;
                    if (aboveAnchor) {
                        dropDownVerticalOffset = topGap - anchorHeight - availableSpaceForDropDown;
                        belowAnchor = true;
                    } else if (anchorTop + topGap + availableSpaceForDropDown + bottomGap < screenHeight - taskbarHeight) {
                        dropDownVerticalOffset = (topGap < bottomGap ? bottomGap : topGap) - anchorHeight;
                        belowAnchor = true;
                    } else {
                        // When the list fits on neither side, it is pinned to end bottomGap above
                        // the usable bottom, unless useOffsetAdjust lets computeVerticalFlip pick
                        // the larger side and cut the height.
                        dropDownVerticalOffset = screenHeight - (availableSpaceForDropDown + bottomGap) - anchorTop - anchorHeight;
                        if (useOffsetAdjust) {
                            Object[] offsets = computeVerticalFlip(taskbarHeight, screenHeight, anchorTop, anchorHeight);
                            belowAnchor = (Boolean) offsets[0];
                            aboveAnchor = (Boolean) offsets[1];
                            dropDownVerticalOffset = (Integer) offsets[2];
                        } else {
                            belowAnchor = true;
                        }
                    }
                }
            } else {
                int anchorTop = loc[1];
                // Below fits when the list's bottom, with bottomGap, stays above screenHeight
                // minus the reserve. For example, anchorTop 300, topGap 20, height 400 and
                // bottomGap 10 give 730, which fits for screen 1000 and reserve 48.
                belowAnchor = anchorTop + topGap + availableSpaceForDropDown + bottomGap < screenHeight - spaceDistance;
                if (belowAnchor) {
                    dropDownVerticalOffset = (anchorTop + topGap < bottomGap) ? bottomGap : topGap - anchorHeight;
                    aboveAnchor = true;
                } else if (anchorTop + topGap > availableSpaceForDropDown + bottomGap) {
                    if (screenHeight - anchorTop - topGap < bottomGap) {
                        dropDownVerticalOffset = screenHeight - loc[1] - bottomGap;
                    } else {
                        dropDownVerticalOffset = -(anchorHeight - topGap) - availableSpaceForDropDown;
                    }
                    aboveAnchor = true;
                } else {
                    dropDownVerticalOffset = screenHeight - (availableSpaceForDropDown + bottomGap) - anchorTop - spaceDistance - anchorHeight;
                    if (useOffsetAdjust) {
                        Object[] offsets = computeVerticalFlip(spaceDistance, screenHeight, anchorTop, anchorHeight);
                        belowAnchor = (Boolean) offsets[0];
                        aboveAnchor = (Boolean) offsets[1];
                        dropDownVerticalOffset = (Integer) offsets[2];
                    } else {
                        aboveAnchor = true;
                    }
                }
            }
            // The platform setter is called directly so that useDefaultVerticalOffset stays true.
            super.setVerticalOffset(dropDownVerticalOffset + verticalOffsetAdjust);
        } else {
            belowAnchor = true;
            aboveAnchor = true;
        }
        if (useDefaultHorizontalOffset) {
            int dropDownWidth = this.dropDownWidth;
            int screenWidth = getParentWidth(parentView);
            int anchorViewWidth = getAnchorView().getWidth();
            if (animateDirection != 0 && 1 != animateDirection) {
                if (2 == animateDirection || 3 == animateDirection) {
                    int anchorLeft = loc[0];
                    int halfDropDownWidth = dropDownWidth / 2;
                    // Centred directions place the list's middle on the reference point and clamp
                    // it inside screenMarginHor. For example, anchorLeft 0, leftMargin 540, width
                    // 300 and screen 1080 give 540 - 150 = 390.
                    dropDownHorizontalOffset = anchorLeft + leftMargin < halfDropDownWidth + screenMarginHor ? screenMarginHor - anchorLeft
                            : screenWidth < anchorLeft + leftMargin + halfDropDownWidth + screenMarginHor
                            ? -(dropDownWidth + screenMarginHor + anchorLeft - screenWidth) : leftMargin - halfDropDownWidth;
                }
            } else {
                int anchorLeft = loc[0];
                //左边位置是否足够
                boolean fitsLeft = anchorLeft + leftMargin >= dropDownWidth + screenMarginHor;
                if (fitsLeft) {
                    if (anchorLeft + leftMargin + screenMarginHor > screenWidth) {
                        dropDownHorizontalOffset = anchorViewWidth - screenMarginHor - dropDownWidth;
                    } else {
                        dropDownHorizontalOffset = leftMargin - dropDownWidth;
                    }
                } else if (screenWidth - (anchorLeft + leftMargin) >= dropDownWidth + screenMarginHor) {
                    dropDownHorizontalOffset = (leftMargin < screenMarginHor) ? screenMarginHor : leftMargin;
                } else {
                    dropDownHorizontalOffset = screenWidth - (dropDownWidth + screenMarginHor);
                }
                // Records which side was used, so applyAnimationStyle picks the matching corner
                // style.
                isMirror = fitsLeft;
            }
            // defaultHorizontalOffset is added, and the platform setter is used so the default
            // flag stays set.
            super.setHorizontalOffset(dropDownHorizontalOffset + defaultHorizontalOffset);
        }
        // 动画方向处理
        applyAnimationStyle(belowAnchor, aboveAnchor, isMirror, false);
    }

    /**
     * Edge layout: aligns the list with the anchor's edges, or centres it for directions 2 and 3,
     * and keeps it inside screenMarginHor. Afterwards it records whether the height fits above or
     * below, and may cut the height.
     */
    public final void applyDefaultOffsets() {
        if (getAnchorView() == null) {
            return;
        }
        int[] loc = new int[2];
        computeLocationOffset(loc, parentView, getAnchorView());

        int dropDownHorizontalOffset = getHorizontalOffset();
        int dropDownVerticalOffset = getVerticalOffset();

        // isRtlOverride turns the RTL mirroring off.
        boolean isRtl = VDisplayUtils.isRtl(context) && !isRtlOverride;
        VLogUtils.d("VListPopupWindow", "handleAnchorView-mIsDefaultDropDownOffsetVer=" + useDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + useDefaultHorizontalOffset + ",animateDirection=" + animateDirection);
        boolean belowAnchor;
        boolean aboveAnchor;
        if (useDefaultVerticalOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorHeight = getAnchorView().getMeasuredHeight();
            int screenHeight = getParentHeight(parentView);

            if (2 != animateDirection && animateDirection != 0) {
                if (3 != animateDirection && 1 != animateDirection) {
                    belowAnchor = true;
                    aboveAnchor = true;
                } else {
                    // Directions 1 and 3: above when the anchor's top leaves room for height +
                    // bottomGap, which puts the list right over the anchor. Otherwise the list
                    // starts at the anchor's bottom edge when bottomGap is positive, or at its top
                    // when not.
                    aboveAnchor = loc[1] > dropDownHeight + bottomGap;
                    dropDownVerticalOffset = aboveAnchor ? -anchorHeight - dropDownHeight : (bottomGap > 0) ? 0 : -anchorHeight;
                    belowAnchor = true;
                }
            } else {
                // Directions 0 and 2: below when the list fits under the anchor. Otherwise it goes
                // above, pulled in when the anchor sits within bottomGap of the bottom edge.
                belowAnchor = loc[1] + dropDownHeight + bottomGap + anchorHeight < screenHeight;
                dropDownVerticalOffset = belowAnchor ? ((loc[1] < bottomGap) ? bottomGap : 0)
                        : (screenHeight - loc[1] < bottomGap) ? screenHeight - loc[1] - bottomGap : -anchorHeight - dropDownHeight;
                aboveAnchor = true;
            }
            super.setVerticalOffset(dropDownVerticalOffset + verticalOffsetAdjust);
        } else {
            belowAnchor = true;
            aboveAnchor = true;
        }
        if (useDefaultHorizontalOffset) {
            int dropDownWidth = this.dropDownWidth;
            int screenWidth = getParentWidth(parentView);
            int anchorViewWidth = getAnchorView().getWidth();
            VLogUtils.d("VListPopupWindow", "dropDownWidth=" + dropDownWidth + ",screenWidth=" + screenWidth + ",anchorViewWidth=" + anchorViewWidth + "loc[0]=" + loc[0] + ",mDropDownItemWidth=" + this.dropDownWidth + ",mPopupWindowMarginScreenHor=" + screenMarginHor);
            if (animateDirection != 0 && 1 != animateDirection) {
                if (animateDirection == 2 || animateDirection == 3) {
                    // Centres the list on the anchor, clamped to the margins. For example, loc
                    // 500, anchor 80, width 300 and screen 1080 give -(300 - 80) / 2 = -110, so
                    // the list spans 390 to 690.
                    if (loc[0] + anchorViewWidth / 2 < dropDownWidth / 2 + screenMarginHor) {
                        dropDownHorizontalOffset = -loc[0] + screenMarginHor;
                    } else if (screenWidth - loc[0] - anchorViewWidth / 2 < dropDownWidth / 2 + screenMarginHor) {
                        dropDownHorizontalOffset = -dropDownWidth + (screenWidth - loc[0]) - screenMarginHor;
                    } else {
                        dropDownHorizontalOffset = -(dropDownWidth - anchorViewWidth) / 2;
                    }
                }
            } else {
                // Corner styles align the start edges in RTL (offset 0) and the end edges in LTR.
                // For example, an anchor 100 wide and a list 300 wide give -200.
                if (isRtl) {
                    dropDownHorizontalOffset = 0;
                } else {
                    dropDownHorizontalOffset = -this.dropDownWidth + anchorViewWidth;
                }
                int spaceLeft = loc[0] + dropDownHorizontalOffset;
                int spaceRight = screenWidth - (loc[0] + dropDownHorizontalOffset + this.dropDownWidth);
                // If either side breaks the margin, the list is shifted in. For example, loc 50
                // with offset -200 leaves -150 < 12, so the offset becomes 12 - 50 = -38 and the
                // list starts at x 12.
                if (spaceLeft < screenMarginHor || spaceRight < screenMarginHor) {
                    if (spaceLeft < screenMarginHor) {
                        dropDownHorizontalOffset = screenMarginHor - loc[0];
                    } else {
                        dropDownHorizontalOffset = -(loc[0] - (screenWidth - dropDownWidth - screenMarginHor));
                    }
                }
            }
            // In RTL the extra horizontal offset is applied in the other direction.
            int finalHorizontalOffset = dropDownHorizontalOffset + (isRtl ? -1 : 1) * defaultHorizontalOffset;
            VLogUtils.d("VListPopupWindow", "handleAnchorView-finalHorizontalOffset = " + finalHorizontalOffset + "defaultDropDownOffsetHorPlusOffset=" + defaultHorizontalOffset);
            super.setHorizontalOffset(finalHorizontalOffset);
        }
        // The space on each side is measured with the final vertical offset and the status bar
        // height. Together with useOffsetAdjust, these flags decide shouldLimitHeight.
        int screenHeight = getParentHeight(parentView);
        int availableSpaceAbove = loc[1] - bottomGap - Math.abs(getVerticalOffset()) - VStatusBarUtils.getStatusBarHeight(context);
        int availableSpaceBelow = screenHeight - loc[1] - Math.abs(getVerticalOffset()) - bottomGap - getAnchorView().getMeasuredHeight();
        canFitAbove = availableSpaceAbove > dropDownHeight;
        canFitBelow = availableSpaceBelow > dropDownHeight;
        // When the caller fixed the vertical offset and the height must be cut, the larger side
        // decides the animation direction.
        if (!useDefaultVerticalOffset && shouldLimitHeight()) {
            belowAnchor = availableSpaceBelow > availableSpaceAbove;
            aboveAnchor = availableSpaceAbove > availableSpaceBelow;
        }
        // 动画方向处理
        applyAnimationStyle(belowAnchor, aboveAnchor, true, isRtl);
        // Measured again now, because measureAdapterSize picks the limiting side from the
        // animationSide just chosen by applyAnimationStyle.
        if (shouldLimitHeight()) {
            setHeightWithLimit(measureAdapterSize(getActiveAdapter())[1]);
        }
    }

    /**
     * Builds the 200 ms eased animator once; animateAnchorAlpha only changes its start and end
     * values before each run. Each frame writes the alpha to the current anchor.
     */
    public final void initAnchorAnimator() {
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        fadeAnimator = ValueAnimator.ofFloat();
        fadeAnimator.setDuration(200L);
        fadeAnimator.setInterpolator(interpolator);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                if (getAnchorView() != null) {
                    getAnchorView().setAlpha(alpha);
                }
            }
        });
    }

    public boolean isGlobalThemeApplied() {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    /**
     * The popup can show only when the anchor is attached to a window. The activity from the
     * context must still be valid, and a context without an activity passes.
     */
    public boolean isContextValid() {
        View anchorView = getAnchorView();
        if (anchorView != null && getAnchorView().getWindowToken() != null) {
            Activity activityFromContext = VViewUtils.getActivityFromContext(context);
            VLogUtils.i("VListPopupWindow", "show: activityFromContext = " + activityFromContext);
            return activityFromContext == null || VViewUtils.isActivityValid(activityFromContext);
        }
        VLogUtils.w("VListPopupWindow", "isContextValidByCheckActivity: anchorView is invalide!!!");
        return false;
    }

    /**
     * 根据列表项测量弹窗宽高
     */
    public final int[] measureAdapterSize(ListAdapter listAdapter) {
        if (listAdapter == null) {
            return new int[2];
        }
        int count = listAdapter.getCount();
        int height = 0;
        int viewTypeIndex = 0;
        int width = 0;
        int measuredCount = 0;
        FrameLayout parent = null;
        View view = null;
        for (int i = 0; i < count; i++) {
            int tmp = listAdapter.getItemViewType(i);
            // A recycled view is only reused while the view type stays the same, matching the
            // ListView recycling rule.
            if (tmp != viewTypeIndex) {
                viewTypeIndex = tmp;
                view = null;
            }
            if (parent == null) {
                // One FrameLayout serves as the inflation parent for every getView call; it is
                // never attached.
                parent = new FrameLayout(context);
            }
            view = listAdapter.getView(i, view, parent);
            int[] sizeArray = measureView(view);
            if (sizeArray[0] > width) {
                width = sizeArray[0];
            }
            // For example, itemRatio 4.5 with 48 px rows: rows 0 to 3 add 192, row 4 adds 0.5 × 48
            // = 24, and later rows add nothing, giving 216. Widths are still measured for every
            // row.
            float weight = itemRatio - measuredCount;
            if (weight >= 1.0f) {
                height += sizeArray[1];
            } else {
                if (!(weight > 0.0f)) {
                    continue;
                }
                int itemHeight = sizeArray[1];
                // If the partial row is also the last row, its outer margins and padding are
                // removed first, so the fraction counts only its content.
                if (i == count - 1) {
                    int itemPaddingTop = subtractViewPadding(view, itemHeight);
                    itemHeight = subtractViewPadding(view.findViewById(R.id.item_content_with_dot), itemPaddingTop);
                }
                height = (int) (height + weight * itemHeight);
            }
            measuredCount++;
        }
        int[] loc = new int[2];
        getAnchorView().getLocationInWindow(loc);
        int[] anchorMeasuredSize = {getAnchorView().getMeasuredWidth(), getAnchorView().getMeasuredHeight()};

        int anchorScreenHeight = getParentHeight(parentView);
        dropDownHeight = PopupSizeUtils.getPopupHeight(context, itemRatio, height, themeConfig);
        // When the list fits on neither side, the height is cut to the space on the last chosen
        // side: below for animationSide 0 or 2, above otherwise.
        if (shouldLimitHeight()) {
            int availableHeightAbove = loc[1] - bottomGap - Math.abs(getVerticalOffset()) - VStatusBarUtils.getStatusBarHeight(context);
            dropDownHeight = Math.min(animationSide == 2 || animationSide == 0
                    ? anchorScreenHeight - loc[1] - Math.abs(getVerticalOffset()) - bottomGap - anchorMeasuredSize[1]
                    : availableHeightAbove, dropDownHeight);
        }
        return new int[]{width, dropDownHeight};
    }

    /**
     * Measures without limits first, then again with an AT_MOST width cap when the row is wider
     * than maxItemWidth, so long titles wrap and the height grows.
     */
    public final int[] measureView(View view) {
        int[] listArray = new int[2];
        ViewGroup.LayoutParams tempParam = view.getLayoutParams();
        view.setLayoutParams(tempParam == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : tempParam);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        if (view.getMeasuredWidth() > maxItemWidth) {
            view.measure(View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST), heightMeasureSpec);
        }
        listArray[0] = view.getMeasuredWidth();
        listArray[1] = view.getMeasuredHeight();
        return listArray;
    }

    /**
     * Null is ignored, and the set ignores a listener that is already added. synchronized guards
     * the set when called from other threads.
     */
    public synchronized void addOnDimisslistener(PopupWindow.OnDismissListener onDismissListener) {
        if (onDismissListener == null) {
            return;
        }
        dismissListeners.add(onDismissListener);
    }

    public synchronized void addOnShowlistener(ShowCallback showCallback) {
        if (showCallback == null) {
            return;
        }
        showListeners.add(showCallback);
    }

    /**
     * Fading out goes from 1.0 to 0.3 and back in from 0.3 to 1.0; a running fade restarts from
     * the new start value.
     */
    public final void animateAnchorAlpha(View view, boolean fadeOut) {
        if (view == null) {
            return;
        }
        if (fadeOut) {
            fadeAnimator.setFloatValues(1.0f, 0.3f);
        } else {
            fadeAnimator.setFloatValues(0.3f, 1.0f);
        }
        fadeAnimator.start();
    }

    /**
     * Builds one item per title; the other arrays may be shorter or null. New items are appended
     * to the existing list, duplicates (by CookieAgent equality) are removed with the first
     * occurrence kept, and every position is then renumbered from 0.
     */
    public final void buildItems(String[] titles, List icons, Boolean[] enabledList, Boolean[] checkedList) {
        List<CookieAgent> newItems = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(titles); i++) {
            CookieAgent item = new CookieAgent();
            item.setTitle(VCollectionUtils.getItem(titles, i));
            item.setSelected(VStringUtils.safeUnbox(VCollectionUtils.getItem(checkedList, i)));
            item.setLeftIcon((Drawable) VCollectionUtils.getItem(icons, i));
            item.setEnabled(VStringUtils.safeUnbox(VCollectionUtils.getItem(enabledList, i)));
            // The id comes from the title's hash, so equal titles give equal ids.
            item.setId(item.getTitle().hashCode());
            newItems.add(item);
        }
        VCollectionUtils.addAll(items, newItems);
        LinkedHashSet<CookieAgent> itemSet = new LinkedHashSet<>(items);
        items.clear();
        items.addAll(itemSet);
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            CookieAgent item = (CookieAgent) VCollectionUtils.getItem(items, i);
            if (item != null) {
                item.setPosition(i);
            }
        }
    }

    /**
     * True only when useOffsetAdjust is set and the last measurement found room neither above nor
     * below.
     */
    public final boolean shouldLimitHeight() {
        return useOffsetAdjust && !canFitAbove && !canFitBelow;
    }

    /**
     * Every public dismiss goes through dismissInternally so the dismiss handler does not call
     * back into dismiss.
     */
    @Override
    public void dismiss() {
        dismissInternally();
    }

    /**
     * Scales the alpha channel and keeps the RGB bits. For example, 0xFF112233 with 0.25 gives
     * alpha (int)(255 × 0.25) = 63, so 0x3F112233.
     */
    public final int applyAlpha(int color, float alpha) {
        return (int) (Color.alpha(color) * alpha) << 24 | 0xffffff & color;
    }

    /**
     * Reloads the responsive state and, unless the caller fixed them, the visible item count and
     * the width bounds.
     */
    public final void updateResponsiveConfig() {
        ResponsiveState responsiveConfig = themeConfig = ResponsiveUtils.getResponsiveState(context);
        if (!customItemRatio) {
            itemRatio = PopupSizeUtils.getVisibleItemCount(context, responsiveConfig);
        }
        if (useThemeMaxWidth) {
            maxItemWidth = PopupSizeUtils.getMaxWidth(context, themeConfig);
        }
        if (useThemeMinWidth) {
            minItemWidth = GridIndentHost.getMinWidth(context, romVersion, themeConfig);
        }
    }

    /**
     * Resolves the menu text colour and the normal text colour through the global theme, and
     * builds the title and icon list from both. The theme colour, used for selections, comes from
     * the global resource when it exists, else from the theme main colour.
     */
    public final void initColors() {
        int textColorResId = GridIndentHost.getTextColorResId(context, romVersion, themeConfig);
        int menuTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, textColorResId, isGlobalTheme, "text_menu_color");
        menuTextColor = VResUtils.getColor(context, menuTextColorId);
        int normalTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, menuTextColorId, isGlobalTheme,
                "title_btn_text_defualt_normal_light");
        int normalTextColor = VResUtils.getColor(context, normalTextColorId);
        // Icons and titles share one state list object.
        iconTintColor = titleTextColor = buildTextColorList(menuTextColor, normalTextColor);
        if (isGlobalTheme) {
            int globalColorId = VGlobalThemeUtils.getGlobalIdentifier(context, "title_btn_text_defualt_normal_light",
                    "color", "vivo");
            if (VResUtils.isAvailableResId(globalColorId)) {
                themeColor = VResUtils.getColor(context, globalColorId);
            } else {
                themeColor = VThemeIconUtils.getThemeMainColor(context);
            }
        } else {
            themeColor = VThemeIconUtils.getThemeColor(context, "torviria.vlistpopupwindow.item_text_color",
                    VThemeIconUtils.getThemeMainColor(context));
        }
        selectedTint = buildTextColorList(menuTextColor, themeColor);
        // Stores only the id; the colour is resolved when the background is applied.
        statusBarColorId = VGlobalThemeUtils.getGlobalIdentifier(context, GridIndentHost.getBackgroundColorResId(context, romVersion), isGlobalTheme, "vivo_window_statusbar_bg_color");
    }

    /**
     * 调用此方法进行设置适配器,每次适配器变更后,需要调用此方法动态设置文本颜色
     */
    public final void refreshAdapter(boolean isNotifyDataSetChanged) {
        // With notify true, a BaseAdapter just redraws; otherwise the adapter is set again, which
        // rebuilds every row. The choice mode is synced in both cases.
        ListAdapter adapter = userAdapter;
        if (adapter != null) {
            if (isNotifyDataSetChanged && adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            } else {
                super.setAdapter(adapter);
            }
        } else {
            BaseAdapter innerAdapter = itemAdapter;
            if (innerAdapter != null) {
                if (isNotifyDataSetChanged) {
                    innerAdapter.notifyDataSetChanged();
                } else {
                    super.setAdapter(innerAdapter);
                }
            }
        }
        updateChoiceMode();
    }

    /**
     * Only selected items are checked; items no longer selected are not unchecked here, so
     * updateChoiceMode clears choices first when the mode changes.
     */
    public final void restoreCheckedItems() {
        if (getListView() == null) {
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            CookieAgent item = (CookieAgent) VCollectionUtils.getItem(items, i);
            if (item != null && item.isSelected()) {
                getListView().setItemChecked(i, item.isSelected());
            }
        }
    }

    /**
     * The same mode only restores checks; a new mode clears the list's choices and restores them
     * on a later main-thread pass, after the list has processed the change.
     */
    public final void updateChoiceMode() {
        if (getListView() == null) {
            return;
        }
        if (choiceMode == getListView().getChoiceMode()) {
            restoreCheckedItems();
            return;
        }
        getListView().setChoiceMode(choiceMode);
        getListView().clearChoices();
        getListView().post(new Runnable() {
            @Override
            public void run() {
                restoreCheckedItems();
            }
        });
    }

    /**
     * Posted so the list has laid out its rows before the scroll checks. The spring effect is
     * switched on only when the list can scroll either way, and it is set by reflection only when
     * the state changes.
     */
    public final void updateSpringEffect() {
        final ListView listView = getListView();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean canScroll = true;
                if (!listView.canScrollVertically(1) && !listView.canScrollVertically(-1)) {
                    canScroll = false;
                }
                if (springEffect == canScroll) {
                    return;
                }
                springEffect = canScroll;
                VReflectionUtils.invokeMethod(listView, "setSpringEffect", new Class[]{boolean.class},
                        new Object[]{Boolean.valueOf(springEffect)});
                if (canScroll && listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Acts only when the night bits change: the scrollbar tint is reset and, if themeColorEnabled,
     * the colours are reloaded.
     */
    public final void updateNightMode(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiNightModeFlags != nightMode) {
            uiNightModeFlags = nightMode;
            applyScrollbarTint(null);
            if (themeColorEnabled) {
                initColors();
            }
        }
    }

    /**
     * An orientation change re-sets the adapter, so all rows are rebuilt for the new dimensions.
     */
    public final void updateOrientation() {
        int currentOrientation = themeConfig.orientation;
        if (currentOrientation != lastOrientation) {
            lastOrientation = currentOrientation;
            refreshAdapter(false);
        }
    }

    /**
     * 设置动画朝向
     *
     * @param direction 方向值：0、2 优先向下展开，1、3 优先向上展开；2、3 水平居中
     */
    public void setAnimateDirection(int direction) {
        this.animateDirection = direction;
        this.animationSide = direction;
    }

    /**
     * Only works while the list is showing. A change in responsive status re-runs show() to
     * recompute the size and placement; any other change just redraws the rows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getListView() != null && isShowing()) {
            updateResponsiveConfig();
            updateNightMode(newConfig);
            VLogUtils.i("VListPopupWindow", "onConfigurationChanged: sb = " +
                    "orien  = " + (lastOrientation == themeConfig.orientation) +
                    ";status  = " + (lastThemeStatus == themeConfig.status) +
                    ";isNightMode  = " + VNightModeUtils.isNightMode(context) + ";"
            );
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
            if (lastThemeStatus != themeConfig.status && isShowing()) {
                lastThemeStatus = themeConfig.status;
                show();
            } else {
                refreshAdapter(true);
            }
        }
    }

    /**
     * Removing before adding keeps the focus listener registered once across repeated attaches.
     */
    @Override
    public void onWindowAttached() {
        VLogUtils.i("VListPopupWindow", "onWindowAttached: ");
        popupView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        popupView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        VLogUtils.i("VListPopupWindow", "onWindowDetached: ");
        popupView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    /**
     * Each focus gain re-checks the spring effect. Only the second and later gains after a show
     * reload the configuration, which catches changes made while another window had focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        VLogUtils.i("VListPopupWindow", "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + focusRegained);
        if (hasFocus && getListView() != null) {
            updateSpringEffect();
            if (!focusRegained) {
                focusRegained = true;
                return;
            }
            onConfigurationChanged(context.getResources().getConfiguration());
        }
    }

    /**
     * Lets the next show() compute both offsets again after the caller set them by hand.
     */
    public void resetDefaultOffsets() {
        useDefaultVerticalOffset = true;
        useDefaultHorizontalOffset = true;
    }

    public final void setDividerColor(int customColor) {
        setDividerTint(ColorStateList.valueOf(customColor));
    }

    /**
     * dividerColorOverride wins over any colour passed in; without an itemAdapter nothing is
     * stored.
     */
    public final void setDividerTint(ColorStateList colorList) {
        ItemAdapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.setDividerTint(dividerColorOverride != null ? dividerColorOverride : colorList);
        }
    }

    public synchronized void removeOnDimisslistener(PopupWindow.OnDismissListener onDismissListener) {
        if (onDismissListener == null) {
            return;
        }
        dismissListeners.remove(onDismissListener);
    }

    public synchronized void removeOnShowlistener(ShowCallback showCallback) {
        if (showCallback == null) {
            return;
        }
        showListeners.remove(showCallback);
    }

    /** Sets the items (the library's short name for setItemInfo). */
    public void s0(List list) {
        setItemInfo(list);
    }

    /** Sets the choice mode of the list (0 none). */
    public void o0(int choiceMode) {
        // Takes effect on the list at once if it exists, otherwise at the next show.
        this.choiceMode = choiceMode;
        updateChoiceMode();
    }

    /** Places the popup by the computed offsets again. */
    public void p0() {
        // Only the default offset flags are reset; the popup moves at the next show().
        resetDefaultOffsets();
    }

    /**
     * An empty list is only logged; items are still cleared and copied. The adapter is notified
     * only while showing, otherwise show() rebinds it.
     */
    public void setItemInfo(List list) {
        if (VCollectionUtils.isEmpty(list)) {
            VLogUtils.w("VListPopupWindow", "setItemInfo: data should not be null!");
        }
        VCollectionUtils.clearAndAddAll(items, list);
        ItemAdapter adapter = itemAdapter;
        if (adapter == null) {
            return;
        }
        adapter.setItems(list);
        if (isShowing()) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        userAdapter = adapter;
    }

    @Override
    public void setAnchorView(View anchor) {
        // The current anchor is kept weakly so updateAnchorSelected can clear its selected state
        // after the anchor changes.
        previousAnchor = new WeakReference<>(getAnchorView());
        super.setAnchorView(anchor);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Recorded so colour callbacks keep this drawable instead of tinting the default
        // background.
        customBackground = drawable;
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setHorizontalOffset(int offset) {
        // A caller-set offset turns off the default horizontal computation until
        // resetDefaultOffsets; the internal code calls super to avoid this.
        super.setHorizontalOffset(offset);
        useDefaultHorizontalOffset = false;
    }

    /**
     * Day dynamic colours: neutral tones for the background, text, dividers and row press colour,
     * and the primary tone for selections. The scrollbar uses the index-90 neutral at 25% alpha. A
     * custom background is kept.
     */
    @Override
    public void setMyDynamicColor() {
        int neutralColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
        int menuIconColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int listColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int systemColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int scrollbarColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.25f);
        int itemBgColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        if (customBackground == null) {
            applyBackgroundColor(neutralColor);
        }
        iconTintColor = titleTextColor = buildTextColorList(menuIconColor, menuIconColor);
        if (itemAdapter != null) {
            setDividerColor(listColor);
        }
        updateSelectedColor(systemColor);
        dynamicColorHelper.setThemeColor(systemColor);
        applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        ItemAdapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.setBackgroundColor(itemBgColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night dynamic colours: the background comes from the theme resource, or the custom
        // drawable is applied again. Dividers and the scrollbar use the index-90 neutral at 20%
        // and 30% alpha.
        int neutralColor = VResUtils.getColor(context, statusBarColorId);
        int textColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int listColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2f);
        int systemColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int scrollbarColor = applyAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.3f);
        int bgColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_30);
        Drawable background = customBackground;
        if (background == null) {
            applyBackgroundColor(neutralColor);
        } else {
            applyBackground(background);
        }
        iconTintColor = titleTextColor = buildTextColorList(textColor, textColor);
        if (itemAdapter != null) {
            setDividerColor(listColor);
        }
        updateSelectedColor(systemColor);
        dynamicColorHelper.setThemeColor(systemColor);
        applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        ItemAdapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.setBackgroundColor(bgColor);
        }
    }

    /**
     * Listeners are collected rather than installed, because DismissHandler fans out to all of
     * them. Passing null removes every listener.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        addOnDimisslistener(dismissListener);
        if (dismissListener == null) {
            dismissListeners.clear();
        }
    }

    /**
     * The entry at index 12 replaces both divider colours only below ROM 15 with useSystemColor
     * set; a 0 entry falls back to the defaults. A non-zero entry at index 2 becomes the selection
     * colour.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int dividerColor = VCollectionUtils.getItem(colors, 12, 0);
        if (itemAdapter != null) {
            if (useSystemColor && dividerColor != 0 && romVersion < 15.0f) {
                setNormalDividerColor(dividerColor);
                setDividerColor(dividerColor);
            } else {
                setNormalDividerColor(GridIndentHost.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
                setDividerColor(GridIndentHost.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            }
        }
        if (customBackground == null) {
            applyBackgroundColor(VResUtils.getColor(context, statusBarColorId));
        }
        int primaryColor = VCollectionUtils.getItem(colors, 2, 0);
        if (primaryColor != 0) {
            updateSelectedColor(primaryColor);
            dynamicColorHelper.setThemeColor(primaryColor);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Night variant: the divider comes from index 6, the background from index 5 (unless a
        // custom background exists) and the selection colour from index 1. A 0 entry is skipped.
        int dividerColor = VCollectionUtils.getItem(colors, 6, 0);
        if (itemAdapter != null) {
            if (useSystemColor && dividerColor != 0 && romVersion < 15.0f) {
                setNormalDividerColor(dividerColor);
                setDividerColor(dividerColor);
            } else {
                setNormalDividerColor(GridIndentHost.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
                setDividerColor(GridIndentHost.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            }
        }
        int backgroundColor = VCollectionUtils.getItem(colors, 5, 0);
        if (customBackground == null && backgroundColor != 0) {
            applyBackgroundColor(backgroundColor);
        }
        int primaryColor = VCollectionUtils.getItem(colors, 1, 0);
        if (primaryColor != 0) {
            updateSelectedColor(primaryColor);
            dynamicColorHelper.setThemeColor(primaryColor);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float rom) {
        // The defaults are applied first; on ROM 13+ with system colour mode on, a system primary
        // colour other than -1 and 0 replaces the selection colour.
        setViewDefaultColor();
        if (rom >= 13.0f) {
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (VThemeIconUtils.isSystemColorModeEnable() && systemPrimaryColor != -1 && systemPrimaryColor != 0) {
                updateSelectedColor(systemPrimaryColor);
                dynamicColorHelper.setThemeColor(systemPrimaryColor);
            }
        }
    }

    @Override
    public void setVerticalOffset(int offset) {
        // A caller-set offset turns off the default vertical computation until
        // resetDefaultOffsets; the internal code calls super to avoid this.
        super.setVerticalOffset(offset);
        useDefaultVerticalOffset = false;
    }

    @Override
    public void setViewDefaultColor() {
        // Divider and row colours are reset only when the built-in adapter exists.
        if (itemAdapter != null) {
            setNormalDividerColor(GridIndentHost.getNormalDividerColor(context, romVersion, isGlobalThemeApplied()));
            setDividerColor(GridIndentHost.getDividerColor(context, romVersion, isGlobalThemeApplied()));
            itemAdapter.setBackgroundColor(GridIndentHost.getItemBackgroundColor(context, romVersion, isGlobalThemeApplied()));
        }
        Drawable background = customBackground;
        if (background == null) {
            applyBackgroundColor(VResUtils.getColor(context, statusBarColorId));
        } else {
            applyBackground(background);
        }
        updateSelectedColor(themeColor);
        dynamicColorHelper.setThemeColor(themeColor);
        // With theme colours enabled, the title and icon list is rebuilt from the stored menu
        // colour and the resolved normal colour.
        if (this.themeColorEnabled) {
            int textColorResId = GridIndentHost.getTextColorResId(context, romVersion, themeConfig);
            int menuTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, textColorResId, isGlobalTheme, "text_menu_color");
            int normalTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, menuTextColorId, isGlobalTheme,
                    "title_btn_text_defualt_normal_light");
            int normalTextColor = VResUtils.getColor(context, normalTextColorId);
            iconTintColor = titleTextColor = buildTextColorList(menuTextColor, normalTextColor);
        }
        applyScrollbarTint(null);
    }

    @Override
    public void show() {
        // Sequence: validate the anchor, mark it, reload the responsive and night state, build and
        // bind items, measure and size, place, then show and decorate the window.
        if (!isContextValid()) {
            return;
        }
        updateAnchorAccessibility(true);
        updateResponsiveConfig();
        lastThemeStatus = themeConfig.status;
        updateNightMode(context.getResources().getConfiguration());
        setModal(true);
        if (userAdapter == null) {
            // The built-in adapter is created once and then reused; lastOrientation is recorded so
            // updateOrientation does not rebuild it at once.
            if (itemAdapter == null) {
                ItemAdapter adapter = itemAdapter = new ItemAdapter();
                lastOrientation = themeConfig.orientation;
                super.setAdapter(adapter);
            }
            // The item arrays are appended to any items already present and deduplicated. If no
            // items remain, the popup is dismissed instead of shown.
            buildItems(itemTitles, itemIcons, itemEnabled, itemChecked);
            if (VCollectionUtils.isEmpty(items)) {
                dismiss();
                return;
            }
            itemAdapter.setItems(items);
        }
        updateOrientation();
        // Width is the widest row clamped by the bounds. For example, measured 500 with max 400
        // and min 200 gives 400; measured 150 gives 200.
        int[] adapterSize = measureAdapterSize(getActiveAdapter());
        setHeightWithLimit(adapterSize[1]);
        int measuredWidth = dropDownWidth = adapterSize[0];
        if (maxItemWidth != -1) {
            dropDownWidth = Math.min(maxItemWidth, measuredWidth);
        }
        if (minItemWidth != -1) {
            dropDownWidth = Math.max(dropDownWidth, minItemWidth);
        }
        setWidth(dropDownWidth);
        // Offsets need dropDownWidth and dropDownHeight from the measuring above.
        if (useGapLayout) {
            applyAnchorOffsets();
        } else {
            applyDefaultOffsets();
        }
        showCallbacks.onPreShow(this);
        super.show();
        // The list's parent is the popup's content view; blur, shadow and listeners are attached
        // to it.
        popupView = (View) getListView().getParent();
        if (getListView() != null && getListView().getParent() != null) {
            // ListView dividers and the selector are cleared because rows draw their own dividers
            // and press background.
            getListView().setDividerHeight(0);
            getListView().setDivider(null);
            getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            VReflectionUtils.setNightMode(popupView, 0);
            // Removing before adding keeps one attach listener across repeated shows.
            popupView.getViewTreeObserver().removeOnWindowAttachListener(this);
            popupView.getViewTreeObserver().addOnWindowAttachListener(this);
            updateChoiceMode();
            applyScrollbarTint(null);
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
            // Reset so the focus gain that follows the show is not treated as a return from
            // another window.
            focusRegained = false;
            applyElevation(popupView);
            // The handler is installed after the platform show, so onDismiss only runs for this
            // showing.
            setOnDimissListenerInternal(dismissHandler = new DismissHandler());
            showCallbacks.onPostShow(this);
            return;
        }
        // Without a parent for the list, the window is dismissed at once.
        dismiss();
    }

    /**
     * Only the library's own image view gets the tint, and only when the row has a drawable for
     * that slot.
     */
    public final void tintIcon(ImageView view, ColorStateList colorList, Drawable drawable) {
        if (view instanceof VListPopupWindowImageView && drawable != null) {
            ((VListPopupWindowImageView) view).setImageTintListTorviRia(colorList);
        }
    }

    /**
     * Only acts after show(), once the list and popupView exist; the drawable is kept as the
     * fallback for when blur is not applied.
     */
    public final void applyBackground(Drawable drawable) {
        if (getListView() != null) {
            if (popupView != null) {
                TorviRiaDebugUtils.setTorviRiaDebugUtils(popupView, "5.1.1.1");
                blurBackground = drawable;
                applyBlurBackground(drawable);
            }
        }
    }

    /**
     * Tints the current background, or the default popup drawable, with SRC_IN, so its shape stays
     * and the colour is replaced.
     */
    public final void applyBackgroundColor(int color) {
        Drawable background = getBackground();
        if (background == null) {
            background = VResUtils.getDrawable(getContext(), R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }
        VViewUtils.tintDrawableColor(background, ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        applyBackground(background);
    }

    public final void setNormalDividerTint(ColorStateList colorList) {
        ItemAdapter adapter = itemAdapter;
        if (adapter != null) {
            adapter.setNormalDividerTint(normalDividerColorOverride != null ? normalDividerColorOverride : colorList);
        }
    }

    public final void setNormalDividerColor(int customColor) {
        setNormalDividerTint(ColorStateList.valueOf(customColor));
    }

    /**
     * API 29+ only. The scrollbar thumb is tinted with the given list, and null resets it to the
     * drawable's own colour. The touch listener replaces any earlier one and returns false, so
     * scrolling still works.
     */
    public final void applyScrollbarTint(ColorStateList colorList) {
        if (Build.VERSION.SDK_INT >= 29 && getListView() != null) {
            //禁止夜间模式强显
            getListView().setForceDarkAllowed(false);
            Drawable drawable = VResUtils.getDrawable(context, R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
            VViewUtils.tintDrawableColor(drawable, colorList, PorterDuff.Mode.SRC_IN);
            getListView().setVerticalScrollbarThumbDrawable(drawable);
            getListView().setOnTouchListener(new View.OnTouchListener() {
                public int downY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 按下时隐藏滚动条，滑动超过阈值后再显示
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downY = (int) event.getY();
                        // The scrollbar is shown again only after a move of more than 50 px from
                        // the down point.
                        v.setVerticalScrollBarEnabled(false);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs((int) event.getY() - downY) > 50) {
                        v.setVerticalScrollBarEnabled(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Caps the height at maxHeight when one is set. For example, maxHeight 600 and height 800 give
     * 600; with heightAdjustEnabled false the height is left unchanged.
     */
    public final void setHeightWithLimit(int height) {
        if (!heightAdjustEnabled) {
            return;
        }
        super.setHeight(maxHeight != -1 ? Math.min(maxHeight, height) : height);
    }

    @Override
    public void onLowMemory() {
    }
}
