/*
 * An abstract list row built on ViewGroup. It holds a title, an optional subtitle, a summary, an
 * icon, a badge, a progress bar and one trailing widget (arrow, switch or custom view), plus a
 * bottom divider and corner state for its background. Almost every public method first asks
 * isNewStyle. When that is false, the call goes to mBaseItemView and the method returns; otherwise
 * the row does the work on the fields declared here. The four-argument constructor reads
 * dimensions, then runs initMargins, initDivider, initCardStyleBleed and the subclass's initView
 * in that order. Subclasses do layout and title handling through initView, onTitleChanged and
 * ensureSummaryView, using helpers such as measureChildView, getTextWidth, getWidgetWidth and
 * layoutDivider.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.access.AccessHighTextManager;
import app.beldedex.ColorUtil;
import app.beldedex.ListSelectorDrawable;
import app.pritadex.PritaDexHelper;
import gridmanager.GridRuleManager;
import gridrule.GridRule;
import gridrule.GridRuleView;
import app.view.BaseItemView;
import app.view.CardItemView;
import app.view.ItemViewApi;
import app.view.ListItemView;
import app.view.ViewFactory;

public abstract class VListBase extends ViewGroup implements ItemViewApi, GridRuleView {
    /**
     * Static, so every row in the process shares it. The constructor copies BaseItemView's default
     * into this field, and into sDrawType, only on the old-style path.
     */
    public static int sColorMode;
    public static int sDrawType;
    private static final String TAG = "vlistitem_6.0.1.1";
    /**
     * Read once from VLogUtils.sIsDebugOn when the class loads. It only gates the error log when
     * reflective text measuring fails in getTextWidth.
     */
    public static final boolean DEBUG = VLogUtils.sIsDebugOn;
    /**
     * Created in initDivider on the new-style path and drawn with in onDraw. setDividerLineColor
     * uses it without a null check, so it must exist by then.
     */
    public Paint mDividerPaint;
    public float mDividerStartX; // 分隔线左端
    public float mDividerEndX; // 分隔线右端
    /**
     * mDividerTop and mDividerBottom form the vertical band of the divider rectangle.
     * layoutDivider recomputes it from the measured height on each call.
     */
    public float mDividerTop;
    public float mDividerBottom;
    public float mDividerHeight;
    public ImageView mIconView;
    /**
     * Exists only when the global theme is applied and the themed drawable identifier is found. In
     * that case onDraw skips the painted divider, because this child shows the line instead.
     */
    public View mThemeDividerView;
    public Drawable mThemeDividerDrawable;
    public TextView mTitleView;
    public TextView mSubtitleView;
    public ImageView mBadgeView; // 红点
    public ProgressBar mProgressBar;
    public View mSwitchView; // 开关
    public ImageView mArrowView; // 右箭头
    public TextView mSummaryView;

    public int mMarginStart;
    public int mMarginEnd;
    public int mSwitchMarginEnd;
    public int mIconTitleMargin;
    public float mCornerRadius;
    public boolean mCornerTopShowing;
    public boolean mCornerBottomShowing;
    public boolean mCornerEndShowing;
    public boolean mCornerStartShowing;
    public Context mContext; // 修改后的主题包装类，在后面的所有的适配中使用
    public boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    public boolean mFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();

    /**
     * The constructor sets this to mCornerRadius, which is still 0 at that point. After that, only
     * setProgressAnimated updates it.
     */
    public float mSavedCornerRadius;
    public boolean mDividerAlignTitle;
    public int mDividerColorResId;
    public int mMiddleMargin;
    public int mSummaryMarginEnd;
    public int mSwitchAdjust;
    /**
     * The constructor starts it at 1. setChildView treats 2 as arrow, 3 as switch and 4 as custom
     * view, and any other value shows no trailing widget.
     */
    public int mWidgetType;
    public boolean mIsGlobalTheme; // 是否跟随全局主题
    public boolean mShowDisableAlpha;
    public boolean mShowDivider; // 是否展示分割线
    public View mCustomWidget; // 自定义View
    public int mTitleColorResId;
    public int mSubtitleColorResId;
    public int mSummaryColorResId;
    public int mArrowResId;
    public int mArrowColorResId;
    /**
     * Set true in the constructor and again whenever onConfigurationChanged sees the night-mode
     * bits change.
     */
    public boolean mUiModeChanged;
    /**
     * When true, a night-mode change still records the new mUiMode but does not call updateColors.
     */
    public boolean mSkipColorUpdate;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the configuration, so other uiMode flags never
     * count as a change.
     */
    public int mUiMode;
    public int mTextStyle;
    public int mItemGravity;
    /**
     * These static margins are rewritten by every new-style row built, so the last construction
     * sets the values for all instances.
     */
    public static int sMarginStartEndPad;
    public static int sMarginStartEnd;
    public static boolean sIsPad = false;
    /**
     * Works as a one-way cache: once true, getIsNativeId returns at once, while false makes each
     * call read the app metadata again.
     */
    public boolean mIsNativeId;
    /**
     * The card level given to setCardStyle (0 to 3); it is stored only on the domestic ROM 15
     * path.
     */
    public int mCardStyle = 0;
    public int mCardStyleBleed = 0;
    /**
     * The start margin that initMargins chose. setCardStyle restores it on ROMs that don't use
     * card levels.
     */
    public int mDefaultMarginStartEnd = 0;
    public int mTitleBadgeMargin = 0; // 标题和红点的距离
    public int mBadgeSize = 0; // 红点大小
    /**
     * Guards the margin change in setCardStyle, so only the first call changes margins and later
     * level changes keep them.
     */
    public boolean mCardStyleApplied; // 是否卡片化
    /**
     * A raw map of vector path names to fill colors. Before each recolor it is cleared and
     * refilled with only the ARROW_RIGHT_NORMAL entry.
     */
    public HashMap mColorFillMap = new HashMap<>();
    public final int mArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    public final int mArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    public final int mArrowRightBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    public boolean mLayoutDirty;
    /**
     * Stays false on the old-style path, because the constructor returns before it reads the ROM
     * version.
     */
    public boolean mIsVos6Above;
    /**
     * The delegate that receives nearly every call when isNewStyle returns false.
     */
    public BaseItemView mBaseItemView;
    public CardItemView mCardItemView;
    public ListItemView mListItemView;

    /**
     * Chains through the three-argument constructor, so every public constructor ends in the
     * four-argument body.
     */
    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both sides get the pad or phone static margin. The switch margin is that value minus
     * mSwitchAdjust: a 24 px margin with a 4 px adjust gives 20. It needs the statics and
     * mSwitchAdjust, which the constructor sets before calling it.
     */
    private void initMargins() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.initMargins();
            return;
        }
        if (sIsPad) {
            mMarginStart = sMarginStartEndPad;
            mMarginEnd = sMarginStartEndPad;
        } else {
            mMarginStart = sMarginStartEnd;
            mMarginEnd = sMarginStartEnd;
        }
        // This invariant, switch margin equals end margin minus mSwitchAdjust, is kept by every
        // setter that changes mMarginEnd.
        mSwitchMarginEnd = mMarginEnd - mSwitchAdjust;
        mDefaultMarginStartEnd = mMarginStart;
    }

    /**
     * Re-reads the stored color resource ids after a night-mode switch. Only visible views are
     * recolored, so views that are hidden keep their old color until another update.
     */
    private void updateColors() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.updateColors();
            return;
        }
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, mTitleColorResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE) {
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mSubtitleColorResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mSummaryColorResId));
        }
        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
            Drawable d = VResUtils.getDrawable(mContext, mArrowResId);
            // Under the global theme, the arrow drawable is used untouched. Otherwise it is tinted
            // (except on domestic style 16), and PritaDexHelper gets it as the fallback for the
            // symbol it places.
            if (mIsGlobalTheme) {
                mArrowView.setImageDrawable(d);
            } else {
                if (!VRomVersionUtils.isDomesticStyle16(mContext)) {
                    d = VViewUtils.tintDrawableColor(d, ColorStateList.valueOf(VResUtils.getColor(mContext, mArrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                PritaDexHelper.getInstance().setSymbolToView(mArrowView,
                        new PritaDexHelper.Params()
                                .setSymbolCode(1074472)
                                .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                .setColorType(ColorType.ICON_G6)
                                .setFixedDrawableSize(true)
                                .setAutoMirror(true).setFallbackDrawable(d));
            }
        }
    }

    /**
     * Only a ListSelectorDrawable takes the corner flags, and the radius is cut to an int, so 12.7
     * becomes 12. The return value says whether the flags were applied; the callers here ignore
     * it.
     */
    private boolean applyCornerState(Drawable drawable) {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.applyCornerState(drawable);
        }
        boolean result = false;
        if (drawable instanceof ListSelectorDrawable) {
            ((ListSelectorDrawable) drawable).setCornerState((int) mCornerRadius, mCornerTopShowing, mCornerBottomShowing, mCornerStartShowing, mCornerEndShowing);
            result = true;
        }
        return result;
    }

    /**
     * A null widget does nothing. The widget is removed from any earlier parent first, because
     * addView throws IllegalStateException for a view that already has a parent.
     */
    private void addCustomWidget(int id) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.addCustomWidget(id);
            return;
        }
        if (mCustomWidget == null) {
            return;
        }
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }
        mCustomWidget.setId(id);
        ViewGroup.LayoutParams params;
        // Keeps layout params the widget already has. A view inflated with a null root has none,
        // so it gets the defaults.
        if (mCustomWidget.getLayoutParams() != null) {
            params = mCustomWidget.getLayoutParams();
        } else {
            params = generateDefaultLayoutParams();
        }
        addView(mCustomWidget, params);
    }

    /**
     * Creates the switch only once. It starts GONE, and setChildView makes it visible; a disabled
     * row creates it disabled.
     */
    private void ensureSwitchView() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.ensureSwitchView();
            return;
        }
        if (mSwitchView == null) {
            mSwitchView = ViewFactory.createLoadingSwitch(mContext);
            if (!isEnabled()) {
                mSwitchView.setEnabled(false);
            }
            ViewFactory.setLoading(mSwitchView, mFollowSystemColor);
            mSwitchView.setId(R.id.switch_btn);
            mSwitchView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mSwitchView, params);
        }
    }

    /**
     * A static accessor that the anonymous callbacks in updateSystemColor use to read this row's
     * flag.
     */
    public static boolean isVos6Above(VListBase vListBase) {
        return vListBase.mIsVos6Above;
    }

    public static boolean isDomesticRom15(Context context) {
        return VRomVersionUtils.isDomesticStyle15(context);
    }

    /**
     * Sets the divider thickness, paint and, under the global theme, a themed divider child. It
     * reads mIsGlobalTheme and mDividerColorResId, so it must run after the constructor sets them.
     */
    private void initDivider() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.initDivider();
            return;
        }
        // The divider shows by default when the merged ROM version is at least 15 or the system is
        // above vos 6.0. setCheckedWithAnim and setCardStyle can change it later.
        mShowDivider = (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f || VRomVersionUtils.isGreaterThanVos6_0(mContext));
        if (sIsPad) {
            mDividerHeight = mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0);
        } else {
            mDividerHeight = mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        }
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mIsGlobalTheme) {
            // A returned identifier of 0 means no themed drawable was found, and then no divider
            // child is added.
            int id = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            if (id != 0) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                mThemeDividerView = inflate;
                addView(mThemeDividerView);
                // A failure to load the drawable is logged, and the inflated divider child stays
                // attached without a background.
                try {
                    mThemeDividerDrawable = VResUtils.getDrawable(getContext(), id);
                    if (mThemeDividerDrawable != null) {
                        mThemeDividerView.findViewById(R.id.card_divider).setBackground(mThemeDividerDrawable);
                    }
                } catch (Exception exception) {
                    VLogUtils.e(TAG, "GlobalTheme getDrawable error:", exception);
                }
            }
        }
        mDividerPaint.setColor(VResUtils.getColor(mContext, mDividerColorResId));
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        // This overrides the ANTI_ALIAS_FLAG passed to the constructor above, so the divider
        // rectangle is drawn without anti-aliasing.
        mDividerPaint.setAntiAlias(false);
    }

    /**
     * Call it after measuring and after the title and subtitle are laid out, because it reads
     * their left and right edges. In LTR the line runs from the title's left edge to the full
     * width: a title at left 72 in a 360 px row gives 72 to 360. If the title and subtitle are
     * both GONE, the aligned edge keeps its previous value.
     */
    public void layoutDivider() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.layoutDivider();
            return;
        }
        if (isRtl()) {
            mDividerStartX = 0;
            if (mDividerAlignTitle) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
                    mDividerEndX = mTitleView.getRight();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE) {
                    mDividerEndX = mSubtitleView.getRight();
                }
            } else {
                mDividerEndX = getMeasuredWidth();
            }
        } else {
            mDividerEndX = getMeasuredWidth();
            if (mDividerAlignTitle) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
                    mDividerStartX = mTitleView.getLeft();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE) {
                    mDividerStartX = mSubtitleView.getLeft();
                }
            } else {
                mDividerStartX = 0;
            }
        }
        // The divider fills the bottom mDividerHeight pixels of the row's measured height.
        mDividerTop = getMeasuredHeight() - mDividerHeight;
        mDividerBottom = getMeasuredHeight();
        if (mShowDivider && mThemeDividerView != null) {
            // Turning off clip-to-padding lets the themed divider child draw over the row's
            // padding area while it is shown.
            setClipToPadding(false);
            mThemeDividerView.setVisibility(View.VISIBLE);
            mThemeDividerView.layout((int) mDividerStartX, getMeasuredHeight() - mThemeDividerView.getMeasuredHeight(), (int) mDividerEndX, getMeasuredHeight());
        } else if (mThemeDividerView != null) {
            setClipToPadding(true);
            mThemeDividerView.setVisibility(View.GONE);
        }
    }

    // 海外且低于 vos6.0 时交给 mBaseItemView 处理
    public boolean isNewStyle(Context c) {
        // Evaluated on every call, not cached, so the ROM checks run again in each public method.
        if (VReflectionUtils.isOverSeas() && !VRomVersionUtils.isGreaterThanVos6_0(c)) {
            return false;
        }
        return true;
    }

    public boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reads the boolean metadata entry through toString and Boolean.parseBoolean. So "true" in any
     * letter case turns the flag on, and any other text leaves it false. A missing entry or an
     * exception keeps the current value.
     */
    public boolean getIsNativeId(Context context) {
        if (mIsNativeId) {
            return mIsNativeId;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                String nativeId = null;
                Object xmlFlag = bundle.get("torviria.listitem.nativeId");
                if (xmlFlag != null) {
                    nativeId = xmlFlag.toString();
                }
                if (!TextUtils.isEmpty(nativeId)) {
                    mIsNativeId = Boolean.parseBoolean(nativeId);
                    VLogUtils.i("getIsNativeID mIsNativeID : " + mIsNativeId);
                }
            }
        } catch (Exception ex) {
            if(VLogUtils.sIsDebugOn){
                VLogUtils.e(TAG, "getIsNativeID error = ", ex);
            }
        }
        return mIsNativeId;
    }

    public boolean isDomesticStyle16(Context context) {
        return VRomVersionUtils.isDomesticStyle16(context);
    }

    public void measureTextView(TextView textView, int maxCanUseTextWidth) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.measureTextView(textView, maxCanUseTextWidth);
            return;
        }
        // Width is AT_MOST the given budget, and height is UNSPECIFIED, so the text view takes its
        // natural height for wrapped text.
        textView.measure(MeasureSpec.makeMeasureSpec(maxCanUseTextWidth, MeasureSpec.AT_MOST), (MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));
    }

    /**
     * Static reflection cache shared by all rows. It is filled on first use in getTextWidth.
     */
    public static Method sMeasureTextMethod = null;
    public static Method sIsSolvedMeasureMethod = null;
    public static boolean sUseFLayoutMeasure = false;

    /**
     * Returns the text width plus the left and right compound drawables, since indexes 0 and 2 of
     * getCompoundDrawables are left and right. For example, 100 px of text with a 24 px drawable
     * and 8 px padding gives 132.
     */
    public float getTextWidth(TextView des) {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getTextWidth(des);
        }
        Paint paint = des.getPaint();
        String text = des.getText().toString();
        float textWidth = 0f;
        if (sUseFLayoutMeasure) {
            try {
                // On API 33 the method is looked up only if the TextView reports support. If it
                // does not and nothing is cached, invoke hits a null method, and the catch falls
                // back to measureText.
                if (Build.VERSION.SDK_INT == 33) {
                    if (sIsSolvedMeasureMethod == null) {
                        sIsSolvedMeasureMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        sIsSolvedMeasureMethod.setAccessible(true);
                    }
                    if ((boolean) sIsSolvedMeasureMethod.invoke(des) && sMeasureTextMethod == null) {
                        sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        sMeasureTextMethod.setAccessible(true);
                    }
                } else if (sMeasureTextMethod == null) {
                    sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                    sMeasureTextMethod.setAccessible(true);
                }
                // The reflective result is boxed, so it goes through toString and parseFloat to
                // become a float.
                textWidth = Float.parseFloat(sMeasureTextMethod.invoke(paint, text).toString());
            } catch (Exception exception) {
                textWidth = paint.measureText(text);
                if (DEBUG) {
                    VLogUtils.e("VListBase", "measureTextUseFLayout error:" + exception.getMessage());
                }
            }
        } else {
            textWidth = paint.measureText(text);
        }
        final Drawable[] compoundDrawables = des.getCompoundDrawables();
        int drawablePadding = des.getCompoundDrawablePadding();
        Drawable drawableStart = compoundDrawables[0];
        if (drawableStart != null) {
            textWidth += (drawableStart.getIntrinsicWidth() + drawablePadding);
        }
        Drawable drawableEnd = compoundDrawables[2];
        if (drawableEnd != null) {
            textWidth += (drawableEnd.getIntrinsicWidth() + drawablePadding);
        }
        return textWidth;
    }

    /**
     * Sets alpha before the enabled state, and skips a null view, so rows without an optional view
     * can pass it freely.
     */
    public void setViewEnabled(View view, boolean enable) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setViewEnabled(view, enable);
            return;
        }
        if (view == null) {
            return;
        }
        updateEnableAlpha(view, enable);
        view.setEnabled(enable);
    }

    /**
     * -1 means not computed yet. updateEnableAlpha fills it once from the title's current color
     * and never recomputes it.
     */
    public int mTitleGray;

    /**
     * Enabled views always get alpha 1.0. When disabled, the global theme uses 0.45 for a title
     * gray above ColorUtil.grayThreshold and 0.4 otherwise; without it, night mode uses 0.4 and
     * day uses 0.3. The global-theme path reads mTitleView, so it must exist there.
     */
    public void updateEnableAlpha(View view, boolean enable) {
        if (view == null) {
            VLogUtils.d(TAG, "view is null");
            return;
        }
        if (!isNewStyle(mContext)) {
            mBaseItemView.updateEnableAlpha(view, enable);
            return;
        }
        if (mIsGlobalTheme) {
            if (mTitleGray == -1) {
                mTitleGray = (int) VColorUtils.getColorGray(mTitleView.getCurrentTextColor());
            }
            if (mTitleGray > ColorUtil.grayThreshold) {
                view.setAlpha(enable ? 1.0f : 0.45f);
            } else {
                view.setAlpha(enable ? 1.0f : 0.4f);
            }
        } else {
            if (VThemeIconUtils.isNightMode(mContext)) {
                view.setAlpha(enable ? 1.0f : 0.4f);
            } else {
                view.setAlpha(enable ? 1.0f : 0.3f);
            }
        }

    }

    /**
     * Does work only on overseas builds. It hands three callbacks to
     * VThemeIconUtils.setSystemColorOS4, which picks the day dynamic, night dynamic or default
     * branch from mFollowSystemColor and the system state.
     */
    public void updateSystemColor() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.updateSystemColor();
        }
        if (VReflectionUtils.isOverSeas()) { // 仅在原生上才适配
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    // Day dynamic colors: the title uses neutral index 10, the subtitle and
                    // summary index 70, and the divider index 10 with alpha component 38.
                    if (mTitleView != null) {
                        mTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                    }
                    if (mSubtitleView != null) {
                        mSubtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    if (mSummaryView != null) {
                        mSummaryView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    // The arrow is refilled as a vector through mColorFillMap only when the global
                    // theme is off, because the themed arrow keeps its own colors.
                    if (mArrowView != null && !mIsGlobalTheme) {
                        int mMyDynamicFontColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                        Drawable drawable = VResUtils.getDrawable(mContext, mArrowResId);
                        if (getColorFillMap(VListBase.this) != null) {
                            getColorFillMap(VListBase.this).clear();
                            getColorFillMap(VListBase.this).put("ARROW_RIGHT_NORMAL", mMyDynamicFontColor);
                        }
                        Drawable d = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, getColorFillMap(VListBase.this));
                        mArrowView.setImageDrawable(d);
                    }
                    if (mDividerPaint != null) {
                        int mMyDynamicDividerColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                        mDividerPaint.setColor(VResUtils.setAlphaComponent(mMyDynamicDividerColor, 38));
                    }
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    // Night dynamic colors use lighter indexes: the title uses 90, the subtitle
                    // and summary 50, and the divider 90 with alpha component 51.
                    if (mTitleView != null) {
                        mTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                    }
                    if (mSubtitleView != null) {
                        mSubtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (mSummaryView != null) {
                        mSummaryView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (mArrowView != null && !mIsGlobalTheme) {
                        int mMyDynamicFontColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                        Drawable drawable = VResUtils.getDrawable(mContext, mArrowResId);
                        if (getColorFillMap(VListBase.this) != null) {
                            getColorFillMap(VListBase.this).clear();
                            getColorFillMap(VListBase.this).put("ARROW_RIGHT_NORMAL", mMyDynamicFontColor);
                        }
                        Drawable d = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, getColorFillMap(VListBase.this));
                        mArrowView.setImageDrawable(d);
                    }
                    if (mDividerPaint != null) {
                        int mMyDynamicDividerColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                        mDividerPaint.setColor(VResUtils.setAlphaComponent(mMyDynamicDividerColor, 51));
                    }
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        // -1 is the sentinel for an unset title or subtitle color id, while the
                        // summary check uses 0. Unset ids leave the current color in place.
                        if (mTitleView != null && mTitleColorResId != -1) {
                            mTitleView.setTextColor(mContext.getResources().getColor(mTitleColorResId));
                        }
                        if (mSubtitleView != null && mSubtitleColorResId != -1) {
                            mSubtitleView.setTextColor(mContext.getResources().getColor(mSubtitleColorResId));
                        }
                        if (mSummaryView != null && mSummaryColorResId != 0) {
                            mSummaryView.setTextColor(mContext.getResources().getColor(mSummaryColorResId));
                        }
                        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
                            Drawable d = VResUtils.getDrawable(mContext, mArrowResId);
                            boolean isVos7_0 = AccessHighTextManager.getInstance().isAccessHighTextOpen(mContext);
                            // The accessibility arrow color is chosen only when the row is above
                            // vos 6 and high-contrast text is on; otherwise the regular arrow
                            // color id is used.
                            mArrowColorResId = (VListBase.isVos6Above(VListBase.this) && isVos7_0) ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                            if (!mIsGlobalTheme) {
                                // Above vos 6 the vector path is refilled with the color; below it
                                // the whole drawable is tinted with SRC_IN.
                                if (VListBase.isVos6Above(VListBase.this)) {
                                    if (getColorFillMap(VListBase.this) != null) {
                                        getColorFillMap(VListBase.this).clear();
                                        getColorFillMap(VListBase.this).put("ARROW_RIGHT_NORMAL", mContext.getResources().getColor(mArrowColorResId));
                                    }
                                    d = VSvgColorUtils.getVectorDrawableAfterFillColor(d, getColorFillMap(VListBase.this));
                                } else {
                                    d = VViewUtils.tintDrawableColor(d, ColorStateList.valueOf(VResUtils.getColor(mContext, mArrowColorResId)), PorterDuff.Mode.SRC_IN);
                                }
                                PritaDexHelper.getInstance().setSymbolToView(mArrowView,
                                        new PritaDexHelper.Params()
                                                .setSymbolCode(1074472)
                                                .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                                .setColorType(ColorType.ICON_G6)
                                                .setFixedDrawableSize(true)
                                                .setAutoMirror(true).setFallbackDrawable(d));
                            } else {
                                mArrowView.setImageDrawable(d);
                            }
                        }
                    } catch (Exception e) {
                        // Any resource failure in this branch is logged and swallowed, so some
                        // views may keep their previous colors.
                        VLogUtils.d(TAG, "setViewDefaultColor failed");
                    }
                }
            });
        }
    }

    /**
     * Returns this row's own map, not a copy, so clear and put in the callbacks change
     * mColorFillMap directly.
     */
    public static HashMap getColorFillMap(VListBase vListBase) {
        return vListBase.mColorFillMap;
    }

    /**
     * Stores the flags and then sets the current background again, so the setBackground override
     * pushes them into it. With no background the flags are only stored, and they take effect when
     * a background is set later.
     */
    public void updateCornerState(float cornerRadius, boolean cornerTopShowing, boolean cornerBottomShowing, boolean cornerStartShowing, boolean cornerEndShowing) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.updateCornerState(cornerRadius, cornerTopShowing, cornerBottomShowing, cornerStartShowing, cornerEndShowing);
            return;
        }
        mCornerRadius = cornerRadius;
        mCornerTopShowing = cornerTopShowing;
        mCornerBottomShowing = cornerBottomShowing;
        mCornerStartShowing = cornerStartShowing;
        mCornerEndShowing = cornerEndShowing;
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * Called from the superclass constructor. Java runs the subclass's field initializers only
     * after this constructor finishes, so an override cannot rely on its own initialized fields.
     */
    public abstract void initView();

    @Override
    public void setCheckedWithAnim(boolean currChecked, boolean animCheckedIn) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setCheckedWithAnim(currChecked, animCheckedIn);
            return;
        }
        mShowDivider = currChecked;
        mDividerAlignTitle = animCheckedIn;
    }

    @Override
    public void setSize(int widgetType, int layoutId) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setSize(widgetType, layoutId);
            return;
        }
        View widgetView = LayoutInflater.from(mContext).inflate(layoutId, null);
        if (widgetView == null) {
            return;
        }
        setChildView(widgetType, widgetView);
    }

    @Override
    public ImageView getArrowView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getArrowView();
        }
        return mArrowView;
    }

    /**
     * ensureBadgeView has no new-style body here, so mBadgeView is non-null only if a subclass
     * overrides it or creates the badge.
     */
    @Override
    public ImageView getBadgeView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getBadgeView();
        }
        ensureBadgeView();
        return mBadgeView;
    }

    /**
     * 0 when the badge is absent or not VISIBLE. Otherwise it is the measured width plus
     * mTitleBadgeMargin, so 16 + 6 gives 22. Call it after measuring.
     */
    public int getBageWidth() {
        if (mBadgeView != null && mBadgeView.getVisibility() == View.VISIBLE) {
            return mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        return 0;
    }

    @Override
    public View getCustomWidget() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getCustomWidget();
        }
        return mCustomWidget;
    }

    /**
     * Looks the rule up by this view, which initResponsive registered during construction.
     */
    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    @Override
    public ImageView getIconView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getIconView();
        }
        ensureIconView();
        return mIconView;
    }

    /**
     * Adds mMarginStart, not mIconTitleMargin, to the icon's measured width; 0 when the icon is
     * missing or not VISIBLE.
     */
    public int getIconWidth() {
        if (mIconView == null || mIconView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return mIconView.getMeasuredWidth() + mMarginStart;
    }

    @Override
    public TextView getSubtitleView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getSubtitleView();
        }
        ensureSubtitleView();
        return mSubtitleView;
    }

    @Override
    public TextView getSummaryView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getSummaryView();
        }
        ensureSummaryView();
        return mSummaryView;
    }

    @Override
    public TextView getTitleView() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getTitleView();
        }
        return mTitleView;
    }

    /**
     * Adds the icon and badge parts. An icon of 40 with a 24 start margin plus a badge of 16 with
     * a 6 margin gives 86.
     */
    public int getTitleWidgetWidth() {
        int widgetWidth = 0;
        if ((mIconView != null && mIconView.getVisibility() == View.VISIBLE)) {
            widgetWidth += mIconView.getMeasuredWidth() + mMarginStart;
        }
        if ((mBadgeView != null && mBadgeView.getVisibility() == View.VISIBLE)) {
            widgetWidth += mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        return widgetWidth;
    }

    public int getWidgetType() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getWidgetType();
        }
        return mWidgetType;
    }

    /**
     * Uses measured widths, so call it after measuring. INVISIBLE widgets still count, GONE ones
     * do not, and type 1 or any other type gives 0.
     */
    public int getWidgetWidth() {
        if (!isNewStyle(mContext)) {
            return mBaseItemView.getWidgetWidth();
        }
        int gridwidth = 0;
        switch (mWidgetType) {
            case 4: // 自定义
                if (mCustomWidget != null) {
                    if (mCustomWidget.getVisibility() != View.GONE) {
                        gridwidth = mCustomWidget.getMeasuredWidth() + mMarginEnd;
                    }
                }
                break;
            case 2: // 右箭头
                if (mArrowView != null) {
                    if (mArrowView.getVisibility() != View.GONE) {
                        gridwidth = mArrowView.getMeasuredWidth() + mMarginEnd;
                    }
                }
                break;
            case 3: // 开关
                if (mSwitchView != null) {
                    if (mSwitchView.getVisibility() != View.GONE) {
                        // The switch uses mSwitchMarginEnd, the end margin minus mSwitchAdjust,
                        // rather than mMarginEnd.
                        gridwidth = mSwitchView.getMeasuredWidth() + mSwitchMarginEnd;
                    }
                }
                break;
            default:
                break;
        }
        return gridwidth;

    }

    @Override
    public void setTextStyle(int textStyle) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setTextStyle(textStyle);
            return;
        }
        this.mTextStyle = textStyle;
    }

    /**
     * Unlike updateCornerState, this also records the radius in mSavedCornerRadius before applying
     * it.
     */
    @Override
    public void setProgressAnimated(float cornerRadius, boolean cornerTopShowing, boolean cornerBottomShowing, boolean cornerStartShowing, boolean cornerEndShowing) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setProgressAnimated(cornerRadius, cornerTopShowing, cornerBottomShowing, cornerStartShowing, cornerEndShowing);
            return;
        }
        mCornerRadius = cornerRadius;
        mSavedCornerRadius = cornerRadius;
        updateCornerState(cornerRadius, cornerTopShowing, cornerBottomShowing, cornerStartShowing, cornerEndShowing);
    }

    @Override
    public void setChildView(int widgetType, View widgetView) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setChildView(widgetType, widgetView);
            return;
        }
        if (widgetType == 4 && widgetView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        if (this.mWidgetType == widgetType && widgetType != 4) {
            return;
        }
        // mWidgetType is stored before the views change, so getWidgetWidth sees the new type on
        // the next measure.
        this.mWidgetType = widgetType;
        int arrowVisibility = GONE;
        int customVisibility = GONE;
        int switchVisibility = GONE;
        switch (mWidgetType) {
            case 2:
                arrowVisibility = VISIBLE;
                break;
            case 4:
                customVisibility = VISIBLE;
                if (mCustomWidget != null) {
                    // The old custom widget is detached before the reference is replaced.
                    // Otherwise it would stay attached and could never be removed by this code.
                    if (mCustomWidget.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                    }
                }
                mCustomWidget = widgetView;
                // A disabled row disables the new widget before attaching it, so it never shows
                // enabled; its alpha is dimmed only when mShowDisableAlpha is true.
                if (!isEnabled()) {
                    if (mShowDisableAlpha) {
                        updateEnableAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }

                // Keeps the widget's own id if it has one; otherwise it falls back to R.id.widget.
                addCustomWidget(mCustomWidget.getId() != View.NO_ID ? mCustomWidget.getId() : R.id.widget);
                break;
            case 3:
                ensureSwitchView();
                switchVisibility = VISIBLE;
                break;
            default:
                break;
        }
        // Every trailing widget that exists is set GONE except the chosen one. For type 3, the
        // arrow and any custom widget are hidden but the custom widget stays attached.
        if (mSwitchView != null) {
            mSwitchView.setVisibility(switchVisibility);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(arrowVisibility);
        }

        if (mCustomWidget != null) {
            mCustomWidget.setVisibility(customVisibility);
        }
    }

    /**
     * Empty here; subclasses that create a subtitle lazily override it before getSubtitleView
     * returns.
     */
    public void ensureSubtitleView() {
    }

    @Override
    public void setGravity(int itemGravity) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setGravity(itemGravity);
            return;
        }
        this.mItemGravity = itemGravity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isNewStyle(mContext)) {
            mBaseItemView.onConfigurationChanged(newConfig);
            return;
        }
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != mUiMode) {
            mUiMode = uiMode;
            mUiModeChanged = true;
            if (!mSkipColorUpdate) {
                updateColors();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isNewStyle(mContext)) {
            mBaseItemView.onDraw(canvas);
            return;
        }
        if (mShowDivider && !mIsGlobalTheme) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(mDividerStartX, mDividerTop, mDividerEndX, mDividerBottom, mDividerPaint);
        }
    }

    public void ensureBadgeView() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.ensureBadgeView();
        }
    }

    public void ensureIconView() {
        if (!isNewStyle(mContext)) {
            mBaseItemView.ensureIconView();
        }
    }

    /**
     * Corner flags are pushed into the drawable before super attaches it, so the first draw
     * already has the right corners.
     */
    @Override
    public void setBackground(Drawable background) {
        if (!isNewStyle(mContext)) {
            super.setBackground(background);
            return;
        }
        applyCornerState(background);
        super.setBackground(background);
    }


    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (!isNewStyle(mContext)) {
            super.setBackgroundDrawable(d);
            return;
        }
        applyCornerState(d);
        super.setBackgroundDrawable(d);
    }

    @Override
    public void setCardStyle(int level) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setCardStyle(level);
            return;
        }
        if (isDomesticRom15(mContext)) {
            mCardStyle = level;
            switch (level) {
                case 1:
                    setTextStyle(mCardStyleBleed);
                    setGravity(mCardStyleBleed);
                    setCheckedWithAnim(false,true);
                    mCornerTopShowing = true;
                    mCornerBottomShowing = true;
                    mCornerEndShowing = true;
                    mCornerStartShowing = true;
                    break;
                case 2:
                    setTextStyle(mCardStyleBleed);
                    setGravity(0);
                    setCheckedWithAnim(true,true);
                    mCornerTopShowing = true;
                    mCornerBottomShowing = true;
                    mCornerEndShowing = false;
                    mCornerStartShowing = false;
                    break;
                case 3:
                    setTextStyle(0);
                    setGravity(mCardStyleBleed);
                    setCheckedWithAnim(false,true);
                    mCornerTopShowing = false;
                    mCornerBottomShowing = false;
                    mCornerEndShowing = true;
                    mCornerStartShowing = true;
                    break;
                case 0:
                default:
                    setTextStyle(0);
                    setGravity(0);
                    setCheckedWithAnim(true,true);
                    mCornerTopShowing = false;
                    mCornerBottomShowing = false;
                    mCornerEndShowing = false;
                    mCornerStartShowing = false;
                    break;
            }
            // The card margin is applied only on the first call; later level changes only update
            // corners, divider and style values.
            if(!mCardStyleApplied){
                setMarginStartAndEnd(VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
                mCardStyleApplied = true;
            }
            updateCardStyle();
        } else {
            // On other ROMs the levels are ignored. The first call restores the margin that
            // initMargins saved and calls onExpand once.
            if(!mCardStyleApplied){
                setMarginStartAndEnd(mDefaultMarginStartEnd);
                onExpand();
                mCardStyleApplied = true;
            }
        }
    }

    /** Pushes the card corners of the current level into the background. */
    public void updateCardStyle() {
        updateCornerState(mCornerRadius, mCornerTopShowing, mCornerBottomShowing, mCornerStartShowing, mCornerEndShowing);
    }

    /**
     * Acts only when the custom widget is a ViewGroup, and only on its direct children. The
     * container itself and deeper descendants are left as they are.
     */
    public void setCustomWidgetEnable(boolean enable){
        if (!isNewStyle(mContext)) {
            mBaseItemView.setCustomWidgetEnable(enable);
            return;
        }
        if (!(mCustomWidget instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) mCustomWidget;
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                childAt.setEnabled(enable);
                if (mShowDisableAlpha) {
                    updateEnableAlpha(childAt, enable);
                }
            }
        }
    }

    /**
     * Both overloads install a custom widget, as type 4, through setSize or setChildView.
     */
    public void setCustomWidgetView(int layoutId){
        setSize(4, layoutId);
    }

    public void setCustomWidgetView(View layout){
        setChildView(4, layout);
    }

    @Override
    public void setDividerLineColor(int dividerColor) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setDividerLineColor(dividerColor);
            return;
        }
        mDividerColorResId = dividerColor;
        mDividerPaint.setColor(VResUtils.getColor(mContext, mDividerColorResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isNewStyle(mContext)) {
            mBaseItemView.setEnabled(enabled);
            return;
        }
        //置灰前景色，主标题/副标题/摘要/左icon
        setViewEnabled(mTitleView, enabled);
        setViewEnabled(mSubtitleView, enabled);
        setViewEnabled(mSummaryView, enabled);
        setViewEnabled(mIconView, enabled);
        setViewEnabled(mBadgeView, enabled);
        setViewEnabled(mProgressBar, enabled);
        setViewEnabled(mArrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (mSwitchView != null) {
            mSwitchView.setEnabled(enabled);
        }
    }

    @Override
    public void setFollowFillet(boolean isFillet) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setFollowFillet(isFillet);
        }
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setFollowSystemColor(followSystemColor);
            return;
        }
        if (mFollowSystemColor != followSystemColor) {
            mFollowSystemColor = followSystemColor;
            updateSystemColor();
            if (mSwitchView != null) {
                ViewFactory.setLoading(mSwitchView, mFollowSystemColor);
            }
        }
    }


    @Override
    public void setMarginEnd(int marginEnd) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setMarginEnd(marginEnd);
            return;
        }
        mMarginEnd = marginEnd;
        mSwitchMarginEnd = mMarginEnd - mSwitchAdjust;
        requestLayout();
    }

    @Override
    public void setMarginStart(int marginStart) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setMarginStart(marginStart);
            return;
        }
        this.mMarginStart = marginStart;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int margin) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setMarginStartAndEnd(margin);
            return;
        }
        this.mMarginStart = margin;
        this.mMarginEnd = margin;
        mSwitchMarginEnd = mMarginEnd - mSwitchAdjust;
        requestLayout();
    }

    /**
     * false is ignored, and true re-runs updateSystemColor; no call here turns following off
     * again.
     */
    public void setPreferenceUpdateColor(boolean enable) {
        if (!enable) {
            return;
        }
        updateSystemColor();
    }

    /**
     * The id is stored only when the subtitle exists, so a call before it is created is dropped. A
     * ColorStateList is used here, while updateColors later applies a single color from the same
     * id.
     */
    public void setSubTitleColorResId(int resId) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setSubTitleColorResId(resId);
            return;
        }
        if (mSubtitleView != null) {
            mSubtitleColorResId = resId;
            mSubtitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "setSubTitleColorResId mSubtitleView is null");
            }

        }
    }

    @Override
    public void setSummary(CharSequence text) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setSummary(text);
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            ensureSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            mSummaryView.setText(text);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setTitle(text);
            return;
        }
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mTitleView.setText(text);
        onTitleChanged();
    }

    /**
     * Called after the title's text and visibility change, so subclasses can update layout that
     * depends on the title.
     */
    public abstract void onTitleChanged();

    public void setSummaryColorResId(int resId) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setSummaryColorResId(resId);
            return;
        }
        if (mSummaryView != null) {
            mSummaryColorResId = resId;
            mSummaryView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "setSummaryColorResId mSummaryView is null");
            }

        }
    }

    public abstract void ensureSummaryView();

    public void setTitleColorResId(int resId) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setTitleColorResId(resId);
            return;
        }
        if (mTitleView != null) {
            mTitleColorResId = resId;
            mTitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "setTitleColorResId mTitleView is null");
            }

        }
    }


    @Override
    public void setWidgetType(int widgetType) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.setWidgetType(widgetType);
            return;
        }
        if (widgetType == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setChildView(widgetType, null);
    }

    /**
     * Without layout params, the child gets AT_MOST bounds equal to the row's measured size minus
     * padding. MATCH_PARENT becomes EXACTLY that size, floored at 0, so a 360 px row with 16 px
     * padding on each side gives 328. Other values use getChildMeasureSpec. The row's own measured
     * size must already be set.
     */
    public void measureChildView(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (!isNewStyle(mContext)) {
            mBaseItemView.measureChildView(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
            return;
        }
        LayoutParams childLayoutParams = child.getLayoutParams();
        if (childLayoutParams == null) {
            VLogUtils.d(TAG, "getLayoutParams is null , childMeasure error");
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.AT_MOST));
            return;
        }
        int widthMeasureSpec = childLayoutParams.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                        MeasureSpec.EXACTLY) :
                getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), childLayoutParams.width);
        int heightMeasureSpec = childLayoutParams.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                        MeasureSpec.EXACTLY) :
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), childLayoutParams.height);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The defaults are set before the style check, so old-style rows still have them. On that path
     * only the static color and draw modes are copied, and no views, paint or margins are built.
     */
    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mWidgetType = 1;
        mIsGlobalTheme = false;
        mShowDisableAlpha = true;
        mShowDivider = false;
        mDividerAlignTitle = true;
        mSavedCornerRadius = mCornerRadius;
        mDividerColorResId = R.color.torviria_vlistitem_divider_color;
        mUiModeChanged = true;
        mSkipColorUpdate = false;
        mTitleGray = -1;
        mLayoutDirty = false;
        mIsVos6Above = false;
        // Wraps the context once; most resource reads below and in later methods go through this
        // wrapper instead of getContext().
        mContext = ResMapManager.byRomVer(context);
        if (!isNewStyle(context)) {
            sColorMode = BaseItemView.defaultColorMode;
            sDrawType = BaseItemView.defaultDrawType;
            return;
        }
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        mIsVos6Above = VRomVersionUtils.isGreaterThanVos6_0(mContext);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.1");
        mIconTitleMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        sMarginStartEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        sMarginStartEndPad = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // Construction reaches this line only after the isNewStyle check passes, and the second
        // operand repeats that check, so reflective text measuring is normally enabled.
        sUseFLayoutMeasure = VRomVersionUtils.getMergedRomVersion(context) >= 14.0f || isNewStyle(mContext);
        sIsPad = VDeviceUtils.isPad();
        // Middle margin priority: a pad uses the pad dimension, then domestic style 16 uses its
        // own, and everything else uses the default.
        mMiddleMargin = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : (isDomesticStyle16(mContext) ? R.dimen.torviria_vlistitem_middle_margin_rom16 : R.dimen.torviria_vlistitem_middle_margin_rom13_5));
        mSummaryMarginEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        mSwitchAdjust = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        mTitleBadgeMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        // Dimensions must be read first, because initMargins needs mSwitchAdjust and the static
        // margins, and initDivider needs mIsGlobalTheme.
        initMargins();
        initDivider();
        initCardStyleBleed();

        initView();
        // Without this, ViewGroup skips onDraw and the painted divider would never appear.
        setWillNotDraw(false);
        // Records the starting night-mode bits, so the first onConfigurationChanged has a baseline
        // to compare against.
        mUiMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        VReflectionUtils.setNightMode(this, 0);
        initResponsive(attrs, defStyleAttr,defStyleRes);
        VLogUtils.d("VListBase", TAG);
    }

    /**
     * Returns this row itself; the grid rule calls use it as their key.
     */
    public View getView() {
        return this;
    }

    public void initResponsive(AttributeSet attrs, int defStyleAttr, int defStyleRes){
        GridRuleManager.getInstance().init(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final so subclasses cannot replace it. On the old-style path mCardStyleBleed stays 0.
     */
    public final void initCardStyleBleed() {
        if (!isNewStyle(mContext)) {
            return;
        }
        mCardStyleBleed = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }
}
