/*
 * Shows a bottom-sheet dialog. The caller's content is wrapped in an inflated container whose
 * coordinator holds a rounded sheet driven by VBottomSheetBehavior, and a generated title bar sits
 * above that content. The setContentView, setTitle and button setters only store values in
 * sheetParams; setupContentView then builds the real view tree through inflateContent,
 * setupTitleArea and applyTheme. On start the sheet slides up on a spring while a ValueAnimator
 * fades the window's background drawable in as a scrim. cancel moves the behavior toward state 5,
 * and when the behavior reports that state its callback calls cancel again to finish. The callback
 * also records state history, which onBackPressed reads to return to an earlier state before
 * closing.
 */
package com.torviria.widget.sheet;

import com.vivo.findphone.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;

import sheet.HoverEffectHelper;
import sheet.ItemConfig;
import sheet.ItemListener;
import sheet.RomVersionChecker;

import spring.ShareLocationView;
import spring.SpringAnimator;

import app.pritadex.PritaDexHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import gridcontainer.BaseStateManager;
import gridcontainer.InsetsAware;
import gridcontainer.ResponsiveState;

/**
 * Implements InsetsAware to receive responsive layout states, and ComponentCallbacks so the theme
 * context can deliver configuration changes while the dialog is started. onStart registers that
 * callback and onStop unregisters it.
 */
public abstract class BottomSheetDialogBase extends Dialog implements InsetsAware, ComponentCallbacks {
    public TextView descriptionView;
    public ImageView titleImage;
    /**
     * Holds the last state passed to onBindResponsive or onResponsiveLayout. ensureContainer gives
     * it to a newly created behavior, and later updates go to the existing behavior directly.
     */
    public ResponsiveState responsiveState;
    public VBottomSheetBehavior behavior;
    public FrameLayout container;
    public View touchOutside;
    public CoordinatorLayout coordinator;
    public VCustomRoundRectLayout sheetLayout;
    /**
     * Spring that slides the sheet in. It is created during the first layout after onStart, and
     * onHideRequested cancels it if it is still running when a hide is requested.
     */
    public ShareLocationView springAnimator;
    /**
     * Fades scrimAlpha up on entry. animateDismiss cancels it so that it and exitAnimator never
     * write the scrim alpha at the same time.
     */
    public ValueAnimator enterAnimator;
    public ValueAnimator exitAnimator;
    /**
     * Set in onCreate from VDeviceUtils.isPad. It gates every use of pointerHelper for pointer
     * hover and touch highlighting.
     */
    public boolean isPad;
    /**
     * Becomes true once canceledOnTouchOutside holds a known value, either from
     * setCanceledOnTouchOutside or from the theme attribute read by isCloseOnTouchOutside. It
     * keeps that attribute from being read more than once.
     */
    public boolean windowAttrsRead;
    public View titleLayout;
    public int titleStyle;
    public ViewGroup buttonContainer;
    public VHotspotButton mainButton;
    public VHotspotButton secondaryButton;
    public ViewGroup titleContainer;
    public VHotspotButton closeButton;
    public VSheetHandleBar handleBar;
    public VDivider divider;
    public TextView titleText;
    public boolean dimBehindEnabled = true;
    /**
     * When true, the scrim target follows night mode (0.6 at night, 0.3 by day), and a ui-mode
     * change in onConfigurationChanged re-themes the sheet. When false, the enter fade targets
     * dimAlpha, and a ui-mode change skips the whole re-theme block.
     */
    public boolean autoDim = true;
    /**
     * Mirrors setCancelable and the behavior's hideable flag. It also gates the touch-outside
     * cancel, the accessibility dismiss action, and back-press handling.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean lightNavBar = true;
    public boolean peekEnabled = true;
    public boolean registerCallbacks = true;
    public boolean applyGlobalTheme = false;
    /**
     * When true, neither entry nor configuration changes touch the scrim, and animateDismiss does
     * nothing at all.
     */
    public boolean skipDimAnim = false;
    /**
     * When true, inflateContent attaches no click listener to touch_outside. Together with
     * skipDimAnim, it also makes onTouchEvent pass touches to the owning activity.
     */
    public boolean touchOutsideDisabled = false;
    public boolean responsiveEnabled = false;
    public boolean dividerHidden = false;
    public boolean skipEnterAnimation = false;
    public boolean handleHidden = false;
    /**
     * Only the value 1 makes a tap on the handle toggle the behavior between states 4 and 3. Any
     * other value leaves handle taps without effect.
     */
    public int handleClickMode = 0;
    public int maxHeight = -1;
    public boolean firstLayout = true;
    public boolean cardStyleEnabled = false;
    public boolean exitIconTinted = false;
    public int exitIconTint = Color.TRANSPARENT;
    /**
     * Window background that serves as the scrim. Its alpha is animated on the 0–255 scale, and
     * onCreate and dismiss reset it to 0 so the sheet starts and ends fully transparent.
     */
    public Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
    /**
     * Current alpha of backgroundDrawable. Both fades start from this value, so an interrupted
     * fade resumes where it stopped: an exit begun at 50 animates 50 to 0, not 76 to 0.
     */
    public int scrimAlpha = 0;
    /**
     * Used only when autoDim is false. On entry it is scaled by 256 and truncated: 0.3 gives 76.
     */
    public float dimAlpha = 0.3f;
    public boolean edgeToEdge = false;
    /**
     * Set by the state callback when the sheet moves up from a lower state. onBackPressed then
     * returns the sheet to collapseTargetState instead of closing.
     */
    public boolean backPressCollapse = false;
    public int currentState = 0;
    public int lastState = 0;
    /**
     * Holds the state the sheet left on its last recorded move, and is the target onBackPressed
     * restores.
     */
    public int collapseTargetState = 0;
    public int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
    public int windowHeight = WindowManager.LayoutParams.MATCH_PARENT;
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    public int gravity = -1;
    /**
     * True only while the exit fade runs. cancel checks it so the dialog is not closed in the
     * middle of the fade.
     */
    public boolean exitAnimating = false;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow. cancel and dismiss return
     * immediately while it is false.
     */
    public boolean attached = false;
    public String customTitle = null;
    /**
     * Draws hover highlights for pointer input on pads. onCreate attaches it to the decor view and
     * registers its targets.
     */
    public final HoverEffectHelper pointerHelper = new HoverEffectHelper();
    public boolean blurEnabled = true;
    public int descriptionMode = 0;
    /**
     * When true, show compares the current uiMode with lastUiMode and re-themes the sheet if they
     * differ, which covers mode changes made while the dialog was hidden.
     */
    public boolean reloadOnUiChange = false;
    /**
     * The blur night mode and content type are pushed to the sheet only when their matching "Set"
     * flags are true, so an unset value keeps the sheet's own default.
     */
    public boolean blurNightModeSet = false;
    public boolean blurNightMode = false;
    public int blurType = 0;
    public boolean blurContentSet = false;
    public int blurContentType = 0;
    /**
     * Handler on the thread that builds the dialog. It releases refresh-rate requests 650 ms after
     * they are acquired in cancel and on entry.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Receives events from the behavior. It toggles divider and handle visibility, starts the exit
     * fade when a hide is requested, and records state history for onBackPressed.
     */
    public VBottomSheetBehavior.BottomSheetCallback stateCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onDividerVisibilityChanged(boolean visible) {
            // A divider suppressed by dividerHidden is left alone. Otherwise it switches between
            // VISIBLE and INVISIBLE, which keeps the divider's space in the layout.
            if (BottomSheetDialogBase.this.divider != null && !BottomSheetDialogBase.this.dividerHidden) {
                if (visible) {
                    BottomSheetDialogBase.this.divider.setVisibility(View.VISIBLE);
                } else {
                    BottomSheetDialogBase.this.divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onHandleVisibilityChanged(View view, boolean slideUp) {
            if (BottomSheetDialogBase.this.handleBar != null) {
                // The handle shows only while the behavior reports slideUp and handleHidden is
                // false; in every other case it becomes INVISIBLE.
                if (slideUp && !BottomSheetDialogBase.this.handleHidden) {
                    BottomSheetDialogBase.this.handleBar.setVisibility(View.VISIBLE);
                } else {
                    BottomSheetDialogBase.this.handleBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onSlide(View view, float totalScrollPercent, int dragState, int totalScroll) {
        }

        @Override
        public void onHideRequested() {
            if (BottomSheetDialogBase.this.isPad) {
                BottomSheetDialogBase.this.pointerHelper.setHoverVisible(false);
            }
            // Stops the entry spring before the fade-out starts, so the sheet is not still sliding
            // in while the dialog closes. animateDismiss calls cancel when its fade ends.
            if (BottomSheetDialogBase.this.springAnimator != null && BottomSheetDialogBase.this.springAnimator.isRunning()) {
                BottomSheetDialogBase.this.springAnimator.cancel();
            }
            BottomSheetDialogBase.this.animateDismiss();
        }

        @Override
        public void onStateChanged(View view, int newState) {
            // State bookkeeping runs before cancel and the handle update, so currentState and
            // collapseTargetState already reflect newState when anything reacts to it.
            handleStateChange(newState);
            // Reaching state 5 finishes the close. cancel now finds the behavior already at 5 and,
            // unless the exit fade is running, performs the real cancel.
            if (newState == 5) {
                cancel();
            }
            if (BottomSheetDialogBase.this.handleBar != null) {
                BottomSheetDialogBase.this.handleBar.setState(newState);
            }
            // On pads the hover target is re-bound to the handle after each state change, because
            // the handle may have moved.
            if (BottomSheetDialogBase.this.isPad) {
                BottomSheetDialogBase.this.pointerHelper.updateTarget(BottomSheetDialogBase.this.handleBar);
                BottomSheetDialogBase.this.pointerHelper.refresh();
            }
            // State 1 hides the hover highlight so it does not follow the sheet while it moves.
            if (newState == 1) {
                BottomSheetDialogBase.this.pointerHelper.setHoverVisible(false);
            }
        }

        // Only states 3, 6 and 4 can change currentState; any other state only updates lastState.
        // For example, going from 6 to 3 sets backPressCollapse and leaves collapseTargetState at
        // 6, so a later back press returns the sheet to 6.
        private void handleStateChange(int newState) {
            if (newState == 3) {
                // A move to 3 directly from 4 is ignored unless the previous reported state was 2,
                // so currentState stays 4. This early return also skips the lastState update at
                // the end.
                if (BottomSheetDialogBase.this.currentState == 4 && BottomSheetDialogBase.this.lastState != 2) {
                    return;
                }
                // Reaching 3 as the first recorded state (currentState 0), or repeating 3, updates
                // currentState without touching collapseTargetState or backPressCollapse.
                if (newState != BottomSheetDialogBase.this.currentState && BottomSheetDialogBase.this.currentState != 0) {
                    BottomSheetDialogBase.this.backPressCollapse = true;
                    applyStateChange(newState, true);
                } else {
                    applyStateChange(newState, false);
                }
            } else if (newState == 6) {
                // Moving to 6 from 4 enables the back-press return to 4. Moving to 6 from any
                // other different state clears the flag but still records the old state.
                if (newState != BottomSheetDialogBase.this.currentState && BottomSheetDialogBase.this.currentState == 4 && BottomSheetDialogBase.this.currentState != 0) {
                    BottomSheetDialogBase.this.backPressCollapse = true;
                    applyStateChange(newState, true);
                } else if (newState != BottomSheetDialogBase.this.currentState) {
                    BottomSheetDialogBase.this.backPressCollapse = false;
                    applyStateChange(newState, true);
                } else {
                    applyStateChange(newState, false);
                }
            } else if (newState == 4) {
                // Reaching 4 always clears backPressCollapse, so the next back press behaves
                // normally, and stores the previous state.
                BottomSheetDialogBase.this.backPressCollapse = false;
                applyStateChange(newState, true);
            }
            BottomSheetDialogBase.this.lastState = newState;
        }

        // When autoPlace is true, the outgoing state is saved as collapseTargetState before
        // currentState is overwritten. For example, currentState 6 with newState 3 leaves
        // collapseTargetState at 6 and currentState at 3.
        private void applyStateChange(int newState, boolean autoPlace) {
            if (autoPlace) {
                BottomSheetDialogBase.this.collapseTargetState = BottomSheetDialogBase.this.currentState;
            }
            BottomSheetDialogBase.this.currentState = newState;
        }
    };
    public Context activityContext;
    public Context themeContext;
    public ItemConfig sheetParams;
    public boolean fitsSystemWindows;
    public BaseStateManager configHelper;
    public int lastUiMode;

    /**
     * themeContext is the caller's context when the global theme applies, otherwise the context
     * returned by ResMapManager.byRomVer. All later resource and service lookups go through
     * themeContext.
     */
    public BottomSheetDialogBase(Context context) {
        super(context, getDialogStyle());
        this.activityContext = context;
        this.themeContext = VGlobalThemeUtils.isApplyGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        this.applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        this.sheetParams = new ItemConfig();
        // The window feature has to be requested here, before any content is set on the dialog,
        // because Android rejects feature requests made after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fitsSystemWindows = false;
        this.configHelper = new BaseStateManager();
        this.configHelper.attach(this);
        // Records the uiMode at construction so onConfigurationChanged and show can tell when
        // day/night mode has changed.
        this.lastUiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * Call this after setContentView, setTitle and the button setters. It builds the title and
     * buttons from sheetParams and installs the stored content view as it is, since the resource
     * id passed is 0.
     */
    public void setupContentView() {
        super.setContentView(inflateContent(0, sheetParams.anchorView, sheetParams.layoutParams));
    }

    /**
     * Used by onCreate to give the window an accessible title, but only while touch exploration is
     * active.
     */
    public boolean isAccessibilityTouchExplore() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) this.themeContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled() &&
                accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Static because the constructor passes its result to the Dialog superclass before any field
     * exists.
     */
    public static int getDialogStyle() {
        return R.style.BottomSheetDialog;
    }

    /**
     * Inflates the container only once, and later calls return the same instance. Because of that,
     * cancelable and maxHeight reach the behavior only at creation; any later change has to be
     * pushed to the behavior directly, as setCancelable does.
     */
    private FrameLayout ensureContainer() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_dialog_container_rom14_0, null);
            coordinator = container.findViewById(R.id.coordinator);
            sheetLayout = container.findViewById(R.id.design_bottom_sheet);
            // The spot shadow color API exists only from Android P, so older versions keep the
            // default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sheetLayout.setOutlineSpotShadowColor(themeContext.getResources().
                        getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            }
            behavior = VBottomSheetBehavior.from(sheetLayout);
            // The state callback has to be registered before the sheet can change state, or the
            // state history would miss the first changes.
            behavior.addBottomSheetCallback(stateCallback);
            behavior.setHideable(cancelable);
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (responsiveState != null) {
                behavior.setResponsiveState(responsiveState);
            }
            behavior.setSaveFlags(0);
        }
        return container;
    }

    /**
     * Re-applies colors and backgrounds to whichever title views exist, and skips views that are
     * still null. Calling it before setupTitleArea therefore changes nothing. The title color
     * comes from the passed resources, while the description and custom button drawables always
     * come from themeContext.
     */
    public final void applyTheme(Resources resources) {
        if (titleText != null) {
            titleText.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionView != null) {
            // The description color depends on the style: both the Fos15 style and the Rom15 style
            // use the rom15 color, and every other style uses the rom14 color.
            if (RomVersionChecker.isFos15Style(themeContext) || RomVersionChecker.isRom15Style(themeContext)) {
                descriptionView.setTextColor(themeContext.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionView.setTextColor(themeContext.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }

        }

        if (handleBar != null) {
            if (RomVersionChecker.isRomStyle(themeContext)) {
                handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }

        }
        if (closeButton != null) {
            // A tint set through setExitIconTint is re-applied first, so a theme refresh does not
            // bring back the untinted icon.
            if (exitIconTinted) {
                setExitIconTint(exitIconTint);
            } else if (RomVersionChecker.isRomStyle(themeContext)) {
                int res = R.drawable.torviria_sheet_exit_rom15_0;
                // The rom14 icon is chosen only when isRom14 holds and the merged version is at
                // most 14.0. A merged version of 14.5, for example, keeps the rom15 icon.
                if (RomVersionChecker.isRom14() && VRomVersionUtils.getMergedRomVersion(themeContext) <= 14.0f) {
                    res = R.drawable.torviria_sheet_exit_rom14_0;
                } else {
                    if (RomVersionChecker.isRom15Style(themeContext)) {
                        // In the Rom15 style the close icon is resized to 30 dp square by changing
                        // its layout params, not its drawable.
                        ViewGroup.LayoutParams params = closeButton.getButtonIcon().getLayoutParams();
                        params.width = VPixelUtils.dp2Px(30.0f);
                        params.height = VPixelUtils.dp2Px(30.0f);
                        closeButton.getButtonIcon().setLayoutParams(params);
                    }
                }
                if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                    closeButton.setBackground(resources.getDrawable(res));
                } else {
                    // Only the domestic style 16 draws the close button as a symbol, and res
                    // serves as its fallback drawable. Other styles set res as the background
                    // directly.
                    if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                        applyButtonSymbol(closeButton, 1060978,
                                SymbolType.VTOOLBAR_ICON_SLIDE, ColorType.ICON_G2, res, Color.TRANSPARENT);
                    } else {
                        closeButton.setBackground(resources.getDrawable(res));
                    }
                }

            } else if (RomVersionChecker.isFos15Style(themeContext)) {
                closeButton.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos15_0));
            } else {
                closeButton.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos14_0));
            }
        }

        if (mainButton != null) {
            // An explicit mainButtonRes takes priority. Otherwise a symbol is drawn only when both
            // textAppearance and symbolSize are non-zero; symbolSize is the drawable resource id
            // and textAppearance the symbol code.
            if (sheetParams.mainButtonRes != 0) {
                mainButton.setBackground(themeContext.getResources().getDrawable(sheetParams.mainButtonRes));
            } else if (sheetParams.textAppearance != 0 && sheetParams.symbolSize != 0) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                    mainButton.setBackground(resources.getDrawable(sheetParams.symbolSize));
                } else {
                    if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                        applyButtonSymbol(mainButton,
                                sheetParams.textAppearance,
                                sheetParams.symbolType,
                                sheetParams.colorType,
                                sheetParams.symbolSize, Color.TRANSPARENT);
                    } else {
                        mainButton.setBackground(resources.getDrawable(sheetParams.symbolSize));
                    }
                }

            }
        }
        if (secondaryButton != null) {

            // Same order for the secondary button: minHeight is the explicit drawable resource,
            // count is the symbol code, and titleTextSize is the fallback drawable.
            if (sheetParams.minHeight != 0) {
                secondaryButton.setBackground(themeContext.getResources().getDrawable(sheetParams.minHeight));
            } else if (sheetParams.count != 0 && sheetParams.titleTextSize != 0) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(themeContext)) {
                    secondaryButton.setBackground(resources.getDrawable(sheetParams.titleTextSize));
                } else {
                    if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                        applyButtonSymbol(secondaryButton,
                                sheetParams.count,
                                sheetParams.endSymbolType,
                                sheetParams.endColorType,
                                sheetParams.titleTextSize, Color.TRANSPARENT);
                    } else {
                        secondaryButton.setBackground(resources.getDrawable(sheetParams.titleTextSize));
                    }
                }

            }
        }
    }

    /**
     * Builds the final view tree. It makes sure the container exists, inflates resId only when no
     * view is given, builds and themes the title area, and then refills sheetLayout with the title
     * followed by the content. The return value is always the container, never the content view.
     */
    public final View inflateContent(int resId, View view, ViewGroup.LayoutParams layoutParams) {
        ensureContainer();
        CoordinatorLayout coordinatorLayout = container.findViewById(R.id.coordinator);
        if (resId != 0 && view == null) {
            view = getLayoutInflater().inflate(resId, coordinatorLayout, false);
        }
        setupTitleArea();
        applyTheme(themeContext.getResources());
        sheetLayout.setBackgroundCardStyle(cardStyleEnabled);
        sheetLayout.refreshBackground();
        // Clears every child first, so a second call replaces the earlier title and content
        // instead of stacking them.
        sheetLayout.removeAllViews();
        if (titleLayout != null) {
            sheetLayout.addView(titleLayout);
        }
        // Without layoutParams, the content is added with the parent's default params.
        if (layoutParams == null) {
            sheetLayout.addView(view);
        } else {
            sheetLayout.addView(view, layoutParams);
        }
        // A click outside the sheet cancels only when the dialog is cancelable, showing, and set
        // to close on outside touch; that setting comes from the setter or, failing that, from the
        // theme.
        if (!touchOutsideDisabled) {
            touchOutside = coordinatorLayout.findViewById(R.id.touch_outside);
            touchOutside.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (cancelable && isShowing() && isCloseOnTouchOutside()) {
                        cancel();
                    }
                }
            });
        }

        // Exposes a dismiss action to accessibility services only while the dialog is cancelable.
        // Performing the action calls cancel, which plays the same close sequence as a swipe.
        ViewCompat.setAccessibilityDelegate(sheetLayout, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // Consumes every touch that lands on the sheet itself, so those touches are not passed on
        // to the views behind it.
        sheetLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    /**
     * Returns true only when responsiveEnabled is set, a state is present, its width type is 1 or
     * 4, and its device type is 128. A width type of 2, for example, keeps the title visible.
     */
    private boolean shouldHideTitle(ResponsiveState state) {
        return responsiveEnabled && state != null &&
                (state.isWidthType(1) || state.isWidthType(4)) &&
                state.getDeviceType() == 128;
    }

    /**
     * Calls View.setNightMode through reflection because it is not public API. If the lookup or
     * the call fails, the exception is ignored and the view keeps its current mode.
     */
    private void setViewNightMode(View view, int nightMode) {
        try {
            Class viewClz = Class.forName("android.view.View");
            Method targetMethod = viewClz.getDeclaredMethod("setNightMode", int.class);
            targetMethod.setAccessible(true);
            targetMethod.invoke(view, nightMode);
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when the global animator duration scale parses to exactly 0. A missing
     * setting (null) or text that cannot be parsed throws inside the try and yields false, so the
     * enter animation still runs.
     */
    public final boolean getEnterAnimatorDurationZeroCheck() {
        String animatorDurationScale = Settings.Global.getString(
                this.themeContext.getContentResolver(), "animator_duration_scale");
        try {
            return Float.parseFloat(animatorDurationScale) == 0.0f;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only stores the values. They take effect the next time setupTitleArea runs, and are used by
     * applyTheme.
     */
    public void setMainButtonAction(int resId, ItemListener itemListener) {
        this.sheetParams.mainButtonRes = resId;
        this.sheetParams.clickListener = itemListener;
    }

    @Override
    public void onLowMemory() {
    }

    public void setAutoDim(boolean autoDim) {
        this.autoDim = autoDim;
    }

    /**
     * Creates the container as a side effect when needed, so callers always get a non-null
     * behavior.
     */
    public VBottomSheetBehavior getBehavior() {
        if (this.behavior == null) {
            ensureContainer();
        }
        return this.behavior;
    }

    public VHotspotButton getCloseButton() {
        return this.closeButton;
    }

    public VHotspotButton getMainButton() {
        return this.mainButton;
    }

    /**
     * Fades the scrim from its current alpha to 0 over 300 ms and then cancels the dialog. A
     * second call during the fade returns at once, and a running enter fade is cancelled first so
     * only one animator writes scrimAlpha.
     */
    public void animateDismiss() {
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return;
        }
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        if (!skipDimAnim) {
            exitAnimator = ValueAnimator.ofInt(scrimAlpha, 0);
            exitAnimator.setDuration(300);
            exitAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value is read from exitAnimator rather than from the animation argument.
                    // Both refer to the same animator, and the update also writes scrimAlpha for
                    // later fades.
                    scrimAlpha = (Integer) exitAnimator.getAnimatedValue();
                    backgroundDrawable.setAlpha(scrimAlpha);
                }
            });
            exitAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // exitAnimating is cleared before cancel is called, so cancel's final branch
                    // is allowed to run the real cancel.
                    exitAnimating = false;
                    if (isShowing()) {
                        cancel();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    exitAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            exitAnimator.start();
        }
    }

    /**
     * Closes in two passes. If the behavior is not at state 5, it only asks the behavior to go
     * there. The state callback then calls cancel again, and with the behavior at 5 and no exit
     * fade running, the sheet is hidden and the dialog really cancels.
     */
    @Override
    public void cancel() {
        if (!this.attached) {
            return;
        }
        // On ROM 15 or later running Android 15 or later, a refresh-rate request is held during
        // the close and released after 650 ms.
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final long id = RefreshRateRequester.acquire("Animation", "VSheetDialogExit for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
            VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + id);
            // An id of -1 means the request was not granted, so no release is scheduled.
            if (id != -1) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(id);
                    }
                }, 650);
            }
        }
        VBottomSheetBehavior behavior = getBehavior();
        if (behavior.state != 5) {
            behavior.setState(5);
        } else if (!exitAnimating) {
            sheetLayout.setVisibility(View.INVISIBLE);
            getBehavior().setContentVisibility(View.INVISIBLE);
            super.cancel();
        }
        // A closing sheet has no earlier state to return to, so the back-press return is cleared
        // on every pass.
        this.backPressCollapse = false;
    }

    /**
     * Closes at once with no slide or fade. The scrim is reset to 0 so a reopened dialog fades in
     * from transparent.
     */
    @Override
    public void dismiss() {
        if (!this.attached) {
            return;
        }
        sheetLayout.setVisibility(View.INVISIBLE);
        getBehavior().setContentVisibility(View.INVISIBLE);
        this.scrimAlpha = 0;
        this.backgroundDrawable.setAlpha(0);
        super.dismiss();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Hover events from pointer devices go to pointerHelper only on pads and only while the
        // sheet is not being dragged. The superclass still receives every event.
        if (isPad && !getBehavior().isDragging() && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                    pointerHelper.onGenericMotionEvent(ev);
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same filter for touch events: down, move, cancel and up reach pointerHelper, and every
        // event still goes to the superclass.
        if (isPad && !getBehavior().isDragging() && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pointerHelper.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        this.responsiveState = state;
        if (behavior != null) {
            behavior.setResponsiveState(state);
        }
    }

    /**
     * Hides the title and description with INVISIBLE when shouldHideTitle matches, which keeps the
     * title bar's height, and shows them again otherwise. Nothing changes while no title layout
     * exists.
     */
    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState state, boolean isConfigChanged) {
        this.responsiveState = state;
        VLogUtils.d("VBottomSheetDialog", "onResponsiveLayout");
        if (behavior != null) {
            behavior.setResponsiveState(state);
        }
        if (titleLayout != null) {
            if (shouldHideTitle(state)) {
                if (this.titleText != null) {
                    this.titleText.setVisibility(View.INVISIBLE);
                }
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (this.titleText != null) {
                    this.titleText.setVisibility(View.VISIBLE);
                }
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(themeContext);
    }

    /**
     * Sets attached, which cancel and dismiss require. On API 30 or later, the container and
     * coordinator fit system windows exactly when fitsSystemWindows is false, and only the true
     * case continues to the navigation-bar setup below.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final boolean shouldFit = fitsSystemWindows;
            if (container != null) {
                container.setFitsSystemWindows(!shouldFit);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!shouldFit);
            }
            if (!shouldFit) {
                return;
            }
            // Lay the content out behind the navigation bar
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Stable, hide-navigation layout is always added; the light-navigation-bar flag is
            // added only when lightNavBar is true.
            flags |= lightNavBar ?
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR :
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * Handles three cases. A non-cancelable sheet whose close button is GONE collapses to 4 first
     * and closes only on a press made from 4. If a move up was recorded, the sheet returns to
     * collapseTargetState; for example, after 6 then 3 it goes back to 6. Otherwise the dialog
     * uses the default behavior.
     */
    @Override
    public void onBackPressed() {
        VLogUtils.d("VBottomSheetDialog", "onBackPressed" + backPressCollapse + currentState);
        if (closeButton != null && closeButton.getVisibility() == View.GONE && !cancelable) {
            if (getBehavior().getState() != 4) {
                getBehavior().setState(4);
            } else {
                super.onBackPressed();
            }
        } else if (backPressCollapse && currentState != 4) {
            getBehavior().setState(collapseTargetState);
            backPressCollapse = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always forwards the change to configHelper. Only a ui-mode change with autoDim set refreshes
     * the background, blur, theme and scrim. The clip-to-outline update runs on every change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.configHelper.onConfigurationChanged(newConfig);
        int currentUiMode = newConfig.uiMode;
        if (autoDim && lastUiMode != currentUiMode) {
            lastUiMode = currentUiMode;
            Resources resources = themeContext.getResources();
            if (sheetLayout != null) {
                sheetLayout.refreshBackground();
                if (this.blurEnabled) {
                    if (this.blurNightModeSet) {
                        sheetLayout.setBlurNightMode(this.blurNightMode);
                    }
                    if (this.blurContentSet) {
                        sheetLayout.setBlurContentType(this.blurContentType);
                    }
                    sheetLayout.setBlurWindow(true);
                    sheetLayout.setBlurType(this.blurType);
                    // Using behavior without a null check here relies on ensureContainer, which
                    // creates sheetLayout and behavior together.
                    sheetLayout.setBlurAutoClipToOutline(behavior.isBlurClipToOutline());
                    sheetLayout.setBlurEnable(this.blurEnabled);
                }
            }
            applyTheme(resources);
            if (!this.skipDimAnim && this.backgroundDrawable != null) {
                float alphaToUse = (VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f);
                // The scrim is scaled by 256 and truncated: 0.6 at night gives 153 and 0.3 by day
                // gives 76.
                this.scrimAlpha = (int) (alphaToUse * 256);
                this.backgroundDrawable.setAlpha(this.scrimAlpha);
            }
        }
        if (sheetLayout != null) {
            sheetLayout.updateClipToOutline(behavior.isBlurClipToOutline());
        }
    }

    /**
     * Sets up the window before it is shown. The status bar is made transparent, an accessible
     * title is set, optional edge-to-edge layout is applied, and size, soft input, gravity and the
     * scrim background come from the fields. Pointer highlighting is then set up on pads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isAccessibilityTouchExplore()) {
                if (!VStringUtils.isEmpty(this.customTitle)) {
                    window.setTitle(this.customTitle);
                } else {
                    // The platform title string is looked up by name; getIdentifier returns 0 when
                    // it does not exist, and then no title is set.
                    int identifier = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                    if (identifier != 0) {
                        window.setTitle(getContext().getString(identifier));
                    }
                }
            }
            if (edgeToEdge) {
                this.sheetLayout.enableEdgeToEdge();
                getBehavior().enableEdgeToEdge();
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            getBehavior().setImmersive(this.fitsSystemWindows);
            getBehavior().setPeekEnabled(this.peekEnabled);
            // Size, soft input mode and gravity come from the fields. A gravity of -1 keeps the
            // window's default.
            window.setLayout(this.windowWidth, this.windowHeight);
            window.setSoftInputMode(this.softInputMode);
            if (this.gravity != -1) {
                window.setGravity(this.gravity);
            }
            // Platform dimming and window animations are turned off because the scrim drawable and
            // the spring do both jobs. Leaving them on would darken the screen twice and animate
            // the window twice.
            window.setDimAmount(0f);
            window.setWindowAnimations(0);
            // The scrim starts fully transparent so the fade in onStart begins at 0.
            backgroundDrawable.setAlpha(0);
            window.setBackgroundDrawable(this.backgroundDrawable);
            isPad = VDeviceUtils.isPad();
            if (isPad) {
                pointerHelper.attach((ViewGroup) window.getDecorView(), themeContext);
                // The three lists are matched by index: the handle gets size 60 and radius 20, and
                // the close, main and secondary buttons each get 36 and 36.
                List<View> viewList = new ArrayList<>();
                List<Integer> sizeList = new ArrayList<>();
                List<Integer> borderRadiusList = new ArrayList<>();
                viewList.add(handleBar);
                viewList.add(closeButton);
                viewList.add(mainButton);
                viewList.add(secondaryButton);
                sizeList.add(60);
                sizeList.add(36);
                sizeList.add(36);
                sizeList.add(36);
                borderRadiusList.add(20);
                borderRadiusList.add(36);
                borderRadiusList.add(36);
                borderRadiusList.add(36);
                pointerHelper.setTargets(this.titleContainer, viewList, sizeList, borderRadiusList, 8);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    /**
     * Turns blur off when RomVersionChecker reports it disabled, registers the callbacks, resets a
     * hidden behavior to state 4, applies the blur settings, and then either schedules the spring
     * entry or shows the sheet immediately.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (RomVersionChecker.isBlurDisabled()) {
            blurEnabled = false;
        }
        if (this.registerCallbacks && themeContext != null && this.themeContext.getApplicationContext() != null) {
            this.themeContext.registerComponentCallbacks(this);
        }
        // A dialog shown again after being hidden still has its behavior at state 5. Resetting to
        // 4 without animation lets the sheet open again.
        if (this.behavior != null && this.behavior.getState() == 5) {
            this.behavior.setStateWithoutAnimation(4);
        }
        if (this.sheetLayout != null) {
            if (this.blurEnabled) {
                if (this.blurNightModeSet) {
                    this.sheetLayout.setBlurNightMode(this.blurNightMode);
                }
                if (this.blurContentSet) {
                    this.sheetLayout.setBlurContentType(this.blurContentType);
                }
                sheetLayout.setBlurWindow(true);
                sheetLayout.setBlurType(this.blurType);
                sheetLayout.setBlurAutoClipToOutline(behavior.isBlurClipToOutline());
                sheetLayout.setBlurEnable(this.blurEnabled);
            }
            // The sheet animates in unless the system animator scale is 0 or skipEnterAnimation is
            // set; both cases take the immediate path below.
            if (!getEnterAnimatorDurationZeroCheck() && !skipEnterAnimation) {
                this.sheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the entry is set up only once, on the
                        // first layout after onStart.
                        sheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Starting at parentHeight minus top puts the sheet's top edge on the
                        // parent's bottom edge. For example, a parent of 2400 and a top of 1400
                        // start the spring at 1000, and it settles at 0.
                        int parentHeight = ((View) sheetLayout.getParent()).getHeight();
                        int top = sheetLayout.getTop();
                        BottomSheetDialogBase.this.springAnimator = new ShareLocationView(sheetLayout, SpringAnimator.TRANSLATION_Y, 0f);
                        BottomSheetDialogBase.this.springAnimator.setStartValue(parentHeight - top);
                        BottomSheetDialogBase.this.springAnimator.getSpring().setStiffness(800.0f);
                        BottomSheetDialogBase.this.springAnimator.getSpring().setDampingRatio(1.1f);
                        BottomSheetDialogBase.this.springAnimator.addUpdateListener(new SpringAnimator.OnUpdateListener() {

                            @Override
                            public void onAnimationUpdate(SpringAnimator animator, float currentTranslationY, float velocity) {
                                // Slide listeners receive the visual top (layout top plus
                                // translation), so anything tracking the slide follows the spring.
                                getBehavior().dispatchOnSlide(
                                        (int) (sheetLayout.getTop() + currentTranslationY));
                                // The sheet and its content become visible on the first spring
                                // frame, not earlier, so they never appear before sliding.
                                if (sheetLayout.getVisibility() != View.VISIBLE) {
                                    sheetLayout.setVisibility(View.VISIBLE);
                                    getBehavior().setContentVisibility(View.VISIBLE);
                                }
                            }
                        });
                        BottomSheetDialogBase.this.springAnimator.addEndListener(new SpringAnimator.OnEndListener() {

                            @Override
                            public void onAnimationEnd(SpringAnimator animation, boolean isCanceled, float value, float velocity) {
                                // Runs whether the spring finished or was cancelled, because
                                // isCanceled is not checked, so the behavior is always told the
                                // sheet opened.
                                getBehavior().notifyOpened();
                                if (BottomSheetDialogBase.this.isPad) {
                                    if (handleBar != null) {
                                        pointerHelper.updateTarget(handleBar);
                                    }
                                    pointerHelper.refresh();
                                }
                            }
                        });
                        // The translation is applied at once, so the sheet is already below the
                        // visible area before the posted start runs.
                        sheetLayout.setTranslationY(parentHeight - top);
                        boolean shouldStartEnter = false;
                        if (!skipDimAnim) {
                            float targetAlpha = autoDim ? (VThemeIconUtils.isNightMode(BottomSheetDialogBase.this.themeContext)
                                    ? 0.6f : 0.3f) : dimAlpha;
                            // The fade goes from the current scrimAlpha to the target scaled by
                            // 256, such as 76 by day with autoDim, and starts 50 ms after the
                            // spring.
                            enterAnimator = ValueAnimator.ofInt(scrimAlpha, (int) (targetAlpha * 256));
                            enterAnimator.setDuration(300);
                            float[] controlPoints = {0.25f, 0.1f, 0.25f, 1.0f};
                            enterAnimator.setInterpolator(new PathInterpolator(controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3]));
                            enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    scrimAlpha = (Integer) enterAnimator.getAnimatedValue();
                                    backgroundDrawable.setAlpha(scrimAlpha);
                                }
                            });
                            BottomSheetDialogBase.this.enterAnimator.setStartDelay(50);
                            shouldStartEnter = true;
                        }

                        // A refresh-rate request covers the entry on ROM 15 with Android 15, or on
                        // versions above Vos 6.0, and is released after 650 ms when it was
                        // granted.
                        if ((VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) || VRomVersionUtils.isGreaterThanVos6_0(BottomSheetDialogBase.this.themeContext)) {
                            final long id = RefreshRateRequester.acquire("Animation", "VSheetDialogEnter for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
                            VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + id);
                            if (id != -1) {
                                BottomSheetDialogBase.this.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RefreshRateRequester.release(id);
                                    }
                                }, 650);
                            }
                        }
                        final boolean startEnter = shouldStartEnter;
                        // Both animations start in a posted runnable, after the current layout
                        // pass has ended.
                        sheetLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                springAnimator.start();
                                if (startEnter) {
                                    enterAnimator.start();
                                }
                            }
                        });
                    }
                });
                // Forces a layout so the global layout listener above is sure to fire.
                this.sheetLayout.requestLayout();
            } else {
                // This path skips animation: it reports the sheet as opened, shows it, and sets
                // the scrim straight to its target alpha.
                getBehavior().notifyOpened();
                sheetLayout.setVisibility(View.VISIBLE);
                getBehavior().setContentVisibility(View.VISIBLE);
                if (!skipDimAnim) {
                    float targetAlpha = autoDim ? (VThemeIconUtils.isNightMode(themeContext) ? 0.6f : 0.3f) : dimAlpha;
                    scrimAlpha = (int) (targetAlpha * 256);
                    backgroundDrawable.setAlpha(scrimAlpha);
                }
            }
        }
    }

    /**
     * Uses the same condition as onStart, so callbacks are unregistered exactly when they were
     * registered.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.registerCallbacks && themeContext != null && this.themeContext.getApplicationContext() != null) {
            this.themeContext.unregisterComponentCallbacks(this);
        }
    }

    /**
     * With a scrim that is never animated, touch-outside disabled and an Activity as owner,
     * touches that reach the dialog are passed to the activity, so the page underneath keeps
     * working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((this.activityContext instanceof Activity) && skipDimAnim && this.touchOutsideDisabled) {
            return ((Activity) this.activityContext).dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Updates the behavior only when the value actually changes and the behavior already exists;
     * otherwise ensureContainer applies the value when it creates the behavior.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (this.cancelable != flag) {
            this.cancelable = flag;
            if (behavior != null) {
                behavior.setHideable(flag);
            }
        }
    }

    /**
     * Turning on touch-outside cancel also sets the local cancelable flag to true, and marks the
     * value as known so isCloseOnTouchOutside no longer reads the theme.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        this.windowAttrsRead = true;
    }

    /**
     * Reads windowCloseOnTouchOutside from the theme only once, defaults it to true, and caches
     * the result.
     */
    public boolean isCloseOnTouchOutside() {
        if (!this.windowAttrsRead) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{
                    android.R.attr.windowCloseOnTouchOutside
            });
            this.canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            this.windowAttrsRead = true;
        }
        return this.canceledOnTouchOutside;
    }

    /**
     * Tints the neutral rom14 exit drawable and installs it. It records the color so applyTheme
     * re-applies it. On the domestic style 16, when a main-button symbol code is set, it also
     * redraws that symbol in the same color. Nothing happens while the close button does not
     * exist.
     */
    public void setExitIconTint(int color) {
        if (closeButton != null) {
            VectorDrawable closeBackgroundNormal = (VectorDrawable) this.themeContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (closeBackgroundNormal != null) {
                closeBackgroundNormal.setTint(color);
                closeButton.setBackground(closeBackgroundNormal);
                exitIconTinted = true;
                exitIconTint = color;

                if (sheetParams.textAppearance != 0) {
                    if (VRomVersionUtils.isDomesticStyle16(themeContext)) {
                        applyButtonSymbol(mainButton,
                                sheetParams.textAppearance,
                                sheetParams.symbolType,
                                sheetParams.colorType,
                                sheetParams.symbolSize,
                                color);
                    }
                }
            }
        }
    }

    /**
     * Replaces the default close handler: the caller's listener runs first, and the dialog is then
     * cancelled if it is still showing. This has an effect only after setupTitleArea has created
     * the close button.
     */
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (isShowing()) {
                        cancel();
                    }
                }
            });
        }
    }

    public void setOnBackPressedListener(BackPressedListener listener) {
    }

    /**
     * A resource id of 0 is ignored, which leaves any earlier stored view in place.
     */
    @Override
    public void setContentView(int layoutResId) {
        if (layoutResId != 0) {
            // Only stores the view, inflated against the coordinator, which ensureContainer
            // creates first. setupContentView installs it.
            ensureContainer();
            this.sheetParams.anchorView = getLayoutInflater().inflate(layoutResId, this.coordinator, false);
        }
    }

    /**
     * Only stores the view and params. Nothing appears until setupContentView builds the tree.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        sheetParams.anchorView = view;
        sheetParams.layoutParams = params;
    }

    /**
     * The string is resolved immediately through themeContext, so it uses that context's locale
     * and resources.
     */
    @Override
    public void setTitle(int titleId) {
        this.sheetParams.title = this.themeContext.getString(titleId);
    }

    /**
     * When reloadOnUiChange is set and the ui mode changed while the dialog was hidden, the
     * background and theme are refreshed after the window is shown.
     */
    @Override
    public void show() {
        super.show();
        VLogUtils.i("VBottomSheetDialog", "bottomsheetdialog show");
        if (reloadOnUiChange && themeContext.getResources().getConfiguration().uiMode != lastUiMode) {
            Resources resources = themeContext.getResources();
            lastUiMode = themeContext.getResources().getConfiguration().uiMode;
            if (sheetLayout != null) {
                sheetLayout.refreshBackground();
                applyTheme(resources);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        this.sheetParams.anchorView = view;
    }

    /**
     * Chooses the title layout in this order: the caller's contentView, then footerView wrapped in
     * a subtitle container, then one of the built-in layouts. Only the built-in path finds and
     * wires the title, buttons, divider, close button and accessibility text. Every layout
     * reaching that path has to contain those ids, because several of them are used without null
     * checks.
     */
    public final void setupTitleArea() {
        if (sheetParams.contentView != null) {
            if (titleLayout == null) {
                // An existing titleLayout is kept, so a caller-supplied header is installed only
                // on the first call.
                titleLayout = sheetParams.contentView;
            }
        } else if (sheetParams.footerView != null) {
            // This branch inflates a new layout on every call, unlike the other two, and sets the
            // handle as it does below.
            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0, null, false);
            ViewGroup subtitleContainer = titleLayout.findViewById(R.id.subtitle_container);
            subtitleContainer.addView(sheetParams.footerView);
            handleBar = titleLayout.findViewById(R.id.drag_hot);
            if (handleHidden) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleClickMode == 1) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateAnimated(3);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().setStateAnimated(4);
                        }
                        return;
                    }
                }
            });
        } else {
            if (titleLayout == null) {
                // descriptionMode 1 with a summary uses the centered layout that shows the summary
                // under the title.
                if (sheetParams.summary != null && descriptionMode == 1) {
                    titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_description_rom14_0, null, false);
                    descriptionView = titleLayout.findViewById(R.id.sheet_dialog_sub_title);
                    descriptionView.setText(sheetParams.summary);
                } else if (sheetParams.icon == null && sheetParams.iconRes == 0 && sheetParams.summary == null) {
                    if (sheetParams.titleGravity == 0) {
                        if (RomVersionChecker.isRomStyle(themeContext)) {
                            // In the Rom style with no gravity set, the title is centered when
                            // either button has no configuration at all, and left-aligned only
                            // when both buttons have one.
                            if ((sheetParams.mainButtonDrawable == null && sheetParams.mainButtonRes == 0
                                    && sheetParams.textAppearance == 0) ||
                                    (sheetParams.secondaryButtonDrawable == null
                                            && sheetParams.minHeight == 0 && sheetParams.count == 0)) {
                                titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            } else {
                                titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            }
                        } else if (RomVersionChecker.isFos15Style(themeContext)) {
                            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);

                        } else {
                            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);

                        }
                    } else {
                        if (RomVersionChecker.isRomStyle(themeContext)) {
                            // An explicit LEFT or START gravity gives the left layout; any other
                            // non-zero gravity centers the title.
                            if (sheetParams.titleGravity == Gravity.LEFT || sheetParams.titleGravity == Gravity.START) {
                                titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                            } else {
                                titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                            }
                        } else if (RomVersionChecker.isFos15Style(themeContext)) {
                            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);

                        } else {
                            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);

                        }
                    }

                } else {
                    // An icon, an icon resource or a summary selects the layout with an image on
                    // the left, and night-mode handling is disabled for its image and description.
                    if (RomVersionChecker.isRomStyle(themeContext)) {
                        titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_rom14_0, null, false);
                    } else {
                        titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_fos15_0, null, false);

                    }

                    titleImage = titleLayout.findViewById(R.id.sheet_dialog_title_image);
                    VReflectionUtils.setNightMode(titleImage, 0);
                    descriptionView = titleLayout.findViewById(R.id.sheet_dialog_title_description);
                    VReflectionUtils.setNightMode(descriptionView, 0);
                    VTextWeightUtils.setTextWeight55(descriptionView);

                }

            }
            titleStyle = 19;

            titleContainer = titleLayout.findViewById(R.id.sheet_dialog_title_container);
            buttonContainer = titleLayout.findViewById(R.id.sheet_btn);
            handleBar = titleLayout.findViewById(R.id.drag_hot);

            if (handleHidden) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleClickMode == 1) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateAnimated(3);
                        } else if (getBehavior().getState() == 3) {
                            getBehavior().setStateAnimated(4);
                        }
                        return;
                    }
                }
            });
            // Links the handle to the behavior so it can follow and drive the sheet's state.
            handleBar.setBehavior(getBehavior());
            this.divider = titleLayout.findViewById(R.id.divider);

            this.divider.setFollowColor(false);
            VRomVersionUtils.getMergedRomVersion(themeContext);

            mainButton = titleLayout.findViewById(R.id.sheet_dialog_main_button);

            secondaryButton = titleLayout.findViewById(R.id.sheet_dialog_secondary_button);

            this.closeButton = titleLayout.findViewById(R.id.sheet_dialog_close_button);
            this.titleText = titleLayout.findViewById(R.id.sheet_dialog_title);
            // Overseas builds use a custom weight of 500 for the title; all other builds use
            // weight 60.
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(this.titleText, 500);

            } else {
                VTextWeightUtils.setTextWeight60(this.titleText);

            }

            // Text sizes are in sp: the Rom15 style uses 17 for the title and 12 for the
            // description, and other Rom styles use 16 and 11.
            if (RomVersionChecker.isRomStyle(themeContext)) {
                if (RomVersionChecker.isRom15Style(themeContext)) {
                    this.titleText.setTextSize(17.0f);
                    if (descriptionView != null) {
                        descriptionView.setTextSize(12.0f);
                    }
                } else {
                    this.titleText.setTextSize(16.0f);
                    if (descriptionView != null) {
                        descriptionView.setTextSize(11.0f);
                    }
                }
            }
            VReflectionUtils.setNightMode(titleText, 0);
            setViewNightMode(this.closeButton, 0);

            this.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isShowing()) {
                        cancel();
                    }
                }
            });

            // The close button announces the platform's dismiss string when that identifier
            // resolves to a positive id.
            int descriptionId = VGlobalThemeUtils.getGlobalIdentifier(themeContext, "dismiss_action", "string", "android");
            if (descriptionId > 0) {
                this.closeButton.setContentDescription(getContext().getString(descriptionId));
            }

            if (this.handleBar != null) {
                // The handle's accessibility text prefers label and falls back to title; it stays
                // unset when both are null.
                if (sheetParams.label != null) {
                    handleBar.setContentDescription(sheetParams.label);
                } else {
                    if (sheetParams.title != null) {
                        handleBar.setContentDescription(sheetParams.title);
                    }
                }
            }
            if (this.sheetParams.title != null && this.titleText != null) {
                this.titleText.setText(sheetParams.title);
            }
            if (this.sheetParams.summary != null && this.descriptionView != null) {
                descriptionView.setText(sheetParams.summary);
            }
            // When both icon and iconRes are set, iconRes is applied last and its background wins.
            if (this.sheetParams.icon != null && this.titleImage != null) {
                this.titleImage.setVisibility(View.VISIBLE);
                this.titleImage.setBackground(sheetParams.icon);
            }
            if (this.sheetParams.iconRes != 0 && this.titleImage != null) {
                this.titleImage.setVisibility(View.VISIBLE);
                this.titleImage.setBackgroundResource(sheetParams.iconRes);
            }
            // The main button checks are applied in order, so later ones override earlier ones:
            // drawable, then symbol or symbolSize background, then mainButtonRes. Each click goes
            // to sheetParams.clickListener.
            if (this.sheetParams.mainButtonDrawable != null) {
                if (this.mainButton != null) {
                    this.mainButton.setVisibility(View.VISIBLE);
                    this.mainButton.setBackground(sheetParams.mainButtonDrawable);
                    this.mainButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (sheetParams.clickListener != null) {
                                sheetParams.clickListener.onSelected((a_2) BottomSheetDialogBase.this);
                            }
                        }
                    });
                }
            }
            if ((sheetParams.textAppearance != 0) && (sheetParams.symbolSize != 0)
                    && this.mainButton != null && VRomVersionUtils.isDomesticStyle16(themeContext)) {
                this.mainButton.setVisibility(View.VISIBLE);
                applyButtonSymbol(mainButton,
                        sheetParams.textAppearance,
                        sheetParams.symbolType,
                        sheetParams.colorType,
                        sheetParams.symbolSize, Color.TRANSPARENT);
                mainButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (sheetParams.clickListener != null) {
                            sheetParams.clickListener.onSelected((a_2) BottomSheetDialogBase.this);
                        }
                    }
                });
            } else if (this.sheetParams.symbolSize != 0 && this.mainButton != null) {
                mainButton.setVisibility(View.VISIBLE);
                this.mainButton.setBackgroundResource(sheetParams.symbolSize);
            }
            if (this.sheetParams.mainButtonRes != 0 && this.mainButton != null) {
                this.mainButton.setVisibility(View.VISIBLE);
                this.mainButton.setBackgroundResource(sheetParams.mainButtonRes);
                this.mainButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (sheetParams.clickListener != null) {
                            sheetParams.clickListener.onSelected((a_2) BottomSheetDialogBase.this);
                        }
                    }
                });
            }
            // The secondary button follows the same order with its own fields, and its clicks call
            // sheetParams.longClickListener.
            if (this.sheetParams.secondaryButtonDrawable != null) {
                if (this.secondaryButton != null) {
                    this.secondaryButton.setVisibility(View.VISIBLE);
                    this.secondaryButton.setBackground(sheetParams.secondaryButtonDrawable);
                    this.secondaryButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (sheetParams.longClickListener != null) {
                                sheetParams.longClickListener.onSelected((a_2) BottomSheetDialogBase.this);
                            }
                        }
                    });
                }
            }
            if ((sheetParams.count != 0) && (sheetParams.titleTextSize != 0)
                    && this.secondaryButton != null && VRomVersionUtils.isDomesticStyle16(themeContext)) {
                this.secondaryButton.setVisibility(View.VISIBLE);
                applyButtonSymbol(secondaryButton,
                        sheetParams.count,
                        sheetParams.endSymbolType,
                        sheetParams.endColorType,
                        sheetParams.titleTextSize, Color.TRANSPARENT);
                secondaryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (sheetParams.longClickListener != null) {
                            sheetParams.longClickListener.onSelected((a_2) BottomSheetDialogBase.this);
                        }
                    }
                });
            } else if (this.sheetParams.titleTextSize != 0 && this.secondaryButton != null) {
                secondaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setBackgroundResource(sheetParams.titleTextSize);
            }
            if (this.sheetParams.minHeight != 0 && this.secondaryButton != null) {
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setBackgroundResource(sheetParams.minHeight);
                this.secondaryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (sheetParams.longClickListener != null) {
                            sheetParams.longClickListener.onSelected((a_2) BottomSheetDialogBase.this);
                        }
                    }
                });
            }
            // With a summary and an image, a title longer than 8 characters centers the image
            // vertically. "Settings" (8 characters) keeps the default position, while "Location!"
            // (9 characters) is centered.
            if (this.sheetParams.summary != null && this.titleImage != null && this.sheetParams.title != null && this.sheetParams.title.length() > 8) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.titleImage.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                this.titleImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Draws a symbol onto the button with a fixed drawable size, weight 3 overseas and 4
     * elsewhere, and uses strokeSize as the fallback drawable resource. Color.TRANSPARENT (0)
     * means no explicit color is set, so the symbol keeps the color from its color type.
     */
    public final void applyButtonSymbol(VHotspotButton button, int fontIcon, SymbolType symbolType, ColorType colorType, int strokeSize, int iconColor) {
        int weight = 4;
        if (iconColor != Color.TRANSPARENT) {
            PritaDexHelper.getInstance().setSymbolToView(button, new PritaDexHelper.Params().setSymbolCode(fontIcon).setSymbolType(symbolType).setColorType(colorType).setFixedDrawableSize(true).putColor(0, iconColor).setWeight(VRomVersionUtils.isOverSeas() ? 3 : weight).setFallbackResId(strokeSize));
        } else {
            PritaDexHelper.getInstance().setSymbolToView(button, new PritaDexHelper.Params().setSymbolCode(fontIcon).setSymbolType(symbolType).setColorType(colorType).setFixedDrawableSize(true).setWeight(VRomVersionUtils.isOverSeas() ? 3 : weight).setFallbackResId(strokeSize));

        }
    }

    public interface BackPressedListener {
    }

    public interface SheetStateListener {
    }
}
