/*
 * Hosts a bottom sheet in a full-screen FrameLayout overlay. The sheet's container layout is
 * inflated lazily, the first time something needs it, and a VBottomSheetBehavior is attached to
 * the sheet. The behavior's callbacks move the content layout, show or hide the handle bar and
 * divider, fade the scrim out and hide the overlay. Most setters only store titles, views and
 * button icon ids in a ButtonConfig, or forward values to the behavior and the sheet, inflating
 * first where needed. hideSheet, the state-5 callback and the scrim alpha animation together
 * ensure that hideSheet sets the overlay GONE only after the behavior reports state 5 and no exit
 * animation is running.
 */
package com.torviria.widget.sheet;

import com.vivo.findphone.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;

import app.pritadex.PritaDexHelper;

import gridcontainer.BaseStateManager;
import gridcontainer.InsetsAware;
import gridcontainer.ResponsiveState;

import sheet.ButtonConfig;
import sheet.HoverEffectHelper;
import sheet.RomVersionChecker;

import java.lang.reflect.Method;

/**
 * Implements InsetsAware. Insets received through onInsetsChanged or setInsetsState are kept in
 * insetsState and passed to the behavior, either at once or when ensureInflated creates the
 * behavior.
 */
public class VBottomSheet extends FrameLayout implements InsetsAware {

    /**
     * Either the constructor's context or a remapped one, depending on whether the global theme
     * applies. Resources, strings and inflation in this class go through it.
     */
    public Context context;
    public boolean animationEnabled = false;
    public float dimAmount = 0.3f;
    /**
     * Opaque black scrim behind the sheet. Its alpha is reset to 0 in ensureInflated and then
     * driven through scrimAlpha by the fade-out animation.
     */
    public Drawable scrimDrawable = new ColorDrawable(0xFF000000);
    /**
     * Start value of the scrim fade-out, rewritten on every animation frame, so after a finished
     * fade it holds 0.
     */
    public int scrimAlpha = 0;
    public boolean followSystemDarkMode = true;
    public boolean hideStatusBar = false;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean globalThemeApplied = false;
    public boolean touchEnabled = false;
    /**
     * uiMode captured at construction. onConfigurationChanged compares the whole int, so a change
     * in any uiMode bit counts as a mode change.
     */
    public int uiMode;
    /**
     * While true, onDividerVisibilityChanged leaves the title divider untouched.
     */
    public boolean coordinatorHidden = false;
    public FrameLayout container;
    public View touchOutside;
    public CoordinatorLayout coordinatorLayout;
    public VCustomRoundRectLayout bottomSheet;
    public VBottomSheetBehavior behavior;
    /**
     * While true, the handle bar stays INVISIBLE even when the behavior reports it as hidable.
     */
    public boolean titleHidden = false;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public VSheetHandleBar dragHandleBar;
    public VDivider titleDividerView;
    public VHotspotButton closeBtn, mainBtn, secondaryBtn;
    public ImageView titleImageView;
    public ValueAnimator alphaAnimator;
    public ValueAnimator translationAnimator;
    public View contentLayout;
    public View contentView;
    public int titleType = 0;
    public int dragMode = 0;
    /**
     * Max height held until the behavior exists; ensureInflated passes it on, including the
     * default -1. Once the behavior exists, setMaxHeight bypasses this field.
     */
    public int maxHeight = -1;
    public boolean dismissWithAnimation;
    public boolean canceledOnTouchOutsideSet;
    public int handleBarHeightDp;
    public HoverEffectHelper hoverManager = new HoverEffectHelper();
    public boolean hoverEnabled;
    public boolean hasChange = false;
    /**
     * previousState, currentState and lastChangeState are maintained by handleStateChange and
     * updateState; 0 means no state has been recorded yet.
     */
    public int previousState = 0;
    public int currentState = 0;
    public int lastChangeState = 0;
    public boolean followSystemRadius = true;
    public boolean backgroundCardStyle = false;
    /**
     * Once setCloseButtonColor succeeds, setColors reapplies closeButtonColor instead of choosing
     * a themed close icon.
     */
    public boolean closeButtonColorSet = false;
    public int closeButtonColor = 0;
    /**
     * True only while the scrim fade-out runs; hideSheet will not set the overlay GONE during that
     * time.
     */
    public boolean exiting = false;
    public ButtonConfig sheetParams;
    public boolean blurEnable = true;
    /**
     * The *Set flags mark blur options that were set explicitly; onConfigurationChanged replays
     * only those, while blurWindow, blurType and blurRadius are always replayed.
     */
    public boolean nightModeBlurSet = false;
    public boolean nightModeBlur = false;
    public int blurType;
    public boolean blurContentTypeSet = false;
    public int blurContentType = 0;
    public int blurRadius = -1;
    public boolean blurWindow = false;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the view. It only delays
     * the release of the refresh-rate request in hideSheet.
     */
    public final Handler handler = new Handler(); // 无参构造
    public ResponsiveState insetsState;

    public interface DividerVisibilityListener {
    }

    public void setDividerVisibilityListener(DividerVisibilityListener listener) {
    }

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The overlay starts GONE and nothing is inflated here; the container, sheet and behavior are
     * created on the first call that reaches ensureInflated.
     */
    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("vsheet_6.0.1.5", "new instance");
        // When the global theme applies, the given context is kept. Otherwise
        // ResMapManager.byRomVer supplies the context used for resources.
        this.context = VGlobalThemeUtils.isApplyGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);

            sheetParams = new ButtonConfig();
            setVisibility(GONE);
            baseStateManager = new BaseStateManager();
            baseStateManager.attach(this);
            baseStateManager = new BaseStateManager();
            baseStateManager.attach(this);
        // Reads uiMode from the constructor argument, not from this.context, as the baseline for
        // later configuration changes.
        uiMode = context.getResources().getConfiguration().uiMode;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurEnable(boolean z) {
        this.blurEnable = z;
    }

    /**
     * Marks the value as explicitly set so that onConfigurationChanged pushes it to the sheet.
     * Without this call the sheet's own night-mode blur is left as it is.
     */
    public void setNightModeBlur(boolean z) {
        this.nightModeBlurSet = true;
        this.nightModeBlur = z;
    }

    /**
     * Same pattern as setNightModeBlur: only a type set here is replayed after a dark-mode switch.
     */
    public void setBlurContentType(int blurContentType) {
        this.blurContentTypeSet = true;
        this.blurContentType = blurContentType;
    }

    public void setBlurWindow(boolean z) {
        this.blurWindow = z;
    }

    public void setBlurRadius(int i2) {
        this.blurRadius = i2;
    }

    /**
     * Goes through getBehavior, so calling it before any other setup inflates the container.
     */
    public void setDraggable(boolean z) {
        this.getBehavior().setDraggable(z);
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public VSheetHandleBar getDragHandleBar() {
        return this.dragHandleBar;
    }

    public VDivider getTitleDividerView() {
        return this.titleDividerView;
    }

    public int getHandleBarHeightDp() {
        return this.handleBarHeightDp;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    public HoverEffectHelper getHoverManager() {
        return this.hoverManager;
    }

    public TextView getTitleTextView() {
        return this.titleTextView;
    }

    public TextView getDescriptionTextView() {
        return this.descriptionTextView;
    }

    /**
     * These view setters only store references in sheetParams. None of the shown code adds those
     * views to the layout.
     */
    public void setTitleView(View view) {
        this.sheetParams.centerView = view;
    }

    public void setSubTitleView(View view) {
        this.sheetParams.rightView = view;
    }

    public void setContentView(View view) {
        this.sheetParams.leftView = view;
    }

    @Deprecated
    public void setFixedFooterView(View view) {
        this.sheetParams.bottomView = view;
    }

    public void setFooterView(View view) {
        this.sheetParams.bottomView = view;
    }

    public ImageView getTitleImageView() {
        return this.titleImageView;
    }

    public VHotspotButton getCloseBtn() {
        return this.closeBtn;
    }

    public VHotspotButton getMainBtn() {
        return this.mainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return this.secondaryBtn;
    }

    public View getTouchOutSide() {
        return this.touchOutside;
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return this.bottomSheet;
    }

    /**
     * Forwards to the behavior, inflating first if needed. The resulting state is reported back
     * through behaviorCallback.onStateChanged.
     */
    public void setState(int i2) {
        getBehavior().setState(i2);
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * Modes 1 and 2 set a 150dp peek height, and mode 2 also turns off fit-to-contents. Any other
     * value resets the peek height to -1, the same value ensureInflated uses.
     */
    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
        this.getBehavior().setDragMode(dragMode);
        switch (dragMode) {
            case 1:
                this.getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                break;
            case 2:
                this.getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                this.getBehavior().setFitToContents(false);
                break;
            default:
                this.getBehavior().setPeekHeight(-1);
                break;
        }
    }

    /**
     * Lazily inflates the container when no behavior exists yet, so callers always get the
     * instance that ensureInflated attached to the sheet.
     */
    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (this.behavior == null) {
            this.ensureInflated();
        }
        return this.behavior;
    }

    /**
     * Returns true only when hideStatusBar is set and the insets have type 1 and status 128. A
     * null insets value returns false, so the title stays visible.
     */
    public final boolean shouldHideTitle(ResponsiveState insets) {
        if (!hideStatusBar) {
            return false;
        }
        return insets != null
                && insets.isType(1)
                && insets.getStatus() == 128;
    }

    /**
     * Hover events reach hoverManager only when hover is enabled, the sheet is not being dragged
     * and the source is a pointer device. The event is still passed to super in every case, so
     * children get it too.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // hoverEnabled is tested first, so getBehavior, which may inflate, is never reached when
        // hover is off.
        if (hoverEnabled && !getBehavior().isDragging() && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER
                    || action == MotionEvent.ACTION_HOVER_MOVE
                    || action == MotionEvent.ACTION_HOVER_EXIT) {
                hoverManager.dispatchHover(event);
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Same filter as dispatchGenericMotionEvent, applied to down, move, up and cancel events.
     * Forwarding to hoverManager never consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hoverEnabled && !getBehavior().isDragging() && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                hoverManager.dispatchTouch(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores the insets first, so that a behavior created later still receives them through
     * ensureInflated. The title and description are toggled only after contentView has been set.
     */
    @Override
    public void onInsetsChanged(Configuration config, ResponsiveState insets, boolean viewSizeChanged) {
        this.insetsState = insets;
        if (behavior != null) {
            behavior.setResponsiveState(insets);
        }
        if (contentView != null) {
            // For example, with hideStatusBar true and insets of type 1 and status 128, both text
            // views become GONE. Any other combination makes them VISIBLE again.
            if (shouldHideTitle(insets)) {
                if (titleTextView != null)
                    titleTextView.setVisibility(GONE);
                if (descriptionTextView != null)
                    descriptionTextView.setVisibility(GONE);
            } else {
                if (titleTextView != null)
                    titleTextView.setVisibility(VISIBLE);
                if (descriptionTextView != null)
                    descriptionTextView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(context);
    }

    /**
     * Unlike onInsetsChanged, this only records and forwards the state; title visibility is left
     * as it is.
     */
    @Override
    public void setInsetsState(ResponsiveState state) {
        this.insetsState = state;
        if (behavior != null) {
            behavior.setResponsiveState(state);
        }
    }

    /**
     * Single callback registered on the behavior in ensureInflated. It links the behavior's motion
     * and state changes to this view's content, handle bar, divider, hover and exit handling.
     */
    public VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int bottom) {
            if (contentLayout != null) {
                if (top <= getBehavior().getExpandedOffset() || top > getBehavior().collapsedOffset) {
                    if (top > getBehavior().collapsedOffset) {
                        contentLayout.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);
                    } else {
                        contentLayout.setTranslationY(0);
                    }
                } else {
                    contentLayout.setTranslationY(getBehavior().getExpandedOffset() - top);
                }
            }
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // State 5 calls hideSheet. Since the behavior is already in state 5, hideSheet skips
            // setState and goes straight to hiding the views, unless the scrim fade is still
            // running.
            if (newState == 5) {
                hideSheet();
            }
            // Runs after the hide request, so state tracking also records state 5.
            // handleStateChange ignores that state except for updating previousState.
            handleStateChange(newState);

            if (dragHandleBar != null) {
                dragHandleBar.setState(newState);
            }

            // Hover targets are refreshed on every state change because the handle bar may have
            // changed visibility. State 1 also clears the hovered look.
            if (!hoverEnabled || hoverManager == null)
                return;
            hoverManager.setHandleBar(dragHandleBar);
            hoverManager.updateHoverTargets();
            if (newState == 1) {
                hoverManager.setHovered(false);
            }
        }

        @Override
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean hidable) {
            if (dragHandleBar == null)
                return;
            if (hidable && !titleHidden) {
                dragHandleBar.setVisibility(VISIBLE);
            } else {
                dragHandleBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDividerVisibilityChanged(boolean visible) {
            if (titleDividerView == null)
                return;
            if (!coordinatorHidden) {
                if (visible) {
                    titleDividerView.setVisibility(VISIBLE);
                } else {
                    titleDividerView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onHideRequested() {
            if (hoverEnabled) {
                hoverManager.setHovered(false);
            }
            startAlphaAnimation();
        }
    };

    /**
     * Acts only on a real change. Before inflation only the field changes, and ensureInflated
     * later copies it into the behavior's hideable flag.
     */
    public void setCancelable(boolean cancelable) {
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior b2 = this.behavior;
            if (b2 != null) {
                b2.setHideable(cancelable);
            }
        }
    }

    /**
     * Enabling cancel-on-touch-outside also turns cancelable on, by assigning the field directly
     * rather than through setCancelable.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * Has an effect only once closeBtn is assigned; earlier calls are dropped. The wrapper runs
     * the caller's listener first and then hides the sheet if the overlay is visible.
     */
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (getVisibility() == View.VISIBLE) {
                        hideSheet();
                    }
                }
            });
        }
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * A layout id of 0 is ignored. The view is inflated with coordinatorLayout as parent only for
     * its layout params and is not attached; it is stored in sheetParams.leftView.
     */
    public void setContentView(@LayoutRes int layoutResId) {
        if (layoutResId != 0) {
            sheetParams.leftView = getLayoutInflater().inflate(layoutResId, this.coordinatorLayout, false);
        }
    }

    /**
     * Applies the color to the sheet, not to this overlay, inflating first if needed. Night mode 0
     * is set on the sheet before the color is applied.
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        if (this.bottomSheet == null) {
            this.ensureInflated();
        }
        setNightModeCompat(this.bottomSheet, 0);
        this.bottomSheet.setBackgroundColor(bgColor);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (this.bottomSheet == null) {
            this.ensureInflated();
        }
        setNightModeCompat(this.bottomSheet, 0);
        this.bottomSheet.setBackground(drawable);
    }

    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (this.bottomSheet == null) {
            this.ensureInflated();
        }
        setNightModeCompat(this.bottomSheet, 0);
        this.bottomSheet.setBackground(drawable);
    }

    /**
     * Reapplies text colors, the handle bar drawable and the button icons for the current ROM
     * style and theme. Called after a dark-mode switch with fresh resources. Views that are still
     * null are skipped one by one.
     */
    private void setColors(Resources resources) {
        if (titleTextView != null) {
            titleTextView.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionTextView != null) {
            // Newer ROM levels get a different description color resource; all others use the 14.0
            // color.
            if (RomVersionChecker.isVos6(context)
                    || RomVersionChecker.isVosAbove6(context)) {
                descriptionTextView
                        .setTextColor(context.getResources()
                                .getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionTextView
                        .setTextColor(context.getResources()
                                .getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }

        if (dragHandleBar != null) {
            // needsCompat decides between the rom14 and fos15 handle bar drawables, and for the
            // close button between the rom and fos icon families below.
            if (RomVersionChecker.needsCompat(context)) {
                dragHandleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                dragHandleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }

        if (closeBtn != null) {
            // A color from setCloseButtonColor takes priority over every themed icon choice below.
            if (closeButtonColorSet) {
                setCloseButtonColor(closeButtonColor);
            } else {
                if (RomVersionChecker.needsCompat(context)) {
                    int exitIconResId;
                    // Picks the close icon: the rom14 icon only when isNotSupported holds and the
                    // merged ROM version is 14.0 or lower, otherwise the rom15 icon. The rom15
                    // icon on a ROM above level 6 also gets a larger image view.
                    if (RomVersionChecker.isNotSupported()
                            && VRomVersionUtils.getMergedRomVersion(context) <= 14.0f) {
                        exitIconResId = R.drawable.torviria_sheet_exit_rom14_0;
                    } else if (RomVersionChecker.isVosAbove6(context)) {
                        exitIconResId = R.drawable.torviria_sheet_exit_rom15_0;
                        // Enlarge the close icon to 30dp
                        ViewGroup.LayoutParams lp = closeBtn.getButtonIcon().getLayoutParams();
                        lp.width = VPixelUtils.dp2Px(30.0f);
                        lp.height = VPixelUtils.dp2Px(30.0f);
                        closeBtn.getButtonIcon().setLayoutParams(lp);
                    } else {
                        exitIconResId = R.drawable.torviria_sheet_exit_rom15_0;
                    }

                    // With the global theme, the background is set here and then, outside domestic
                    // style 16, set again with the same drawable below. Domestic style 16 then
                    // goes through the symbol helper, with the same icon as fallback.
                    if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                        closeBtn.setBackground(resources.getDrawable(exitIconResId));
                    }

                    if (VRomVersionUtils.isDomesticStyle16(context)) {
                        // vsymbol
                        PritaDexHelper.getInstance().setSymbolToView(closeBtn,
                                new PritaDexHelper.Params()
                                        .setSymbolCode(1060978)
                                        .setSymbolType(SymbolType.VTOOLBAR_ICON_SLIDE)
                                        .setColorType(ColorType.ICON_G2)
                                        .setFixedDrawableSize(true)
                                        .setFontSizeLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)
                                        .setFallbackResId(exitIconResId));
                    } else {
                        closeBtn.setBackground(resources.getDrawable(exitIconResId));
                    }
                } else {
                    if (RomVersionChecker.isVos6(context)) {
                        closeBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos15_0));
                    } else {
                        closeBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos14_0));
                    }
                }
            }
        }

        if (mainBtn != null) {
            // A nonzero sheetParams.maxLines is used directly as the main button's drawable
            // resource id. Otherwise a symbol is used, but only when both style and symbolSize are
            // nonzero; symbolSize serves as the drawable id and fallback.
            if (sheetParams.maxLines != 0) {
                mainBtn.setBackground(context.getResources().getDrawable(sheetParams.maxLines));
            } else if (sheetParams.style != 0 && sheetParams.symbolSize != 0) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    mainBtn.setBackground(resources.getDrawable(sheetParams.symbolSize));
                } else if (VRomVersionUtils.isDomesticStyle16(context)) {
                    // vsymbol
                    PritaDexHelper.getInstance().setSymbolToView(mainBtn,
                            new PritaDexHelper.Params()
                                    .setSymbolCode(sheetParams.style)
                                    .setSymbolType(sheetParams.symbolType)
                                    .setColorType(sheetParams.colorType)
                                    .setFixedDrawableSize(true)
                                    .setFontSizeLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)
                                    .setFallbackResId(sheetParams.symbolSize));
                } else {
                    mainBtn.setBackground(resources.getDrawable(sheetParams.symbolSize));
                }
            }
        }

        if (secondaryBtn != null) {
            // Same scheme for the secondary button: minHeight is used as a direct drawable id,
            // otherwise index and endSymbolSize must both be nonzero.
            if (sheetParams.minHeight != 0) {
                secondaryBtn.setBackground(context.getResources().getDrawable(sheetParams.minHeight));
            } else if (sheetParams.index != 0 && sheetParams.endSymbolSize != 0) {
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    secondaryBtn.setBackground(resources.getDrawable(sheetParams.endSymbolSize));
                } else if (VRomVersionUtils.isDomesticStyle16(context)) {
                    // vsymbol
                    PritaDexHelper.getInstance().setSymbolToView(secondaryBtn,
                            new PritaDexHelper.Params()
                                    .setSymbolCode(sheetParams.index)
                                    .setSymbolType(sheetParams.endSymbolType)
                                    .setColorType(sheetParams.endColorType)
                                    .setFixedDrawableSize(true)
                                    .setFontSizeLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)
                                    .setFallbackResId(sheetParams.endSymbolSize));
                } else {
                    secondaryBtn.setBackground(resources.getDrawable(sheetParams.endSymbolSize));
                }
            }
        }
    }

    /**
     * Tints a copy of the colorless close icon. It then records the color so setColors keeps using
     * it, and passes it to the symbol helper as color 1. Nothing happens if closeBtn is null.
     */
    public void setCloseButtonColor(int color) {
        Drawable drawable;
        if (closeBtn != null) {
            drawable = (VectorDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            // If no drawable is returned, the method stops before recording the color, so
            // setColors keeps choosing themed icons.
            if (drawable != null) {
                drawable.setTint(color);
                closeBtn.setBackground(drawable);
            } else {
                return;
            }
            closeButtonColorSet = true;
            closeButtonColor = color;

            PritaDexHelper.getInstance()
                    .setSymbolToView(closeBtn,
                            new PritaDexHelper.Params()
                                    .setSymbolCode(1060978)
                                    .setSymbolType(SymbolType.VTOOLBAR_ICON_SLIDE)
                                    .setColorType(ColorType.ICON_G2)
                                    .setFontSizeLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)
                                    .setFixedDrawableSize(true)
                                    .putColor(1, color)
                                    .setFallbackResId(R.drawable.torviria_sheet_exit_no_color_rom14_0));
        }
    }

    /**
     * Before inflation the value is kept in maxHeight for ensureInflated. Afterwards it goes
     * straight to the behavior and the field keeps its earlier value.
     */
    public void setMaxHeight(@Px int maxHeight) {
        if (this.behavior != null) {
            this.behavior.setMaxHeight(maxHeight);
        } else {
            this.maxHeight = maxHeight;
        }

    }

    /**
     * Title, image and description setters only fill sheetParams; string resource ids are resolved
     * immediately through this.context.
     */
    public void setTitle(String string) {
        sheetParams.title = string;
    }

    public void setTitle(int stringRes) {
        sheetParams.title = context.getString(stringRes);
    }

    public void setImage(Drawable drawable) {
        sheetParams.icon = drawable;
    }

    /**
     * Despite the method name, the int is stored as sheetParams.gravity.
     */
    public void setImage(int gravity) {
        sheetParams.gravity = gravity;
    }

    public void setDescription(String string) {
        sheetParams.subtitle = string;
    }

    public void setDescription(int stringRes) {
        sheetParams.subtitle = context.getString(stringRes);
    }

    /**
     * Inflates if needed, because the shadow belongs to the sheet view and not to this overlay.
     */
    public void setShadowEffect(boolean enable) {
        if (this.bottomSheet == null) {
            this.ensureInflated();
        }
        this.bottomSheet.setShadowEffect(enable);
    }

    public void setFollowSystemDarkMode(boolean set) {
        this.followSystemDarkMode = set;
    }

    /**
     * getBehavior runs first and inflates, so bottomSheet is already set when the sheet receives
     * the same flag.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        this.getBehavior().setFollowSystemRadius(followSystemRadius);
        if (this.bottomSheet == null) {
            this.ensureInflated();
        }
        this.bottomSheet.setFollowSystemRadius(followSystemRadius);
    }

    public void setBackgroundCardStyle(boolean backgroundCardStyle) {
        this.backgroundCardStyle = backgroundCardStyle;
    }

    public boolean getHasChange() {
        return this.hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public boolean getDismissWithAnimation() {
        return this.dismissWithAnimation;
    }

    /**
     * Tracks sheet states for getLastChangeState and getHasChange. Only states 3, 4 and 6 change
     * the tracking fields, and every state except an early-returned 3 is stored in previousState.
     */
    public final void handleStateChange(int state) {
        VLogUtils.d("VBottomSheetDialog", "isChangeState" + state);
        switch (state) {
            case 3:
                // A move to 3 directly from 4 is ignored unless the previous reported state was 2.
                // This early return also leaves previousState unchanged.
                if ((currentState == 4) && previousState != 2) {
                    return;
                }
                // Example: currentState 6, state 3 gives hasChange true, lastChangeState 6 and
                // currentState 3. When currentState is already 3, or still 0, only currentState is
                // written.
                if ((state != currentState) && (currentState != 0)) {
                    setHasChange(true);
                    updateState(state, true);
                } else {
                    updateState(state, false);
                }
                break;

            case 6:
                // With state fixed at 6, this first branch is taken exactly when currentState is
                // 4. Any other differing state clears hasChange but still records lastChangeState.
                if (state != currentState && currentState == 4 && currentState != 0) {
                    setHasChange(true);
                    updateState(state, true);
                } else if (state != currentState) {
                    setHasChange(false);
                    updateState(state, true);
                } else {
                    updateState(state, false);
                }
                break;

            // Entering 4 always clears hasChange and saves the old currentState, even when it is
            // already 4.
            case 4:
                setHasChange(false);
                updateState(state, true);
                break;
        }
        previousState = state;
    }

    /**
     * When updateLast is true, the outgoing currentState is saved in lastChangeState before it is
     * overwritten; otherwise lastChangeState is kept.
     */
    public final void updateState(int newState, boolean updateLast) {
        if (updateLast) {
            lastChangeState = currentState;
        }
        currentState = newState;
    }

    public int getLastChangeState() {
        return lastChangeState;
    }

    public BaseStateManager baseStateManager;

    /**
     * Builds the container, coordinator, sheet and behavior once, guarded by container being null.
     * Stored settings are then copied into the behavior: callback, hideable, max height, peek
     * height and insets.
     */
    public final FrameLayout ensureInflated() {
        if (this.container == null) {
            // inflate with this as root attaches the layout to the overlay and returns the root,
            // so the cast works when that root is this FrameLayout.
            this.container = (FrameLayout) inflate(this.getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            this.coordinatorLayout = this.container.findViewById(R.id.coordinator);

            this.bottomSheet = this.container.findViewById(R.id.design_bottom_sheet);
            // Clipping to the outline keeps the content inside the sheet's rounded outline.
            this.bottomSheet.setClipToOutline(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.bottomSheet
                        .setOutlineSpotShadowColor(context.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            }

            // The behavior is taken from the sheet's layout params, so the layout must declare the
            // sheet inside a CoordinatorLayout.
            this.behavior = VBottomSheetBehavior.from(this.bottomSheet);
            this.behavior.addBottomSheetCallback(this.behaviorCallback);
            // cancelable may have been changed before inflation; this is the point where that
            // value reaches the behavior.
            this.behavior.setHideable(this.cancelable);
            this.behavior.setMaxHeight(maxHeight);
            this.behavior.setPeekHeight(-1);

            // 应用已有的insetsState
            if (this.insetsState != null) {
                this.behavior.setResponsiveState(insetsState);
            }

            // Uses save flags 0 for the behavior.
            this.behavior.setSaveFlags(0);
        }
        // Runs on every call, not just the first, so the scrim alpha is reset to 0 and reattached
        // to the coordinator each time.
        scrimDrawable.setAlpha(0);
        coordinatorLayout.setBackground(scrimDrawable);
        return container;
    }

    // Calls the hidden View#setNightMode through reflection
    public final void setNightModeCompat(View view, int mode) {
        // The method is looked up reflectively on each call. Any failure, such as a missing
        // method, is ignored, and the caller then applies its background as usual.
        try {
            Method setForceDarkAllowed = View.class.getDeclaredMethod("setNightMode", int.class);
            setForceDarkAllowed.setAccessible(true);
            setForceDarkAllowed.invoke(view, mode);
        } catch (Exception e) {
        }
    }

    /**
     * Based only on the overlay's visibility, not on the behavior state.
     */
    public boolean isSheetShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * First call asks the behavior for state 5. The callback then calls back in with state 5
     * already set, which takes the hiding branch. On ROM 15.0 or later with SDK 35 or higher, each
     * call first requests a refresh rate for the exit animation.
     */
    public void hideSheet() {
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= 35) {
            long resultCode = RefreshRateRequester.acquire("Animation",
                    "VSheetExit for SystemAnimation",
                    -1,
                    0,
                    500,
                    0,
                    0,
                    0,
                    0,
                    600,
                    android.os.Process.myPid(),
                    0,
                    0,
                    0);
            VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + resultCode);
            // 退出动画结束后释放刷新率请求
            if (resultCode != -1) {
                long finalResultCode = resultCode;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(finalResultCode);
                    }
                }, 650L);
            }
        }
        VBottomSheetBehavior behavior = getBehavior();
        // Reads the behavior's state field directly; any state other than 5 starts the behavior's
        // hide transition.
        if (behavior.state != 5) {
            behavior.setState(5);
        } else {
            // While the scrim fade runs, the views stay up. That animation's end listener calls
            // hideSheet again to finish the hide.
            if (!this.exiting) {
                this.bottomSheet.setVisibility(INVISIBLE);
                this.getBehavior().setBottomSheetVisibility(INVISIBLE);
                setVisibility(GONE);
            }
        }
    }

    /**
     * Fades the scrim from scrimAlpha to 0 over 300 ms, then hides the sheet if the overlay is
     * still visible. A running fade is never restarted. A running translation animation is
     * cancelled so that the two do not overlap.
     */
    public void startAlphaAnimation() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            return;
        }
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
        }

        // With animation disabled, nothing happens here: no fade and no hide.
        if (animationEnabled) {
            alphaAnimator = ValueAnimator.ofInt(scrimAlpha, 0);
            alphaAnimator.setDuration(300);
            alphaAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The current value is written back to scrimAlpha, so a later fade starts from
                    // wherever this one stopped.
                    scrimAlpha = (int) animation.getAnimatedValue();
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            });
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Setting exiting when the fade starts makes any hideSheet call that arrives
                    // in state 5 during the fade leave the views visible.
                    exiting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // exiting is cleared before hideSheet is called, otherwise that call would
                    // again skip the final hide.
                    exiting = false;
                    if (isSheetShowing()) {
                        hideSheet();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            alphaAnimator.start();
        }
    }

    /**
     * baseStateManager sees every configuration change. The sheet, blur and colors are refreshed
     * only when following the system dark mode and uiMode actually differs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        baseStateManager.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode;
        // uiMode is updated before the views are refreshed, so a repeated notification with the
        // same mode does nothing.
        if (followSystemDarkMode && uiMode != newUiMode) {
            uiMode = newUiMode;
            final Resources resources = context.getResources();
            if (bottomSheet != null) {
                // 深浅色切换后重新设置背景
                bottomSheet.applyBackground();
                // Blur settings are replayed because applyBackground may reset them. Options never
                // set explicitly keep whatever the sheet does by default.
                if (blurEnable) {
                    if (nightModeBlurSet) {
                        bottomSheet.setBlurNightMode(nightModeBlur);
                    }
                    if (blurContentTypeSet) {
                        bottomSheet.setBlurContentType(blurContentType);
                    }
                    bottomSheet.setBlurWindow(blurWindow);
                    bottomSheet.setBlurType(blurType);
                    bottomSheet.setBlurRadius(blurRadius);
                    bottomSheet.setBlurEnable(blurEnable);
                }
            }
            // Colors are refreshed even when the sheet has not been inflated yet; views that are
            // still null are skipped inside setColors.
            setColors(resources);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touchEnabled false, every touch that reaches this overlay is consumed, so views
        // behind it never receive it.
        if (this.touchEnabled) {
            return super.onTouchEvent(event);
        }
        return true; // 拦截所有触摸事件
    }
}
