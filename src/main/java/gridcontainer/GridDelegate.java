/*
 * Computes a horizontal indent for a host view and applies it as equal left and right padding or
 * margin, depending on the indent type. Construction runs initialize, which builds a
 * GridRuleHelper and reads XML attributes; when ResponsiveUtils.getLayoutGridDelegate() is true,
 * it also installs an attach listener that snapshots the view's default padding and margins and
 * registers with the BaseStateManager. onBindResponsive and onResponsiveLayout store a
 * ResponsiveState, then refreshGridIndent decides whether to apply, reset or leave the indent, and
 * getGridIndent picks a computation by device type and window status. A window-insets listener
 * tracks side display-cutout insets and rebuilds the grid rule with bar-height margins. Every
 * setter changes shared fields that these paths read, so most setters re-run refreshGridIndent
 * afterwards.
 */
package gridcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import gridrule.GridRule;
import gridrule.GridRuleHelper;
import gridop.GridItemStyle;
import gridop.GridOp;

public class GridDelegate implements InsetsAware, GridContainer {
    private static final String TAG = "responsive_6.0.1.3_VGridDelegate";
    /**
     * Receives this delegate through register() on each attach, and receives configuration changes
     * forwarded by onConfigurationChanged.
     */
    public BaseStateManager baseStateManager = new BaseStateManager();
    public boolean cardStyle;
    public Context context;
    public int customDefaultIndent;
    /**
     * When non-null, this replaces every state passed to onBindResponsive and onResponsiveLayout;
     * it is set only through setCustomResponsiveState.
     */
    public ResponsiveState customResponsiveState;
    /**
     * Set by applyGridRule; when non-null, the insets listener rebuilds the rule and runs a full
     * layout dispatch after a cutout change.
     */
    public GridRule customGridRule;
    public int defaultLeftMargin;
    public int defaultLeftPadding;
    public int defaultRightMargin;
    public int defaultRightPadding;
    public int foldPageMargin;
    public boolean gridIndent;
    public View.OnAttachStateChangeListener attachStateListener;
    public GridRuleHelper gridRuleHelper;
    public View gridView;
    public int indentStyle;
    public int indentType;
    public boolean largeScreen;
    public boolean lastSystemIndentSupport;
    public boolean leftSplitScreen;
    /**
     * 8dp floor, used instead of the computed indent when the screen is large and full-column mode
     * is on.
     */
    public int minIndentPx;
    /**
     * Updated only when a side cutout is present; it is the lower bound returned by
     * getCalculateBarHeight.
     */
    public int navigationInsetRight;
    public int offset;
    public ResponsiveState responsiveState;
    public boolean splitScreen;
    /**
     * -1 lets onResponsiveLayout re-read splitScreen from the context; setSplitScreen replaces it
     * with a value derived from the view id.
     */
    public long splitScreenMark = -1;
    public boolean useFullColumn;
    public boolean useDisplayCutout = true;
    public boolean hasDisplayCutout;
    /**
     * Left and right cutout safe insets from the previous insets dispatch, compared against the
     * next one to detect a change.
     */
    public int cutoutLeftInset;
    public int cutoutRightInset;

    /**
     * Constructor for views created in code: grid indent starts off and serves as the default for
     * the vIsGridIndent attribute.
     */
    public GridDelegate(View view) {
        VDeviceUtils.isPad();
        gridIndent = false;
        initialize(view, view.getContext(), null, 0, 0);
    }

    /**
     * Constructor for inflated views: grid indent defaults on except on pads, and XML attributes
     * can override it in loadStyledAttributes.
     */
    public GridDelegate(View view, Context context, AttributeSet attrs, int defStyleAtr, int defStyleRes) {
        gridIndent = !VDeviceUtils.isPad();
        initialize(view, context, attrs, defStyleAtr, defStyleRes);
    }

    /**
     * The static helpers below let the anonymous listeners read and write delegate fields; each
     * setter returns the value it stores.
     */
    public static /* synthetic */ void saveDefaultPaddingOf(GridDelegate vGridDelegate) {
        vGridDelegate.saveDefaultPadding();
    }

    public static /* synthetic */ View.OnAttachStateChangeListener getAttachStateListener(GridDelegate vGridDelegate) {
        return vGridDelegate.attachStateListener;
    }

    public static /* synthetic */ ResponsiveState getResponsiveStateOf(GridDelegate vGridDelegate) {
        return vGridDelegate.responsiveState;
    }

    public static /* synthetic */ View getGridView(GridDelegate vGridDelegate) {
        return vGridDelegate.gridView;
    }

    public static /* synthetic */ boolean setHasDisplayCutout(GridDelegate vGridDelegate, boolean displayCutout) {
        vGridDelegate.hasDisplayCutout = displayCutout;
        return displayCutout;
    }

    public static /* synthetic */ int setNavigationInsetRight(GridDelegate vGridDelegate, int insetRight) {
        vGridDelegate.navigationInsetRight = insetRight;
        return insetRight;
    }

    public static /* synthetic */ int getCutoutLeftInset(GridDelegate vGridDelegate) {
        return vGridDelegate.cutoutLeftInset;
    }

    public static /* synthetic */ int setCutoutLeftInset(GridDelegate vGridDelegate, int insetLeft) {
        vGridDelegate.cutoutLeftInset = insetLeft;
        return insetLeft;
    }

    public static /* synthetic */ int getCutoutRightInset(GridDelegate vGridDelegate) {
        return vGridDelegate.cutoutRightInset;
    }

    public static /* synthetic */ int setCutoutRightInset(GridDelegate vGridDelegate, int insetRight) {
        vGridDelegate.cutoutRightInset = insetRight;
        return insetRight;
    }

    public static /* synthetic */ void refreshGridStateOf(GridDelegate vGridDelegate) {
        vGridDelegate.refreshGridIndent();
    }

    public static /* synthetic */ GridRule getCustomGridRule(GridDelegate vGridDelegate) {
        return vGridDelegate.customGridRule;
    }

    public static /* synthetic */ Context getContextOf(GridDelegate vGridDelegate) {
        return vGridDelegate.context;
    }


    /**
     * Subtracts the offset only when the indent can absorb it, otherwise returns 0; e.g. indent 72
     * with offset 16 gives 56, while indent 10 with offset 16 gives 0.
     */
    public final int getOffsetIndent(int gridIndent) {
        if (gridIndent >= getOffset()) {
            VLogUtils.d(TAG, "gridIndent=" + gridIndent + ",set customOffset=" + getOffset());
            return gridIndent - getOffset();
        }
        return 0;
    }

    /**
     * Unlike getOffsetIndent, keeps a custom indent smaller than the offset unchanged; e.g. custom
     * 10 with offset 16 gives 10, and custom 40 with offset 16 gives 24.
     */
    public final int getAdjustedCustomIndent() {
        int customDefaultIndent = getCustomDefaultIndent();
        if (customDefaultIndent >= getOffset()) {
            return customDefaultIndent - getOffset();
        }
        return customDefaultIndent;
    }

    /**
     * Process-wide cache: manifestIndentChecked stays -1 until a lookup finishes without a usable
     * value, after which the cached flag is returned directly.
     */
    public static boolean manifestUseIndentDefault = false;
    public static int manifestIndentChecked = -1;

    // Reads the optional manifest meta-data flag that enables the default indent
    public final boolean readManifestUseIndentDefault(Context context) {
        if (manifestIndentChecked != -1) {
            return manifestUseIndentDefault;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object v = info.metaData.get("torviria.gridIndent.useGridIndentDefault");
                if (v != null) {
                    String s = v.toString();
                    if (!TextUtils.isEmpty(s)) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other text gives false.
                        manifestUseIndentDefault = Boolean.parseBoolean(s);
                        VLogUtils.i("getIsManifestUseIndentDefault : " + manifestUseIndentDefault);
                        return manifestUseIndentDefault;
                    }
                }
            }
            // Reached only when the key is absent or empty, so the false default is cached. A
            // value that is found returns earlier, so later calls read the metadata again.
            manifestIndentChecked = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return manifestUseIndentDefault;
    }

    /**
     * Picks one of four dp sizes: 22 or 26 overseas, otherwise 20 or 24, with the smaller size for
     * card style; e.g. a domestic non-card view gets 24dp.
     */
    public final int getDefaultIndentPx() {
        return VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(this.context, isCardStyle() ? 22.0f : 26.0f) : VPixelUtils.dp2Px(this.context, isCardStyle() ? 20.0f : 24.0f);
    }

    /**
     * gridRuleHelper is always created. Everything else happens only when the layout-delegate
     * switch is on, so with the switch off no attach listener, defaults snapshot or insets
     * listener exist.
     */
    public final void initialize(View view, Context context, AttributeSet attributeSet, int i, int i2) {
        this.gridRuleHelper = new GridRuleHelper(view, context, attributeSet, i, i2);
        this.gridView = view;
        // This must be assigned before loadStyledAttributes, because readManifestUseIndentDefault
        // and isLargeScreen read this.context.
        this.context = context;
        if (ResponsiveUtils.getLayoutGridDelegate()) {
            // This snapshot lets refreshGridIndent notice later when system indent support flips.
            this.lastSystemIndentSupport = isSystemIndentSupport();
            this.minIndentPx = VPixelUtils.dp2Px(this.gridView.getContext(), 8.0f);
            this.largeScreen = isLargeScreen();
            loadStyledAttributes(context, attributeSet, i, i2);
            // Defaults are re-saved on every attach. Detaching removes this listener, so a later
            // re-attach does not re-save them.
            this.attachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    GridDelegate.saveDefaultPaddingOf(GridDelegate.this);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    GridDelegate.getGridView(GridDelegate.this).removeOnAttachStateChangeListener(GridDelegate.getAttachStateListener(GridDelegate.this));
                }
            };
            this.gridView.addOnAttachStateChangeListener(this.attachStateListener);
            // The insets listener is installed up front only for common phones or device type 4;
            // onConfigurationChanged can add or remove it later.
            ResponsiveState state = ResponsiveStateProvider.getResponsiveState(VViewUtils.getActivityFromContext(this.gridView.getContext()));
            if (VDeviceUtils.isCommonPhone() || (state != null && state.deviceType == 4)) {
                addWindowInsetsListener(view);
            }
        }
    }

    /**
     * Order matters: the manifest-driven default for customDefaultIndent is set before the
     * vCustomDefaultIndent read, so an XML value overrides it.
     */
    public final void loadStyledAttributes(Context context, AttributeSet attributeSet, int i, int i2) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.GridLayout, i, i2);

        // The default is the value chosen by the constructor, so a missing attribute keeps that
        // choice.
        this.gridIndent = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        this.cardStyle = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // The manifest default indent is used only when the flag is set, the merged ROM version is
        // at least 15, and the system lacks indent support.
        if (readManifestUseIndentDefault(this.context) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            this.customDefaultIndent = VPixelUtils.dp2Px(context, this.cardStyle ? 20.0f : 24.0f);
        }
        this.customDefaultIndent = obtainStyledAttributes.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, this.customDefaultIndent);
        this.indentType = obtainStyledAttributes.getInt(R.styleable.GridLayout_vIndentType, 0);
        this.indentStyle = obtainStyledAttributes.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        this.splitScreen = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vIsSplitScreen, ResponsiveUtils.isSplitScreen(context));
        this.offset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        this.leftSplitScreen = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        this.foldPageMargin = obtainStyledAttributes.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        this.useFullColumn = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        this.useDisplayCutout = obtainStyledAttributes.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        // A left split screen always implies split screen, even when vIsSplitScreen was false.
        if (!this.splitScreen) {
            this.splitScreen = this.leftSplitScreen;
        }
        obtainStyledAttributes.recycle();
    }

    /**
     * Captures the values resetIndent restores. When the layout params are not MarginLayoutParams,
     * the margin fields keep their earlier values, which are 0 on the first attach.
     */
    public final void saveDefaultPadding() {
        this.defaultLeftPadding = this.gridView.getPaddingLeft();
        this.defaultRightPadding = this.gridView.getPaddingRight();
        if (this.gridView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.gridView.getLayoutParams();
            this.defaultLeftMargin = marginLayoutParams.leftMargin;
            this.defaultRightMargin = marginLayoutParams.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, this.gridView + " mDefaultLeftPadding=" + this.defaultLeftPadding + ",mDefaultLeftMargin=" + this.defaultLeftMargin);
        }
        this.baseStateManager.register(this);
    }

    @Override
    public int getCustomDefaultIndent() {
        return this.customDefaultIndent;
    }

    public boolean isCardStyle() {
        return this.cardStyle;
    }

    public boolean isLargeScreen() {
        return ResponsiveUtils.isLargeScreen(this.context);
    }

    public boolean isGridIndent() {
        return this.gridIndent;
    }

    @Override
    public int getFoldPageMargin() {
        return this.foldPageMargin;
    }

    public boolean isLeftSplitScreen() {
        return this.leftSplitScreen;
    }

    public boolean isSplitScreen() {
        return this.splitScreen;
    }

    public static Class systemPropertiesClass;
    public static Method getPropertyMethod;
    public static String indentVersion;

    /**
     * Overseas builds depend only on the merged ROM version being above 6. Elsewhere, the result
     * is true for ROM versions above 15.1, for pads and for common phones; otherwise the system
     * property check runs only when there is no state or the device type is 8.
     */
    @Override
    public boolean isSystemIndentSupport() {
        float parseFloat;
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(this.context) > 6.0f;
        }
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1d || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
                return true;
            }
            return true;
        }
        ResponsiveState responsiveState = this.responsiveState;
        if (responsiveState == null || responsiveState.deviceType == 8) {
            // The indent version is read once from the system properties via reflection
            if (indentVersion == null) {
                indentVersion = "unknown";
                try {
                    if (getPropertyMethod == null) {
                        systemPropertiesClass = Class.forName("android.os.SystemProperties");
                        getPropertyMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                    }
                    indentVersion = (String) getPropertyMethod.invoke(systemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    VLogUtils.d(TAG, "get(<String>), e = " + e);
                    return true;
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "sIsSupportIndent init=" + indentVersion);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + indentVersion);
            }
            // Both "unknown" (-1) and unparsable text (1) fall below 5.1, giving false; e.g. "5.2"
            // on ROM 15.0 gives true.
            if (TextUtils.equals(indentVersion, "unknown")) {
                parseFloat = -1.0f;
            } else {
                try {
                    parseFloat = Float.parseFloat(indentVersion);
                } catch (NumberFormatException e2) {
                    parseFloat = 1.0f;
                }
            }
            return VRomVersionUtils.getCurrentRomVersion() >= 15.0f && parseFloat >= 5.1f;
        }
        // All other device types report support; the debug branch returns the same value after
        // logging.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            return true;
        }
        return true;
    }

    /**
     * The helper receives buildGridRule()'s result. Without an active cutout, that is this custom
     * rule; with one, it is a copy of the helper's current rule with bar-height margins.
     */
    public void applyGridRule(GridRule gridRule) {
        this.customGridRule = gridRule;
        gridRuleHelper.setCustomGridRule(buildGridRule());
    }

    @Override
    public GridRule getGridRule() {
        return this.gridRuleHelper.getGridRule();
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public int getIndentType() {
        return this.indentType;
    }

    /**
     * Falls back to getAdjustedCustomIndent when the system lacks support or no grid info exists.
     * Otherwise it chooses a computation by device type, and every computed value passes through
     * getOffsetIndent.
     */
    @Override
    public int getGridIndent() {
        int computeFoldIndent;
        if (!isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,system don't support indent");
            }
            return getAdjustedCustomIndent();
        } else if (this.responsiveState == null || this.responsiveState.getGridInfo() == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,responsiveState error");
            }
            return getAdjustedCustomIndent();
        } else {
            GridInfo gridInfo = this.responsiveState.getGridInfo();
            // The card style is pushed into the shared GridInfo before any margin or column-width
            // computation reads it.
            gridInfo.setCardStyle(this.cardStyle);
            if (this.responsiveState.deviceType == 8) {
                computeFoldIndent = computeSpecialIndent(gridInfo);
            } else if (this.responsiveState.deviceType == 1 || this.responsiveState.deviceType == 4) {
                // Device types 1 and 4 use computeFoldIndent when any bit of windowStatus & 240 is
                // set. Otherwise they use the 8dp floor in large full-column mode, or the grid
                // margin converted from dp.
                computeFoldIndent = (this.responsiveState.windowStatus & 240) != 0 ? computeFoldIndent(gridInfo) : isLargeScreenFullColumn() ? this.minIndentPx : VPixelUtils.dp2Px(this.context, gridInfo.getMargin());
            } else {
                computeFoldIndent = computeGridIndentLayout(gridInfo);
            }
            return getOffsetIndent(computeFoldIndent);
        }
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return this.responsiveState;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return this.hasDisplayCutout;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(this.gridView.getContext());
    }

    /**
     * True when some bit in windowStatus & 240 is set and the status is not exactly 16; e.g. 32
     * gives true, while 16 and 0 give false. responsiveState must be non-null.
     */
    public final boolean isFoldState() {
        return ((this.responsiveState.windowStatus & 240) == 0 || this.responsiveState.windowStatus == 16) ? false : true;
    }

    public final boolean isLargeScreenFullColumn() {
        return this.largeScreen && this.useFullColumn;
    }

    /**
     * Split screens, status 256, and fold states with a column count other than 4 get the plain
     * default indent (or the 8dp floor). Other cases overwrite the shared GridInfo with a
     * 4-column, 920-wide layout before measuring.
     */
    public final int computeSpecialIndent(GridInfo gridInfo) {
        if (isSplitScreen() || isLeftSplitScreen() || this.responsiveState.windowStatus == 256 || (gridInfo.getColumnCount() != 4 && isFoldState())) {
            return isLargeScreenFullColumn() ? this.minIndentPx : getDefaultIndentPx();
        }
        gridInfo.setColumnCount(4);
        gridInfo.setStartGutter(8);
        gridInfo.setEndGutter(8);
        gridInfo.setWindowWidth(920);
        int baseIndentDp = getBaseIndentDp();
        gridInfo.setMargin(baseIndentDp);
        // With a non-zero indent style, the indent is only the base margin; style 0 adds one
        // column width, plus one gutter on domestic style 16.
        if (this.indentStyle != 0) {
            return VPixelUtils.dp2Px(this.context, baseIndentDp);
        }
        int dp2Px = VPixelUtils.dp2Px(this.context, baseIndentDp);
        int c = gridInfo.getColumnWidth(gridInfo.getWindowWidth());
        int dp2Px2 = VPixelUtils.dp2Px(this.context, gridInfo.getGutter());
        return VRomVersionUtils.isDomesticStyle16(this.gridView.getContext()) ? dp2Px + c + dp2Px2 : dp2Px + c;
    }

    /**
     * At window status 16 or with 4 columns, indent style 1 uses the bar height when a cutout is
     * active and the default indent otherwise. Other styles return the default indent plus one
     * column and one gutter, after storing that margin in GridInfo.
     */
    public final int computeDefaultIndent(GridInfo gridInfo) {
        if (this.responsiveState.windowStatus == 16 || gridInfo.getColumnCount() == 4) {
            if (this.indentStyle == 1) {
                return (this.hasDisplayCutout && this.useDisplayCutout) ? getCalculateBarHeight() : getDefaultIndentPx();
            }
            gridInfo.setMargin(VPixelUtils.px2dp(getDefaultIndentPx()));
            return getDefaultIndentPx() + gridInfo.getColumnWidth(gridInfo.getWindowWidth()) + VPixelUtils.dp2Px(this.context, gridInfo.getGutter());
        }
        return isLargeScreenFullColumn() ? this.minIndentPx : getDefaultIndentPx();
    }

    /**
     * Outside domestic style 16, the result is the bar height when a cutout is active and the
     * default indent otherwise. On style 16 it always defers to computeDefaultIndent, and the bar
     * height computed above goes unused.
     */
    public final int computeFoldIndent(GridInfo gridInfo) {
        if (this.hasDisplayCutout && this.useDisplayCutout) {
            int calculateBarHeight = getCalculateBarHeight();
            if (!VRomVersionUtils.isDomesticStyle16(this.context)) {
                return calculateBarHeight;
            }
        } else if (!VRomVersionUtils.isDomesticStyle16(this.context)) {
            return getDefaultIndentPx();
        }
        return computeDefaultIndent(gridInfo);
    }

    /**
     * On style 16, card style selects the smaller size; elsewhere, a foldPageMargin of 0 does.
     * E.g. domestic, not style 16, foldPageMargin 0 gives 20, and foldPageMargin 1 gives 24.
     */
    public final int getBaseIndentDp() {
        if (VReflectionUtils.isOverSeas()) {
            return (VRomVersionUtils.isDomesticStyle16(this.gridView.getContext()) ? this.cardStyle : this.foldPageMargin == 0) ? 22 : 26;
        }
        return (VRomVersionUtils.isDomesticStyle16(this.gridView.getContext()) ? this.cardStyle : this.foldPageMargin == 0) ? 20 : 24;
    }

    /**
     * Two-column grids and left split screens use the grid margin, or 20/24dp for left split,
     * unless the 8dp floor applies. Plain split screens outside style 16 use 20/30dp.
     */
    public final int computeGridIndentLayout(GridInfo gridInfo) {
        if (gridInfo.getColumnCount() == 2 || isLeftSplitScreen()) {
            if (isLargeScreenFullColumn()) {
                return this.minIndentPx;
            }
            return isLeftSplitScreen() ? VPixelUtils.dp2Px(this.context, !this.cardStyle ? 24.0f : 20.0f) : VPixelUtils.dp2Px(this.context, gridInfo.getMargin());
        } else if (isSplitScreen() && !VRomVersionUtils.isDomesticStyle16(this.context)) {
            return VPixelUtils.dp2Px(this.context, !this.cardStyle ? 30.0f : 20.0f);
        } else {
            // The margin is 30dp, reduced to 24dp for style-16 card views, and is written back
            // into GridInfo so later column measurements use it.
            int i = 30;
            if (VRomVersionUtils.isDomesticStyle16(this.gridView.getContext()) && this.cardStyle) {
                i = 24;
            }
            gridInfo.setMargin(i);
            if (this.indentStyle == 0) {
                int dp2Px = VPixelUtils.dp2Px(this.context, i);
                int c = gridInfo.getColumnWidth(gridInfo.getWindowWidth());
                int dp2Px2 = VPixelUtils.dp2Px(this.context, gridInfo.getGutter());
                // Under indent style 0, the indent reaches past the outer columns: a 4-column grid
                // adds one column and one gutter, and an 8-column grid adds two of each. Other
                // column counts fall through to the plain margin.
                if (gridInfo.getColumnCount() == 4) {
                    return dp2Px + c + dp2Px2;
                } else if (gridInfo.getColumnCount() == 8) {
                    return dp2Px + (c * 2) + (dp2Px2 * 2);
                }
            }
            return isLargeScreenFullColumn() ? this.minIndentPx : VPixelUtils.dp2Px(this.context, i);
        }
    }

    /**
     * The new flag takes effect immediately through refreshGridIndent, which may switch between
     * bar-height and default indents.
     */
    @Override
    public void setUseDisplayCutout(boolean z) {
        this.useDisplayCutout = z;
        refreshGridIndent();
    }

    /**
     * Does nothing when the layout switch is off or the context is not domestic style 15.
     * Otherwise it applies, resets or leaves the indent according to the grid-indent flag and
     * system support.
     */
    public final void refreshGridIndent() {
        if (!ResponsiveUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
                return;
            }
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle15(this.gridView.getContext())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, this.gridView + " is not Over OS5.0, don't response refresh");
            }
        } else if (readManifestUseIndentDefault(this.context) && isGridIndent() && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, this.gridView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            applyGridIndent(this.gridView);
        } else if ((isGridIndent() && isSystemIndentSupport()) || this.lastSystemIndentSupport != isSystemIndentSupport()) {
            this.lastSystemIndentSupport = isSystemIndentSupport();
            // On devices matched by this check, turning grid indent off restores the saved
            // defaults even though support is unchanged.
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, this.gridView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
            } else if (!isSystemIndentSupport()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, this.gridView + " isSystemIndentSupport change reset");
                }
                resetIndent();
            } else {
                applyGridIndent(this.gridView);
            }
        }
    }

    /**
     * Indent type 0 sets equal left and right padding and keeps top and bottom. Type 1 sets equal
     * margins through the layout params, and a failed cast is only logged. Other types change
     * nothing.
     */
    public void applyGridIndent(View view) {
        if (!ResponsiveUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
                return;
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn && this.responsiveState != null && this.responsiveState.getGridInfo() != null) {
            VLogUtils.d(TAG, view + " refreshIndent gridLayout=" + this.responsiveState.getGridInfo() +
                    ",windowWidth=" + this.responsiveState.getGridInfo().getWindowWidth() + ",isDisplayCutout=" + this.hasDisplayCutout +
                    ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() +
                    ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + this.cardStyle +
                    ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + this.foldPageMargin +
                    ",mUseFullColumn=" + this.useFullColumn + "," + this.largeScreen);
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
            return;
        }
        if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.rightMargin = gridIndent;
                marginLayoutParams.leftMargin = gridIndent;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * Takes the larger of the right navigation inset and the status bar height plus 10dp (11dp
     * overseas); e.g. a 96px status bar with 10dp equal to 30px gives 126, unless the navigation
     * inset is larger.
     */
    @Override
    public int getCalculateBarHeight() {
        int dp2Px = VPixelUtils.dp2Px(this.context, 11.0f);
        int dp2Px2 = VPixelUtils.dp2Px(this.context, 10.0f);
        return Math.max(this.navigationInsetRight, VStatusBarUtils.getStatusBarHeight(this.gridView.getContext()) + (!VReflectionUtils.isOverSeas() ? dp2Px2 : dp2Px));
    }

    /**
     * setOnApplyWindowInsetsListener replaces any listener already on the view. The three rects
     * are reused across dispatches of this listener instance.
     */
    public final void addWindowInsetsListener(final View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            public Rect cutoutInsetRect = new Rect();
            public Rect statusBarInsetRect = new Rect();
            public Rect navigationBarInsetRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View insetsView, WindowInsets windowInsets) {
                // Below API 30, the typed insets used below are unavailable, so the insets pass
                // through and the cutout state is not updated.
                if (Build.VERSION.SDK_INT < 30) {
                    return windowInsets;
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("view = " + VStringUtils.getObjectSimpleName(insetsView) + "-" + VResUtils.getIdResNameByValue(insetsView) + "@" + insetsView.hashCode() + ";");
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                Insets systemGesturesInsets;
                Insets insets;
                if (displayCutout == null) {
                    this.cutoutInsetRect.setEmpty();
                } else {
                    this.cutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                stringBuffer.append("cutoutInsetRect  = " + this.cutoutInsetRect + ";");
                systemGesturesInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                this.statusBarInsetRect.set(systemGesturesInsets.left, systemGesturesInsets.top, systemGesturesInsets.right, systemGesturesInsets.bottom);
                stringBuffer.append("statusBarInsetRect  = " + this.statusBarInsetRect + ";");
                insets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                this.navigationBarInsetRect.set(insets.left, insets.top, insets.right, insets.bottom);
                stringBuffer.append("navigationBarInsetRect  = " + this.navigationBarInsetRect + ";");
                // Only left or right safe insets count as a cutout, so a top-only cutout leaves
                // hasDisplayCutout false.
                if (this.cutoutInsetRect.left == 0 && this.cutoutInsetRect.right == 0) {
                    GridDelegate.setHasDisplayCutout(GridDelegate.this, false);
                } else {
                    GridDelegate.setHasDisplayCutout(GridDelegate.this, true);
                    GridDelegate.setNavigationInsetRight(GridDelegate.this, this.navigationBarInsetRect.right);
                }
                // Refreshes whenever a side cutout exists or the stored insets differ from the new
                // ones, so a cutout disappearing triggers one final refresh. With no cutout before
                // or after, nothing is recomputed.
                if (this.cutoutInsetRect.left != 0 || this.cutoutInsetRect.right != 0 || GridDelegate.getCutoutLeftInset(GridDelegate.this) != this.cutoutInsetRect.left
                        || GridDelegate.getCutoutRightInset(GridDelegate.this) != this.cutoutInsetRect.right) {
                    GridDelegate.refreshGridStateOf(GridDelegate.this);
                    // Only a custom rule is rebuilt with the new cutout margins and pushed through
                    // a full dispatch, using code -2 and the current configuration.
                    if (GridDelegate.getCustomGridRule(GridDelegate.this) != null) {
                        GridDelegate.this.applyGridRule(GridDelegate.getCustomGridRule(GridDelegate.this));
                        GridDelegate vGridDelegate = GridDelegate.this;
                        vGridDelegate.dispatchLayoutFull(-2, GridDelegate.getContextOf(vGridDelegate).getResources().getConfiguration(), GridDelegate.getResponsiveStateOf(GridDelegate.this), null, true);
                    }
                }
                // Stored after the comparison above, so the next dispatch compares against this
                // one.
                GridDelegate.setCutoutLeftInset(GridDelegate.this, this.cutoutInsetRect.left);
                GridDelegate.setCutoutRightInset(GridDelegate.this, this.cutoutInsetRect.right);
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + stringBuffer);
                // Hands the insets to the view's own handling and returns its result.
                return insetsView.onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * Forwards to the helper unchanged; only the insets listener calls this.
     */
    public boolean dispatchLayoutFull(int i, Configuration configuration, ResponsiveState responsiveState, Object obj, boolean z) {
        return this.gridRuleHelper.dispatchLayoutFull(i, configuration, responsiveState, obj, z);
    }

    @Override
    public boolean dispatchLayout(int i, Configuration configuration, ResponsiveState responsiveState, Object obj) {
        return this.gridRuleHelper.dispatchLayout(i, configuration, responsiveState, obj);
    }

    /**
     * Restores the values captured by saveDefaultPadding, using the current indent type to choose
     * padding or margin; before the first attach these are 0.
     */
    @Override
    public void resetIndent() {
        if (getIndentType() == 0) {
            this.gridView.setPadding(this.defaultLeftPadding, this.gridView.getPaddingTop(), this.defaultRightPadding, this.gridView.getPaddingBottom());
            return;
        }
        if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.gridView.getLayoutParams();
                marginLayoutParams.leftMargin = this.defaultLeftMargin;
                marginLayoutParams.rightMargin = this.defaultRightMargin;
                this.gridView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    /**
     * A custom state takes precedence over the bound one. The indent is refreshed before the
     * layout dispatch, and a posted requestApplyInsets makes the insets listener re-evaluate
     * cutouts after the rule is in place.
     */
    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        if (this.customResponsiveState != null) {
            this.responsiveState = this.customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, this.gridView + " onBindResponsive " + this.responsiveState + ",mCusResponsiveState=" + this.customResponsiveState);
        }
        refreshGridIndent();
        dispatchLayout(-1, this.context.getResources().getConfiguration(), this.responsiveState, null);
        if (getGridRule() != null && this.gridView != null) {
            this.gridView.post(new Runnable() {
                @Override
                public void run() {
                    GridDelegate.getGridView(GridDelegate.this).requestApplyInsets();
                }
            });
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean z) {
        if (this.customResponsiveState != null) {
            this.responsiveState = this.customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        // Unless setSplitScreen has changed the mark, each layout callback re-reads split-screen
        // mode from the context.
        if (this.splitScreenMark == -1) {
            this.splitScreen = ResponsiveUtils.isSplitScreen(this.gridView.getContext());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, this.gridView + " onResponsiveLayout " + this.responsiveState + ",mCusResponsiveState=" + this.customResponsiveState);
        }
        // largeScreen is refreshed before refreshGridIndent because the full-column floor depends
        // on it.
        this.largeScreen = isLargeScreen();
        refreshGridIndent();
        dispatchLayout(-1, configuration, this.responsiveState, null);
        if (getGridRule() != null && this.gridView != null) {
            this.gridView.post(new Runnable() {
                @Override
                public void run() {
                    GridDelegate.getGridView(GridDelegate.this).requestApplyInsets();
                }
            });
        }
    }

    /**
     * After forwarding the configuration, device type 4 gets the insets listener (re)installed and
     * type 8 has it removed; other types keep the current listener.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (!ResponsiveUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
                return;
            }
            return;
        }
        this.baseStateManager.onConfigurationChanged(configuration);
        ResponsiveState state = ResponsiveStateProvider.getResponsiveState(VViewUtils.getActivityFromContext(this.gridView.getContext()));
        if (state != null) {
            if (state.deviceType == 4) {
                addWindowInsetsListener(this.gridView);
            } else if (state.deviceType == 8) {
                this.gridView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return this.baseStateManager;
    }

    /**
     * The old indent is cleared while the old type is still set, so padding or margin from the
     * previous mode does not linger.
     */
    @Override
    public void setIndentType(int i) {
        if (this.indentType != i) {
            resetIndent();
            this.indentType = i;
            refreshGridIndent();
        }
    }

    @Override
    public void setOffset(int i) {
        if (this.offset != i) {
            this.offset = i;
            refreshGridIndent();
        }
    }

    /**
     * A change also sets splitScreenMark, which stops onResponsiveLayout from overwriting the
     * value while it differs from -1. Passing false clears leftSplitScreen without another
     * refresh.
     */
    @Override
    public void setSplitScreen(boolean z) {
        if (this.splitScreen != z) {
            this.splitScreen = z;
            this.splitScreenMark = this.gridView.getId() + 2;
            refreshGridIndent();
        }
        if (!z) {
            this.leftSplitScreen = z;
        }
    }

    /**
     * Left split screen always moves splitScreen with it, in both directions.
     */
    @Override
    public void setLeftSplitScreen(boolean z) {
        if (this.leftSplitScreen != z) {
            this.leftSplitScreen = z;
            this.splitScreen = z;
            refreshGridIndent();
        }
    }

    @Override
    public void setCardStyle(boolean z) {
        if (this.cardStyle != z) {
            this.cardStyle = z;
            refreshGridIndent();
        }
    }

    @Override
    public void setCustomDefaultIndent(int i) {
        if (this.customDefaultIndent != i) {
            this.customDefaultIndent = i;
            refreshGridIndent();
        }
    }

    @Override
    public void setGridIndent(boolean z) {
        if (this.gridIndent != z) {
            this.gridIndent = z;
            refreshGridIndent();
        }
    }

    /**
     * Only re-runs refreshGridIndent.
     */
    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        refreshGridIndent();
    }

    /**
     * No refresh happens here; the state is used from the next onBindResponsive or
     * onResponsiveLayout.
     */
    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        this.customResponsiveState = responsiveState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, this.gridView + " setCustomResponsiveState " + this.customResponsiveState);
        }
    }

    /**
     * Clears the current indent before the new style changes which computation getGridIndent uses.
     */
    @Override
    public void setIndentStyle(int i) {
        if (this.indentStyle != i) {
            resetIndent();
            this.indentStyle = i;
            refreshGridIndent();
        }
    }

    /**
     * Not followed by a refresh; getBaseIndentDp uses the new value at the next computation.
     */
    @Override
    public void setFoldPageMargin(int i) {
        this.foldPageMargin = i;
    }

    /**
     * Ignored unless the context is domestic style 16.
     */
    @Override
    public void setFullColumn(boolean z) {
        if (VRomVersionUtils.isDomesticStyle16(this.gridView.getContext())) {
            this.useFullColumn = z;
            refreshGridIndent();
        }
    }

    // With a display cutout, copies the grid rule and widens each item's margins to the bar height
    public GridRule buildGridRule() {
        // Without an active cutout, the custom rule is returned as is, or null when none is set.
        if (!this.hasDisplayCutout || !this.useDisplayCutout) {
            if (this.customGridRule != null) {
                return this.customGridRule;
            }
            return null;
        }
        // getGridRule returns the helper's current rule, which may itself be a copy built by an
        // earlier call.
        GridRule gridRule = getGridRule();
        GridRule vGridRule = new GridRule();
        if (gridRule != null) {
            ArrayList arrayList = gridRule.getGridOps();
            for (Object obj : arrayList) {
                if (obj != null) {
                    GridOp vGridOp = (GridOp) obj;
                    // Each GridOp is rebuilt around a cloned item style, so changing the margins
                    // leaves the source rule's styles untouched.
                    GridOp vGridOp2 = new GridOp(vGridOp.getItemStyle().clone(), vGridOp.getStartIndex(), vGridOp.getEndIndex(), vGridOp.getTarget());
                    GridItemStyle gridItemStyle = vGridOp2.getItemStyle();
                    // The pixel bar height is converted to dp because the item style stores dp
                    // values.
                    gridItemStyle.setMarginStart(VPixelUtils.px2dp(getCalculateBarHeight()));
                    gridItemStyle.setMarginEnd(VPixelUtils.px2dp(getCalculateBarHeight()));
                    vGridOp2.setItemStyle(gridItemStyle);
                    vGridRule.getGridOps().add(vGridOp2);
                }
            }
            vGridRule.setRuleType(gridRule.getRuleType());
            vGridRule.setMinWidth(gridRule.getMinWidth());
            vGridRule.setMaxWidth(gridRule.getMaxWidth());
            vGridRule.setPriority(gridRule.getPriority());
            return vGridRule;
        }
        // With no current rule, an empty GridRule with default settings is returned.
        return vGridRule;
    }
}
