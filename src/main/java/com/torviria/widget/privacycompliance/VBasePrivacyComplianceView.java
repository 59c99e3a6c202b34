/*
 * Builds the shared layout and behaviour of a full-screen privacy consent page. It inflates a
 * themed layout, keeps its child views in public fields, wires the two buttons and any checkboxes
 * to a PrivacyOptionListener, and plays a one-time entrance animation that slides a centered copy
 * of the app header onto the real header. Layout is recomputed from a ResponsiveState: the
 * registered BaseStateManager calls back with each new state, refreshResponsiveState passes it to
 * applyOrientationLayout, which picks a branch for side-by-side split, top/bottom split or full
 * windows and ends with updateButtonMargin and updateContentWidth. Button bottom margins also
 * depend on navigation-bar and task-bar data taken from window insets, system settings and a
 * delayed re-layout after window focus. The static fields firstStart, animationFinished and
 * cachedMethod are shared by every instance in the process.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dialog.CustomCheckBoxFactory;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.findphone.R;

import gridcontainer.BaseStateManager;
import gridcontainer.GridContainer;
import gridcontainer.ResponsiveCallback;
import gridcontainer.ResponsiveState;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.privacy.dialog.PrivacyOptionListener;
import app.privacy.dialog.PrivacyViewDimens;

import scroll.ScrollViewUtils;

/**
 * Abstract base for the consent page; subclasses may return another layout from
 * getPrivacyComplianceLayout, but that layout must provide the ids that initViews looks up, with
 * matching view types, because most later code uses those fields without null checks.
 */
public abstract class VBasePrivacyComplianceView extends FrameLayout implements ResponsiveCallback {
    /**
     * Static, so shared by all instances: once one view plays the entrance animation with
     * alwaysStartAnimation off, later views skip it until onDetachedFromWindow sets this back to
     * true, which it does only when forceStartAnimation is set.
     */
    public static boolean firstStart = true;
    /**
     * Reflective Method kept across calls by isActivityBreakable and isActivityEmbedded; while it
     * is non-null the lookup step is skipped, and a failed lookup leaves it null so the next call
     * tries again.
     */
    public static Method cachedMethod;
    /**
     * Set to true when the entrance translation ends and never reset in this class;
     * onWindowFocusChanged uses it to decide whether to resend the accessibility event for the
     * header.
     */
    public static boolean animationFinished;
    /**
     * Merged ROM version read once in the constructor; computeBottomMargin and updateTopMargins
     * compare it against 15.
     */
    public float romVersion;
    public RelativeLayout rootLayout, contentLayout;
    public ScrollView scrollView;
    public LinearLayout appContent;
    public ImageView appIcon;
    public TextView appName, appSlogan;
    public ViewGroup operationArea, privacyContent;
    public ClickableSpanTextView privacyState;
    public LinearLayout checkboxArea;
    public LinearLayout buttonArea;
    public VButton negativeButton, positiveButton;
    public LinearLayout appCenter;
    public ImageView appIconCenter;
    public TextView appNameCenter;
    public TextView appSloganCenter;
    public LinearLayout privacyStateContainer;
    public PrivacyOptionListener listener;
    public LinearLayout accessibilityAppContent;
    public String appCustomDescription;
    public ImageView appImg, appImgCenter;
    public LinearLayout appCustomContent;
    /**
     * Bottom inset of the navigation bars, written by NavigationInsetsListener. It stays 0 until
     * the listener runs, and the listener is installed only in domestic style; with gesture
     * navigation on, a 0 here is treated as having no visible navigation bar.
     */
    public int realNavBarHeight;
    public LinearLayout appCustomContentCenter;
    /**
     * Set of animators from the last playEntranceAnimation; null until that method builds one,
     * which is why cancelStartAnimation checks it.
     */
    public AnimatorSet animatorSet;
    /**
     * Anchor for the button area: several branches align the button area's start and end edges to
     * this view, so its width and margins decide the button width too.
     */
    public TextView emptyBarrier;
    /**
     * Recomputed at the start of every applyOrientationLayout through isPadSplitState and read by
     * updateButtonMargin and updateContentWidth later in the same pass.
     */
    public boolean isPadSplit;
    public View bottomSpace;
    public boolean needCheckBottom;
    public boolean domesticStyle;
    /**
     * Bottom padding of the centered header while the entrance animation is pending; defaults to
     * 40dp unless the start_anim_bottom attribute or setStartAnimBottom supplies another value.
     */
    public int startAnimBottom = 0;
    public Context context;
    /**
     * Receives configuration changes from onConfigurationChanged and, after register(this) in the
     * constructor, calls back into the ResponsiveCallback methods with new states.
     */
    public BaseStateManager baseStateManager = new BaseStateManager();

    /**
     * Font scale in effect when updateTopMargins last forced it to 1.0; the second block of that
     * method writes it back.
     */
    public float savedFontScale = 1f;
    /**
     * Resources whose configuration updateTopMargins changes; title sizes are read from it while
     * text-size adaptation is off.
     */
    public Resources savedResources;
    /**
     * When true, onConfigurationChanged reloads background, text and stroke colors so they follow
     * a day/night switch.
     */
    public boolean autoNightMode = false;
    public boolean followSystemColor = true;
    /**
     * Bottom inset of all system bars. initViews seeds it with the immersive navigation bar height
     * converted to pixels, and the insets listener overwrites it; the domestic gesture path of
     * computeBottomMargin subtracts it.
     */
    public int systemBarBottom;
    /**
     * Current display density. Top margins are scaled by defaultDisplayDensity / density, for
     * example a 100px margin with a default of 3.0 and a current density of 2.625 becomes 100 *
     * 3.0 / 2.625 = 114px.
     */
    public float density;
    /**
     * Fallback used by getDefaultDisplayDensity; the field initializer runs before the constructor
     * body, so the fallback is 3.0 when that lookup fails.
     */
    public float defaultDisplayDensity = 3.0f;
    /**
     * Real screen height in pixels, from getRealMetrics; stays 0 if the metrics lookup in the
     * constructor throws.
     */
    public int screenHeight;
    /**
     * Smaller screen side in dp, for example 1080 x 2400 pixels at density 3.0 gives 360;
     * playEntranceAnimation treats the value 225 as a special case.
     */
    public int smallestWidthDp;
    /**
     * When false, updateTopMargins reads the title text sizes with fontScale forced to 1.0, so
     * system font scaling does not enlarge them.
     */
    public boolean adaptTextSize;
    public boolean observeNavigationBar;
    public boolean observeTaskBar;

    /**
     * Installed only in domestic style. It stores the navigation-bar and system-bar bottom insets,
     * re-runs updateButtonMargin with the last state, and returns the insets unchanged so they are
     * not consumed here.
     */
    private class NavigationInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
        private NavigationInsetsListener() {
        }

        @Override
        public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
            // Navigation-bar and all-system-bar insets are read separately because
            // computeBottomMargin uses the first on some paths and the second on the domestic
            // gesture path.
            Insets navigationBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            VBasePrivacyComplianceView.this.realNavBarHeight = navigationBars.bottom;
            VBasePrivacyComplianceView.this.systemBarBottom = systemBars.bottom;
            VLogUtils.d("vprivacycompliance_6.0.1.2", "onApplyWindowInsets: mRealNavigationBarHeight = " + VBasePrivacyComplianceView.this.realNavBarHeight);
            VLogUtils.d("vprivacycompliance_6.0.1.2", "onApplyWindowInsets: mSystemBarBottom = " + VBasePrivacyComplianceView.this.systemBarBottom);
            // Insets can arrive before the first responsive state; updateButtonMargin reads the
            // state's fields, so it is skipped until a state exists.
            if (VBasePrivacyComplianceView.this.responsiveState != null) {
                VBasePrivacyComplianceView vBasePrivacyComplianceView = VBasePrivacyComplianceView.this;
                vBasePrivacyComplianceView.updateButtonMargin(vBasePrivacyComplianceView.responsiveState, false);
            }
            return windowInsetsCompat;
        }
    }

    /**
     * When false, the layout passes leave the scroll view and header top margins as they are.
     */
    public boolean autoLayout;
    public boolean alwaysStartAnimation;
    /**
     * Rebuilt from scratch by each createCheckBoxes call, in the same order as the labels passed
     * in.
     */
    public ArrayList<VCheckBox> checkBoxes;
    /**
     * Together with observeNavigationBar, allows the task-bar height to be used as the button
     * bottom margin when the window is docked at side 2.
     */
    public boolean followEdgeToEdge;
    /**
     * Refreshed 100 ms after each window-focus gain from isLauncherTaskBarVisible.
     */
    public boolean taskBarShown;
    /**
     * When true, computeBottomMargin subtracts the navigation or task-bar height from the margin.
     */
    public boolean notImmersion;
    /**
     * -1 means no custom margin. Any other value replaces the default horizontal paddings and
     * margins and makes isNotGridIndent return true.
     */
    public int customPageMargin;
    public boolean layoutNoLimits;
    public boolean fitImmersion;
    /**
     * Set once in the constructor from the window's system UI flags.
     */
    public boolean immersive;
    /**
     * Checkbox label color from the vPrivacyCheckboxTextColor attribute, falling back to a
     * style-dependent color resource.
     */
    public int checkboxTextColor;
    public int checkFrameColor;
    public boolean enableAnimation;
    /**
     * Last state delivered by the responsive callbacks; null until the first one, and reused by
     * setCustomPageMargin, the insets listener and the delayed focus refresh.
     */
    public ResponsiveState responsiveState;
    /**
     * When true, detaching the view resets the shared firstStart flag so the next attached view
     * plays the entrance animation again.
     */
    public boolean forceStartAnimation;


    public VBasePrivacyComplianceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Order matters: domesticStyle must be set before initAttributes and initViews read it, the
     * views must exist before grid indent and night mode are applied, and register(this) comes
     * after the fields the callbacks use are ready.
     */
    public VBasePrivacyComplianceView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
        autoLayout = true;
        checkBoxes = new ArrayList<>();
        forceStartAnimation = false;
        alwaysStartAnimation = false;
        followEdgeToEdge = false;
        taskBarShown = false;
        customPageMargin = -1;
        layoutNoLimits = false;
        fitImmersion = false;
        immersive = false;
        notImmersion = false;
        enableAnimation = true;
        this.context = context;
        domesticStyle = VRomVersionUtils.isDomesticStyle(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.2");

        // Runs before the attributes and views are set up, reading the field initializer value as
        // its fallback.
        defaultDisplayDensity = getDefaultDisplayDensity();
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.privacy_compliance_view);
        // Default bottom padding is 40dp when the attribute is absent.
        startAnimBottom = obtainStyledAttributes.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom, VPixelUtils.dp2Px(40.0f));
        // Attribute defaults: navigation-bar observing and text-size adaptation on, task-bar
        // observing and no-limits layout off.
        this.observeNavigationBar = obtainStyledAttributes.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        this.observeTaskBar = obtainStyledAttributes.getBoolean(R.styleable.privacy_compliance_view_is_observer_taskBar, false);
        this.adaptTextSize = obtainStyledAttributes.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
        this.layoutNoLimits = obtainStyledAttributes.getBoolean(R.styleable.privacy_compliance_view_is_layout_no_limits, false);
        // The TypedArray is recycled before initAttributes opens a second one with the themed
        // context.
        obtainStyledAttributes.recycle();
        // Reads the themed checkbox color; it relies on domesticStyle, which is already set above.
        initAttributes(context, attributeSet);
        initViews();
        this.density = getResources().getDisplayMetrics().density;
        try {
            // Real metrics come from the Activity's display so split windows do not shrink them;
            // if anything fails, including a null Activity, the error is logged and both values
            // stay 0.
            Activity activity = getResponsiveSubject();
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            this.screenHeight = displayMetrics.heightPixels;
            // Integer division by density truncates, for example 1080 / 2.75 = 392.7 becomes 392.
            this.smallestWidthDp = (int) (Math.min(this.screenHeight, displayMetrics.widthPixels) / this.density);
        } catch (Exception e) {
            VLogUtils.e("vprivacycompliance_6.0.1.2", "get DisplayMetrics error:", e);
        }
        // From here on, configuration changes forwarded to baseStateManager can trigger
        // onResponsiveConfigChanged on this view.
        this.baseStateManager.register(this);
        VReflectionUtils.setNightMode(this.appIcon, 0);
        VReflectionUtils.setNightMode(this.appIconCenter, 0);
        // Evaluated during construction; with no Activity it falls back to getRootView, which this
        // class overrides to return the inflated rootLayout.
        this.immersive = isImmersiveWindow();
        this.checkFrameColor = getResources().getColor(R.color.origin_privacy_view_checkbox_frame_color_os_6_0);
        // Grid indent is turned on for the three grid containers only when the domestic style 16
        // check passes; otherwise it is explicitly turned off.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            setGridIndent(true);
        } else {
            setGridIndent(false);
        }
    }

    /**
     * Reaches the window manager service by reflection and asks for the initial density of display
     * 0, converting dpi to a scale by dividing by 160, for example 480 dpi gives 3.0 and 440 dpi
     * gives 2.75. A 0 result or any reflection failure returns the current field value instead.
     */
    private float getDefaultDisplayDensity() {
        float f = this.defaultDisplayDensity;
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Method declaredMethod = cls.getMethod("getWindowManagerService");
            declaredMethod.setAccessible(true);
            // getWindowManagerService is static, so the receiver passed to invoke is ignored.
            Object invoke = declaredMethod.invoke(cls);
            Method declaredMethod2 = invoke.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            declaredMethod2.setAccessible(true);
            int intValue = ((Integer) declaredMethod2.invoke(invoke, 0)).intValue();
            return intValue == 0 ? f : intValue / 160.0f;
        } catch (Exception e) {
            VLogUtils.e("vprivacycompliance_6.0.1.2", "getDefaultDisplayDensity," + e);
            return f;
        }
    }

    /**
     * Only a GridContainer can report indent support; any other content layout type counts as no
     * support.
     */
    private boolean isSystemSupportIndent() {
        boolean c = this.contentLayout instanceof GridContainer ? ((GridContainer) contentLayout).isSupportGridIndent() : false;
        VLogUtils.d("vprivacycompliance_6.0.1.2", "isSystemSupportIndent=" + c);
        return c;
    }

    /**
     * A window counts as immersive only when its system UI visibility has both bit 1024 and bit
     * 256 set. The Activity's decor view is used when an Activity can be found, otherwise the
     * overridden getRootView.
     */
    private boolean isImmersiveWindow() {
        int windowSystemUiVisibility;
        Activity activityFromContext = VViewUtils.getActivityFromContext(this.context);
        if (activityFromContext == null) {
            windowSystemUiVisibility = getRootView().getWindowSystemUiVisibility();
        } else {
            windowSystemUiVisibility = activityFromContext.getWindow().getDecorView().getSystemUiVisibility();
        }
        return VStringUtils.hasFlag(windowSystemUiVisibility, 1024) && VStringUtils.hasFlag(windowSystemUiVisibility, 256);
    }


    /**
     * The themed context lets a theme-level vPrivacyCheckboxTextColor win over the layout's
     * absence of the attribute; the fallback color depends on domesticStyle, so it must be set
     * before this runs.
     */
    public void initAttributes(Context context, AttributeSet attributeSet) {
        Context createThemedContext = createThemedContext(context);
        int color = getResources().getColor(this.domesticStyle ? R.color.origin_privacy_view_checkbox_hint_color_rom16_0 : R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
        TypedArray obtainStyledAttributes = createThemedContext.obtainStyledAttributes(attributeSet, R.styleable.VPrivacyComplianceView);
        this.checkboxTextColor = obtainStyledAttributes.getColor(R.styleable.VPrivacyComplianceView_vPrivacyCheckboxTextColor, color);
        obtainStyledAttributes.recycle();
    }

    /**
     * The listener is looked up at click time by every button and checkbox handler, so it can be
     * set or cleared at any point.
     */
    public void setListener(PrivacyOptionListener privacyOptionListener) {
        this.listener = privacyOptionListener;
    }

    /**
     * Ending the set finishes its animators at their end values, which runs the translation's end
     * listener and leaves the header swapped and the faded areas opaque.
     */
    public void cancelStartAnimation() {
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    /**
     * Builds one row per label, checking only the row whose index equals i, so -1 or any
     * out-of-range index leaves all unchecked. Previous rows and the checkBoxes list are cleared
     * first, so repeated calls replace rather than append. With no labels the area is made visible
     * but stays empty; duplicate labels produce callbacks that cannot be told apart.
     */
    public void createCheckBoxes(int i, final String... strArr) {
        setCheckBoxVisible(0);
        this.checkboxArea.removeAllViews();
        this.checkBoxes.clear();
        VRomVersionUtils.isDomesticStyle16(this.context);
        for (int i2 = 0; i2 < strArr.length; i2++) {
            final String str = strArr[i2];
            LinearLayout linearLayout = new LinearLayout(this.context);
            // Full-width, wrap-height row, so a tap anywhere across the row reaches the row click
            // handler.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // 8388611 is Gravity.START, keeping rows at the start edge in right-to-left layouts
            // too.
            layoutParams.gravity = 8388611;
            // Only rows after the first get the 8dp gap, so there is no extra space above the
            // first checkbox.
            if (i2 != 0) {
                layoutParams.topMargin = VPixelUtils.dp2Px(8.0f);
            }
            // The factory's view is cast to VCheckBox, so the factory must return a VCheckBox for
            // this context.
            final VCheckBox vCheckBox = (VCheckBox) CustomCheckBoxFactory.create(this.context).getView();
            vCheckBox.setPaddingRelative(VPixelUtils.dp2Px(5.0f), 0, 0, 0);
            vCheckBox.setTextSize(0, getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            VTextWeightUtils.setTextWeight60(vCheckBox);
            vCheckBox.setTextColor(this.checkboxTextColor);
            vCheckBox.setCheckFrameColor(this.checkFrameColor);
            vCheckBox.setText(str);
            this.checkBoxes.add(vCheckBox);
            linearLayout.addView(vCheckBox, new LinearLayout.LayoutParams(-2, -2));
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    VCheckBox vCheckBox2 = vCheckBox;
                    // A tap on the row outside the checkbox does not toggle it by itself, so the
                    // row handler flips the state and then reports the new value.
                    vCheckBox2.setChecked(!vCheckBox2.isChecked());
                    if (VBasePrivacyComplianceView.this.listener != null) {
                        VBasePrivacyComplianceView.this.listener.onCheckChanged(str, vCheckBox.isChecked());
                    }
                }
            });
            // A tap on the checkbox itself has already toggled its state, so this handler only
            // reports the current value.
            vCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (VBasePrivacyComplianceView.this.listener != null) {
                        VBasePrivacyComplianceView.this.listener.onCheckChanged(str, vCheckBox.isChecked());
                    }
                }
            });
            // Checked without notifying the listener, so the initial selection produces no
            // onCheckChanged call.
            if (i == i2) {
                vCheckBox.setChecked(true);
            }
            this.checkboxArea.addView(linearLayout, layoutParams);
        }
    }

    /**
     * Slides the centered header copy to the real header position while fading in the privacy
     * text, buttons and operation area. It plays while firstStart is set, clearing the flag unless
     * alwaysStartAnimation is on. A 225dp smallest width shows the final state at once; any other
     * call after the first does nothing. Positions come from getLocationOnScreen, so layout must
     * be finished first.
     */
    public void playEntranceAnimation() {
        // Logged with a fresh Exception so the call stack that triggered the animation is printed.
        VLogUtils.e("vprivacycompliance_6.0.1.2", "startAnimation-isFirstStart:" + firstStart + "mRealSmallWidth:" + this.smallestWidthDp, new Exception());
        if (firstStart && this.smallestWidthDp != 225) {
            if (!this.alwaysStartAnimation) {
                firstStart = false;
            }
            this.animatorSet = new AnimatorSet();
            // Each array receives screen x and y; only the y values are used.
            final int[] iArr = {0, 0};
            final int[] iArr2 = {0, 0};
            this.appContent.getLocationOnScreen(iArr);
            this.appCenter.getLocationOnScreen(iArr2);
            // Offset from the centered copy to the real header, for example header at y=300 and
            // copy at y=900 give -600, so the copy moves 600px up.
            final float f = iArr[1] - iArr2[1];
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vprivacycompliance_6.0.1.2", "startAnimation mAppContentPosition=" + iArr[1] + ",mAppCenterPosition=" + iArr2[1] + ",translationY=" + f);
                VLogUtils.d("vprivacycompliance_6.0.1.2", "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) this.appContent.getLayoutParams()).topMargin);
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, f);
            ofFloat.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f));
            // 400 ms translation; the three fades below use the same duration so all four finish
            // together.
            ofFloat.setDuration(400L);
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The centered copy is moved with translationY rather than layout margins, so
                    // no relayout happens during the animation.
                    VBasePrivacyComplianceView.this.appCenter.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            });
            ofFloat.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(Animator animator) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animator) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    VBasePrivacyComplianceView.animationFinished = true;
                    VBasePrivacyComplianceView.this.appContent.setVisibility(View.VISIBLE);
                    VBasePrivacyComplianceView.this.appCenter.setVisibility(View.GONE);
                    // 0 is View.VISIBLE: custom header content, when shown, gets the accessibility
                    // event and its description instead of the default header.
                    if (VBasePrivacyComplianceView.this.appCustomContent.getVisibility() == 0) {
                        // Accessibility event type 128 is sent to the header container that is
                        // currently in use.
                        VBasePrivacyComplianceView.this.appCustomContent.sendAccessibilityEvent(128);
                        if (!VStringUtils.isEmpty(VBasePrivacyComplianceView.this.appCustomDescription)) {
                            VBasePrivacyComplianceView vBasePrivacyComplianceView = VBasePrivacyComplianceView.this;
                            vBasePrivacyComplianceView.appCustomContent.setContentDescription(vBasePrivacyComplianceView.appCustomDescription);
                        }
                    } else {
                        VBasePrivacyComplianceView.this.accessibilityAppContent.sendAccessibilityEvent(128);
                    }
                    if (VBasePrivacyComplianceView.this.privacyContent.getAlpha() != 1.0f) {
                        VBasePrivacyComplianceView.this.privacyContent.setAlpha(1.0f);
                    }
                    if (VBasePrivacyComplianceView.this.buttonArea.getAlpha() != 1.0f) {
                        VBasePrivacyComplianceView.this.buttonArea.setAlpha(1.0f);
                    }
                    if (VBasePrivacyComplianceView.this.operationArea.getAlpha() != 1.0f) {
                        VBasePrivacyComplianceView.this.operationArea.setAlpha(1.0f);
                    }
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animator) {
                }
            });
            ObjectAnimator duration = ObjectAnimator.ofFloat(this.privacyContent, "alpha", 0.0f, 1.0f).setDuration(400L);
            ObjectAnimator duration2 = ObjectAnimator.ofFloat(this.buttonArea, "alpha", 0.0f, 1.0f).setDuration(400L);
            ObjectAnimator duration3 = ObjectAnimator.ofFloat(this.operationArea, "alpha", 0.0f, 1.0f).setDuration(400L);
            // Symmetric ease-in-out curve for the fades, shared by all three animators.
            PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            duration.setInterpolator(pathInterpolator);
            duration2.setInterpolator(pathInterpolator);
            duration3.setInterpolator(pathInterpolator);
            // 300 ms delay before everything starts, so the sequence ends about 700 ms after start
            // is called.
            this.animatorSet.setStartDelay(300L);
            // All four animators start together; only the translation carries the end listener.
            this.animatorSet.play(ofFloat).with(duration).with(duration2).with(duration3);
            this.animatorSet.start();
        } else if (this.smallestWidthDp == 225) {
            this.appContent.setVisibility(View.VISIBLE);
            this.appCenter.setVisibility(View.GONE);
            this.buttonArea.setAlpha(1.0f);
            this.privacyContent.setAlpha(1.0f);
            this.operationArea.setAlpha(1.0f);
            if (this.appCustomContent.getVisibility() == 0) {
                this.appCustomContent.sendAccessibilityEvent(128);
                if (!VStringUtils.isEmpty(this.appCustomDescription)) {
                    this.appCustomContent.setContentDescription(this.appCustomDescription);
                }
            } else {
                this.accessibilityAppContent.sendAccessibilityEvent(128);
            }
        }
    }

    /**
     * Drops the listener so later clicks and checkbox changes notify nothing.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Stores the state before refreshing, because the layout code also reads this.responsiveState
     * directly.
     */
    @Override // gridcontainer.ResponsiveCallback
    public void onResponsiveConfigChanged(Configuration configuration, ResponsiveState responsiveState, boolean z) {
        this.responsiveState = responsiveState;
        refreshResponsiveStateOf(responsiveState);
    }

    @Override // gridcontainer.ResponsiveCallback
    public void updateResponsiveState(ResponsiveState responsiveState) {
        this.responsiveState = responsiveState;
        refreshResponsiveStateOf(responsiveState);
    }

    public LinearLayout getAppContent() {
        return this.appContent;
    }

    public LinearLayout getAppCustomContent() {
        return this.appCustomContent;
    }

    public LinearLayout getAppCustomContentCenter() {
        return this.appCustomContentCenter;
    }

    public ImageView getAppImg() {
        return this.appImg;
    }

    public ImageView getAppImgCenter() {
        return this.appImgCenter;
    }

    public TextView getAppName() {
        return this.appName;
    }

    public TextView getAppNameCenter() {
        return this.appNameCenter;
    }

    public TextView getAppSlogan() {
        return this.appSlogan;
    }

    public TextView getAppSloganCenter() {
        return this.appSloganCenter;
    }

    public BaseStateManager getBaseStateManager() {
        return this.baseStateManager;
    }

    public LinearLayout getButtonArea() {
        return this.buttonArea;
    }

    /**
     * A docked side of 2 takes a separate branch in updateButtonMargin.
     */
    public int getCurrentDockedSide() {
        return VDisplayUtils.getCurrentDockedSide(this.context);
    }

    public VButton getNegativeButton() {
        return this.negativeButton;
    }

    public VButton getPositiveButton() {
        return this.positiveButton;
    }

    /**
     * Layout inflated by initViews; subclasses can override it as long as all ids used there are
     * present.
     */
    public int getPrivacyComplianceLayout() {
        return R.layout.torviria_layout_privacycompliance_rom14;
    }

    public TextView getPrivacyStateView() {
        return this.privacyState;
    }

    @Override // gridcontainer.ResponsiveCallback
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(this.context);
    }

    public ScrollView getScrollView() {
        return this.scrollView;
    }

    /**
     * Normal refresh path; passing false lets the layout code update content padding.
     */
    public final void refreshResponsiveStateOf(ResponsiveState responsiveState) {
        refreshResponsiveState(responsiveState, false);
    }

    /**
     * z is true only for the delayed refresh after window focus, where applyOrientationLayout
     * skips the content padding updates. Expects a non-null state, since the layout code reads its
     * fields directly. Outside domestic style the orientation written into the resources
     * configuration is left in place.
     */
    public final void refreshResponsiveState(ResponsiveState responsiveState, boolean z) {
        if (!VRomVersionUtils.isDomesticStyle(this.context)) {
            applyOrientationLayout(responsiveState, z);
            return;
        }
        // applyOrientationLayout overwrites the configuration orientation; restore it afterwards
        int orientation = getResources().getConfiguration().orientation;
        applyOrientationLayout(responsiveState, z);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "restore orientation:" + orientation);
        }
        getResources().getConfiguration().orientation = orientation;
        // updateConfiguration pushes the restored orientation back so later resource lookups use
        // the device's real orientation again.
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }

    /**
     * Keeps firstStart set after each animation, so every playEntranceAnimation call animates
     * again.
     */
    public void setAlwaysStartAnimation(boolean z) {
        this.alwaysStartAnimation = z;
    }

    /**
     * Adds the view only to the centered copy; the real header container gets nothing from this
     * call.
     */
    public void setAppCustomContentCenterView(View view) {
        setAppCustomContentVisibility(true);
        this.appCustomContentCenter.addView(view);
    }

    /**
     * Applied as the content description of the custom header content when the entrance ends or
     * the window gains focus.
     */
    public void setAppCustomContentDescription(String str) {
        this.appCustomDescription = str;
    }

    /**
     * Inflates the layout twice because a view can have only one parent; each container gets its
     * own copy.
     */
    public void setAppCustomContentView(int i) {
        setAppCustomContentVisibility(true);
        this.appCustomContent.addView(LayoutInflater.from(this.context).inflate(i, null));
        this.appCustomContentCenter.addView(LayoutInflater.from(this.context).inflate(i, null));
    }

    /**
     * Adds the view only to the real header container, not to the centered copy.
     */
    public void setAppCustomContentView(View view) {
        setAppCustomContentVisibility(true);
        this.appCustomContent.addView(view);
    }

    /**
     * Custom content and the default icon, name and slogan are mutually exclusive: showing one
     * hides the other in both the real header and the centered copy. Slogans are left alone
     * overseas above vos 5.0, where setAppSlogan never shows them.
     */
    public void setAppCustomContentVisibility(boolean z) {
        this.appCustomContent.setVisibility(z ? 0 : 8);
        this.appCustomContentCenter.setVisibility(z ? 0 : 8);
        this.appIcon.setVisibility(z ? 8 : 0);
        this.appIconCenter.setVisibility(z ? 8 : 0);
        this.appName.setVisibility(z ? 8 : 0);
        this.appNameCenter.setVisibility(z ? 8 : 0);
        if (!VReflectionUtils.isOverSeas() || !VRomVersionUtils.isGreaterThanVos5_0(this.context)) {
            this.appSlogan.setVisibility(z ? 8 : 0);
            this.appSloganCenter.setVisibility(z ? 8 : 0);
        }
    }

    /**
     * Icon is set on both the real header and the centered copy so the animation shows the same
     * image.
     */
    public void setAppIcon(int i) {
        this.appIcon.setImageResource(i);
        this.appIconCenter.setImageResource(i);
    }

    /**
     * Accepts a resource id, Drawable or Bitmap; any other type leaves the images unchanged but
     * still switches the header to image-only mode, hiding icon, name and slogan in both copies.
     */
    public void setAppImg(Object obj) {
        if (obj instanceof Integer) {
            this.appImg.setImageResource(((Integer) obj).intValue());
            this.appImgCenter.setImageResource(((Integer) obj).intValue());
        } else if (obj instanceof Drawable) {
            this.appImg.setImageDrawable((Drawable) obj);
            this.appImgCenter.setImageDrawable((Drawable) obj);
        } else if (obj instanceof Bitmap) {
            this.appImg.setImageBitmap((Bitmap) obj);
            this.appImgCenter.setImageBitmap((Bitmap) obj);
        }
        this.appImg.setVisibility(View.VISIBLE);
        this.appImgCenter.setVisibility(View.VISIBLE);
        this.appIcon.setVisibility(View.GONE);
        this.appIconCenter.setVisibility(View.GONE);
        this.appName.setVisibility(View.GONE);
        this.appNameCenter.setVisibility(View.GONE);
        this.appSlogan.setVisibility(View.GONE);
        this.appSloganCenter.setVisibility(View.GONE);
    }

    /**
     * The content description is set on the real header only; the centered copy is not the
     * accessibility target.
     */
    public void setAppName(CharSequence charSequence) {
        this.appName.setText(charSequence);
        this.appName.setContentDescription(charSequence);
        this.appNameCenter.setText(charSequence);
    }

    /**
     * Each call appends another view with wrap-content size and makes the area visible.
     */
    public void setAppOperate(View view) {
        this.operationArea.setVisibility(View.VISIBLE);
        this.operationArea.addView(view, -2, -2);
    }

    public void setAppOperateVis(int i) {
        this.operationArea.setVisibility(i);
    }

    /**
     * Ignored overseas above vos 5.0, where slogans are not shown at all.
     */
    public void setAppSlogan(CharSequence charSequence) {
        if (!VReflectionUtils.isOverSeas() || !VRomVersionUtils.isGreaterThanVos5_0(this.context)) {
            this.appSlogan.setText(charSequence);
            this.appSlogan.setVisibility(View.VISIBLE);
            this.appSlogan.setContentDescription(charSequence);
            this.appSloganCenter.setText(charSequence);
            this.appSloganCenter.setVisibility(View.VISIBLE);
        }
    }

    public void setAutoLayout(boolean z) {
        this.autoLayout = z;
    }

    /**
     * Unlike setNightMode there is no SDK check here; any value above 0 turns on color reloading
     * in onConfigurationChanged.
     */
    public void setAutoNightMode(int i) {
        VReflectionUtils.setNightMode(this, i);
        this.autoNightMode = i > 0;
    }

    /**
     * The field is declared as ClickableSpanTextView, so the instanceof test fails only when the
     * field is null.
     */
    public void setCanTouchBlankArea(boolean z) {
        TextView textView = this.privacyState;
        if (textView instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) textView).setCanTouchBlankArea(z);
        }
    }

    public void setCheckBoxVisible(int i) {
        this.checkboxArea.setVisibility(i);
    }

    /**
     * -1 as the checked index leaves every checkbox unchecked.
     */
    public void setCheckbox(String... strArr) {
        createCheckBoxes(-1, strArr);
    }

    /**
     * Re-lays out immediately with the stored state, so a state must already have been delivered.
     */
    public void setCustomPageMargin(int i) {
        this.customPageMargin = i;
        refreshResponsiveStateOf(this.responsiveState);
    }

    @Deprecated
    public void setFitImmersion(boolean z) {
        this.fitImmersion = z;
    }

    public void setFollowEdgeToEdge(boolean z) {
        this.followEdgeToEdge = z;
    }

    /**
     * The negative button follows system color only overseas, matching how initViews sets it up.
     */
    public void setFollowSystemColor(boolean z) {
        VLogUtils.d("vprivacycompliance_6.0.1.2", "enableFollowSystemColor : " + z);
        this.followSystemColor = z;
        VButton vButton = this.positiveButton;
        if (vButton != null) {
            vButton.setFollowColor(z);
        }
        if (VReflectionUtils.isOverSeas()) {
            this.negativeButton.setFollowColor(z);
        }
        TextView textView = this.privacyState;
        if (textView != null && (textView instanceof ClickableSpanTextView)) {
            ((ClickableSpanTextView) textView).setFollowSystemColor(z);
        }
    }

    public void setForceStartAnimation(boolean z) {
        this.forceStartAnimation = z;
    }

    /**
     * Applies the flag to whichever of the content, button and centered header containers are
     * GridContainer instances; others are skipped.
     */
    public void setGridIndent(boolean z) {
        RelativeLayout relativeLayout = this.contentLayout;
        if (relativeLayout instanceof GridContainer) {
            ((GridContainer) relativeLayout).setGridIndent(z);
        }
        LinearLayout linearLayout = this.buttonArea;
        if (linearLayout instanceof GridContainer) {
            ((GridContainer) linearLayout).setGridIndent(z);
        }
        LinearLayout linearLayout2 = this.appCenter;
        if (linearLayout2 instanceof GridContainer) {
            ((GridContainer) linearLayout2).setGridIndent(z);
        }
    }

    public void setLayoutNoLimits(boolean z) {
        this.layoutNoLimits = z;
    }

    public void setNeedCheckBottom(boolean z) {
        this.needCheckBottom = z;
    }

    /**
     * Text and stroke get the same color, giving the outlined button a single tone.
     */
    public void setNegativeButtonColor(int i) {
        this.negativeButton.setTextColor(i);
        this.negativeButton.setStrokeColor(i);
    }

    /**
     * After changing the fill, updateColor is called so the button redraws with it.
     */
    public void setNegativeButtonFillColor(int i) {
        if (this.negativeButton != null) {
            this.negativeButton.setFillColor(i);
            this.negativeButton.updateColor();
        }
    }

    public void setNegativeButtonText(String str) {
        this.negativeButton.setText(str);
    }

    /**
     * Night mode is applied by reflection only above API 27, and failures are logged instead of
     * thrown; autoNightMode is updated either way.
     */
    public void setNightMode(int i) {
        if (Build.VERSION.SDK_INT > 27) {
            try {
                VReflectionUtils.setNightMode(this, i);
            } catch (Throwable th) {
                VLogUtils.e("vprivacycompliance_6.0.1.2", "setNightMode error:" + th);
            }
        }
        this.autoNightMode = i > 0;
    }

    public void setNotImmersion(boolean z) {
        this.notImmersion = z;
    }

    public void setObserverNavigationBar(boolean z) {
        this.observeNavigationBar = z;
    }

    public void setObserverTaskBar(boolean z) {
        this.observeTaskBar = z;
    }

    public void setPositiveButtonColor(int i) {
        this.positiveButton.setTextColor(i);
        this.positiveButton.setStrokeColor(i);
    }

    public void setPositiveButtonText(String str) {
        this.positiveButton.setText(str);
    }

    /**
     * LinkMovementMethod makes clickable spans in the text respond to taps. The text must not be
     * null, since toString is called on it for the content description.
     */
    public void setPrivacyState(CharSequence charSequence) {
        this.privacyState.setText(charSequence);
        this.privacyState.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyState.setContentDescription(charSequence.toString());
        this.privacyState.setVisibility(View.VISIBLE);
    }

    /**
     * Each call appends another view to the container and shows it; nothing happens when the
     * layout has no such container.
     */
    public void setPrivacyStateView(View view) {
        LinearLayout linearLayout = this.privacyStateContainer;
        if (linearLayout != null) {
            linearLayout.addView(view);
            this.privacyStateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also applies the padding right away, using the same rule as onAttachedToWindow: side padding
     * plus the bottom value without grid indent, bottom only with it.
     */
    public void setStartAnimBottom(int i) {
        this.startAnimBottom = i;
        if (isNotGridIndent()) {
            int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            this.appCenter.setPadding(dimensionPixelSize, 0, dimensionPixelSize, this.startAnimBottom);
            return;
        }
        this.appCenter.setPadding(0, 0, 0, this.startAnimBottom);
    }

    /**
     * Calls Activity.canBeBreak by reflection on getContext(), so the context must be an Activity
     * that has this method. Any failure, including a missing method or a non-Activity context,
     * returns false.
     */
    public final boolean isActivityBreakable() {
        try {
            if (cachedMethod == null) {
                Method declaredMethod = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
                cachedMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            return ((Boolean) cachedMethod.invoke(getContext(), new Object[0])).booleanValue();
        } catch (Exception e) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "method canBeBreak exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * The answer comes only from the stored responsive state: true when its deviceType is 8, false
     * when no state has been delivered yet.
     */
    public boolean isLauncherTaskBarVisible(Context context) {
        ResponsiveState responsiveState = this.responsiveState;
        if (responsiveState == null) {
            VLogUtils.i("getLauncherTaskBarVisible", "mResponsiveState is null, return false");
            return false;
        }
        return responsiveState.deviceType == 8;
    }

    /**
     * Reads the task-bar height from system settings. When the setting is missing the fallback is
     * 48dp only overseas with a merged ROM version of 7.0 or lower, and 0 otherwise.
     */
    public int getTaskBarHeight(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception unused) {
            if (!VReflectionUtils.isOverSeas() || VRomVersionUtils.getMergedRomVersion(this.context) > 7.0f) {
                return 0;
            }
            return VResUtils.dp2Px(48);
        }
    }

    /**
     * Looks up a framework dimension by name in the android package and returns it in pixels, or 0
     * when the name is unknown or no context is set.
     */
    public int getSystemDimen(String str) {
        int i;
        Context context = this.context;
        if (context != null) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(str, "dimen", "android");
            if (identifier <= 0) {
                return 0;
            }
            i = resources.getDimensionPixelSize(identifier);
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * With the task bar visible, the input is ignored: the result is the task-bar height, plus a
     * top offset on newer ROMs, minus the height again when notImmersion is set, unless docked at
     * side 2. For example height 60 and offset 12 give 72, or 12 with notImmersion. Otherwise the
     * input is returned, reduced by the matching bar height only when notImmersion is set.
     */
    public final int computeBottomMargin(int bottomMargin) {
        if (isLauncherTaskBarVisible(context)) {
            int taskBarHeight = getTaskBarHeight(context);
            VLogUtils.d("vprivacycompliance_6.0.1.2", "launcherTaskbarHeight: " + taskBarHeight);
            int currentDockedSide = getCurrentDockedSide();
            VLogUtils.d("vprivacycompliance_6.0.1.2", "getCurrentDockedSide: " + currentDockedSide);
            if (currentDockedSide != 2) {
                VLogUtils.d("vprivacycompliance_6.0.1.2", "ROM version check: mRomVersion=" + romVersion + ", isGreaterThanVos6_0=" + VRomVersionUtils.isGreaterThanVos6_0(context));
                // The extra top offset applies from ROM 15 on or above vos 6.0; its size differs
                // between overseas and domestic resources.
                if (romVersion >= 15 || VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    int dimen = context.getResources().getDimensionPixelSize(VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_vos7_0 : R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_os6_0);
                    taskBarHeight += dimen;
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "add taskbar top offset: " + dimen + ", new bottomMargin: " + taskBarHeight);
                }
                if (notImmersion) {
                    // Reads the setting a second time, so the subtraction removes exactly the
                    // height added at the start of this path.
                    int height = getTaskBarHeight(context);
                    taskBarHeight -= height;
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "mNotImmersion is true, subtract taskbarHeight: " + height + ", new bottomMargin: " + taskBarHeight);
                }
            }
            VLogUtils.d("vprivacycompliance_6.0.1.2", "---- RETURN [taskbar path]: " + taskBarHeight);
            return taskBarHeight;
        } else {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "not in taskbar mode, initial finalBottomMargin: " + bottomMargin);

            // A navigation bar is assumed visible when gesture navigation is off or an inset was
            // reported. The larger of the framework dimension and the inset is used, for example
            // margin 120 with dimension 63 and inset 0 gives 120 - 63 = 57 with notImmersion.
            if (!isNavGestureEnabled() || realNavBarHeight != 0) {
                int navHeight = Math.max(getSystemDimen("navigation_bar_height"), realNavBarHeight);
                VLogUtils.d("vprivacycompliance_6.0.1.2", "not gesture nav or realNavBarHeight != 0, realNavHeight: " + navHeight);
                if (notImmersion) {
                    bottomMargin -= navHeight;
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "mNotImmersion true, subtract realNavHeight: " + navHeight + ", new finalBottomMargin: " + bottomMargin);
                }
            } else if (VReflectionUtils.isOverSeas()) {
                boolean isNavigationIndicatorVisible = PrivacyViewDimens.isNavigationIndicatorVisible(context);
                VLogUtils.d("vprivacycompliance_6.0.1.2", "Overseas + gesture mode, nav indicator visible: " + isNavigationIndicatorVisible);
                if (isNavigationIndicatorVisible) {
                    int navHeight = Math.max(getSystemDimen("navigation_bar_height"), 0);
                    if (notImmersion) {
                        bottomMargin -= navHeight;
                        VLogUtils.d("vprivacycompliance_6.0.1.2", "subtract overseas nav height: " + navHeight + ", new finalBottomMargin: " + bottomMargin);
                    }
                }
            } else {
                // Domestic gesture navigation with no inset uses the system-bar bottom inset
                // instead.
                if (notImmersion) {
                    bottomMargin -= systemBarBottom;
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "domestic gesture nav, mSystemBarBottom: " + systemBarBottom + ", new finalBottomMargin: " + bottomMargin);
                }
            }
        }
        VLogUtils.d("vprivacycompliance_6.0.1.2", "---- RETURN [non-taskbar path]: " + bottomMargin);
        return bottomMargin;
    }

    /**
     * Overseas and domestic builds use different themes; initAttributes and initViews both go
     * through this context.
     */
    public Context createThemedContext(Context context) {
        int i = R.style.VPrivacyComplianceViewDomestic;
        if (VReflectionUtils.isOverSeas()) {
            i = R.style.VPrivacyComplianceViewOverseas;
        }
        return new ContextThemeWrapper(context, i);
    }

    /**
     * Sets the button area's bottom margin. Pad split windows use their own portrait or landscape
     * dimensions. Full-window phones with a visible navigation bar, and eligible pads, use the
     * default margin adjusted for docking and bars. Other non-pad cases take the larger of the
     * inset and default before computeBottomMargin. Pads matching neither condition keep their
     * margin.
     */
    public void updateButtonMargin(ResponsiveState responsiveState, boolean z) {
        // Full-phone case: a navigation bar is visible, or gesture navigation is off, and
        // windowStatus is none of 256, 240, 128, 64, 32 or 16.
        boolean z2 = (!isNavGestureEnabled() || this.realNavBarHeight != 0) && !(responsiveState.windowStatus == 256 || responsiveState.windowStatus == 240 || responsiveState.windowStatus == 128 || responsiveState.windowStatus == 64 || responsiveState.windowStatus == 32 || responsiveState.windowStatus == 16);
        // Pad case: deviceType 2 with a visible bar or gesture navigation off, windowStatus not
        // 256, and display window status 16 or 1.
        boolean z3 = ((isNavGestureEnabled() && this.realNavBarHeight == 0) || responsiveState.deviceType != 2 || responsiveState.windowStatus == 256 || (responsiveState.getDisplayWindowStatus() != 16 && responsiveState.getDisplayWindowStatus() != 1)) ? false : true;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "isFullPhoneNav:" + z2 + ",isPadNav:" + z3 + ",getLauncherTaskBarVisible:" + isLauncherTaskBarVisible(this.context));
        }
        if (this.isPadSplit) {
            // Orientation values follow Configuration, so 1 is portrait.
            boolean z4 = responsiveState.orientation == 1;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
            if (z4) {
                int dimensionPixelSize = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5);
                // The bar height is taken out of the portrait margin and clamped at 0, for example
                // 80 - 48 = 32 but 80 - 100 gives 0; with gesture navigation and no inset the full
                // dimension is kept.
                layoutParams.bottomMargin = (!isNavGestureEnabled() || this.realNavBarHeight != 0)
                        ? Math.max(dimensionPixelSize - Math.max(this.realNavBarHeight, getSystemDimen("navigation_bar_height")), 0)
                        : dimensionPixelSize;
            } else {
                // Landscape always subtracts the framework navigation bar height, clamped at 0.
                layoutParams.bottomMargin = Math.max(getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5) - getSystemDimen("navigation_bar_height"), 0);
            }
            this.buttonArea.setLayoutParams(layoutParams);
        } else if (z2 || z3) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
            int buttonBottomMargin = PrivacyViewDimens.getButtonBottomMargin(this.context);
            VLogUtils.d("vprivacycompliance_6.0.1.2", "initial bottomMargin from getButtonAreaMarginBottom: " + buttonBottomMargin);
            VLogUtils.d("vprivacycompliance_6.0.1.2", "getCurrentDockedSide: " + getCurrentDockedSide());
            VLogUtils.d("vprivacycompliance_6.0.1.2", "mFollowEdgeToEdge: " + this.followEdgeToEdge + ", isObserverNavigationBar: " + this.observeNavigationBar + ", mTaskBarShow: " + this.taskBarShown);

            // Docked at side 2, the task-bar height replaces the default margin only while the
            // task bar is shown and edge-to-edge or navigation-bar observing is on; otherwise the
            // default stays.
            if (getCurrentDockedSide() == 2) {
                if (this.followEdgeToEdge || this.observeNavigationBar) {
                    int taskBarHeight = getTaskBarHeight(this.context);
                    int newBottomMargin = this.taskBarShown ? taskBarHeight : buttonBottomMargin;
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "DOCKED_TOP: mTaskBarShow=" + this.taskBarShown + ", taskBarHeight=" + taskBarHeight + ", new bottomMargin: " + newBottomMargin);
                    buttonBottomMargin = newBottomMargin;
                }
            } else {
                buttonBottomMargin = computeBottomMargin(buttonBottomMargin);
                VLogUtils.d("vprivacycompliance_6.0.1.2", "Not DOCKED_TOP: bottomMargin after getButtonMarginBottom: " + buttonBottomMargin);
            }

            layoutParams2.bottomMargin = buttonBottomMargin;
            this.buttonArea.setLayoutParams(layoutParams2);
            VLogUtils.d("vprivacycompliance_6.0.1.2", "setLayoutParams called, final bottomMargin: " + buttonBottomMargin);
        } else if (this.responsiveState.deviceType != 2) {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
            // The larger of the navigation inset and the default margin is used as the starting
            // value, for example inset 126 and default 96 start from 126.
            int realNavBarHeight = computeBottomMargin(Math.max(this.realNavBarHeight, PrivacyViewDimens.getButtonBottomMargin(this.context)));
            VLogUtils.d("vprivacycompliance_6.0.1.2", "layoutParams.bottomMargin fromNavGesture:" + layoutParams3.bottomMargin + ",bottomMargin:" + realNavBarHeight);
            layoutParams3.bottomMargin = realNavBarHeight;
            this.buttonArea.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Acts only on pads (deviceType 2). Full windows get a fixed-width centered column unless
     * windowStatus is 128 or 256, the window is a portrait pad split, or the activity is embedded
     * outside landscape split; those cases get a full-width column with side padding instead. z
     * true skips that padding in the second branch.
     */
    public void updateContentWidth(ResponsiveState responsiveState, boolean z) {
        if (responsiveState.deviceType == 2) {
            if (responsiveState.windowStatus != 128 && responsiveState.windowStatus != 256 && (!this.isPadSplit || responsiveState.orientation != 1) && (!isActivityEmbedded() || (this.isPadSplit && responsiveState.orientation == 2))) {
                int dimension = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
                // The fixed pad width is used only without grid indent and without a custom
                // margin; otherwise the column fills the width and the grid or padding shapes it.
                if (isNotGridIndent() && this.customPageMargin == -1) {
                    layoutParams.width = dimension;
                } else {
                    layoutParams.width = -1;
                }
                // 1 is Gravity.CENTER_HORIZONTAL, centering the fixed-width column.
                layoutParams.gravity = 1;
                this.contentLayout.setLayoutParams(layoutParams);
                // A custom margin becomes side padding; without one the padding is reset to 0.
                if (isNotGridIndent()) {
                    int i = this.customPageMargin;
                    if (i == -1) {
                        i = 0;
                    }
                    this.contentLayout.setPadding(i, 0, i, 0);
                }
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.negativeButton.getLayoutParams();
                layoutParams2.setMarginEnd(VResUtils.getDimensionPixelSize(this.context, R.dimen.origin_privacy_view_button_space_pad_rom13_5));
                this.negativeButton.setLayoutParams(layoutParams2);
                // In landscape pad split the button area's start and end margins are cleared so it
                // spans the column.
                if (this.isPadSplit && responsiveState.orientation == 2) {
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
                    if (isNotGridIndent()) {
                        layoutParams3.setMarginStart(0);
                        layoutParams3.setMarginEnd(0);
                    }
                    this.buttonArea.setLayoutParams(layoutParams3);
                }
                TextView textView = this.emptyBarrier;
                if (textView != null) {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    if (isNotGridIndent()) {
                        int i2 = this.customPageMargin;
                        if (i2 == -1) {
                            i2 = 0;
                        }
                        layoutParams4.setMarginStart(i2);
                        layoutParams4.setMarginEnd(i2);
                    }
                    // The barrier width depends only on the custom margin, not on grid indent, so
                    // the buttons aligned to it get the pad width when no custom margin is set.
                    if (this.customPageMargin == -1) {
                        layoutParams4.width = dimension;
                    } else {
                        layoutParams4.width = -1;
                    }
                    this.emptyBarrier.setLayoutParams(layoutParams4);
                }
            } else {
                ((FrameLayout.LayoutParams) this.contentLayout.getLayoutParams()).width = -1;
                // Full-width case: the one-third landscape dimension is the default side padding,
                // replaced by any custom margin.
                int dimension2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
                // z true comes from the focus refresh, which leaves content padding as it is.
                if (!z && isNotGridIndent()) {
                    int i3 = this.customPageMargin;
                    if (i3 != -1) {
                        dimension2 = i3;
                    }
                    this.contentLayout.setPadding(dimension2, 0, dimension2, 0);
                }
                LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.negativeButton.getLayoutParams();
                layoutParams5.setMarginEnd(VResUtils.getDimensionPixelSize(this.context, R.dimen.origin_privacy_view_button_space_pad_landscape_one_third_rom13_5));
                this.negativeButton.setLayoutParams(layoutParams5);
                TextView textView2 = this.emptyBarrier;
                if (textView2 != null) {
                    RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
                    layoutParams6.width = -1;
                    if (isNotGridIndent()) {
                        layoutParams6.setMarginStart(dimension2);
                        layoutParams6.setMarginEnd(dimension2);
                    } else {
                        layoutParams6.setMarginStart(0);
                        layoutParams6.setMarginEnd(0);
                    }
                    this.emptyBarrier.setLayoutParams(layoutParams6);
                }
            }
        }
    }

    /**
     * Any non-zero value of the navigation_gesture_on setting means gesture navigation; a missing
     * setting or any read error is treated as gestures on. The setting is read again on every
     * call.
     */
    public boolean isNavGestureEnabled() {
        boolean z;

        try {
            if (Settings.Secure.getInt(this.context.getContentResolver(), "navigation_gesture_on") == 0) {
                z = false;
            } else {
                z = true;
            }
        } catch (Exception e) {
            VLogUtils.e("isNavGesture error=" + e);
            z = true;
        }
        VLogUtils.d("vprivacycompliance_6.0.1.2", "isNavGesture hasNavGesture=" + z);
        return z;
    }

    /**
     * Sets top and bottom spacing for full windows and pad splits. f scales several margins (1.0,
     * or 0.625 when windowStatus is 256). Non-pad devices first get side padding and barrier
     * margins. With autoLayout, the scroll view and header top margins are set so they add up to
     * the target header offset. The font-scale pair around the title sizes must stay together.
     */
    public void updateTopMargins(ResponsiveState responsiveState, float f, boolean z) {
        if (responsiveState.deviceType != 2) {
            // z true skips the side padding, so the focus refresh does not override it.
            if (!z && isNotGridIndent()) {
                int i = this.customPageMargin;
                if (i == -1) {
                    i = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
                }
                this.contentLayout.setPadding(i, 0, i, 0);
            }
            // The barrier is used without a null check here, unlike in the other layout methods.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.emptyBarrier.getLayoutParams();
            int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            if (isNotGridIndent()) {
                int i2 = this.customPageMargin;
                if (i2 != -1) {
                    dimensionPixelSize = i2;
                }
                layoutParams.setMarginStart(dimensionPixelSize);
                layoutParams.setMarginEnd(dimensionPixelSize);
            } else {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            layoutParams.width = -1;
            this.emptyBarrier.setLayoutParams(layoutParams);
        }
        if (this.autoLayout) {
            int displayId = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getDisplayId();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
            int systemDimen = getSystemDimen("status_bar_height");
            // Target header offset from the top; overseas uses its own value, and a taller one
            // while the operation area is visible.
            int i3 = R.dimen.origin_privacy_view_content_topMargin_rom13_5;
            if (VReflectionUtils.isOverSeas()) {
                i3 = R.dimen.origin_privacy_view_content_topMargin_vos7_0;
                if (this.operationArea.getVisibility() == 0) {
                    i3 = R.dimen.origin_privacy_view_content_topMargin_with_operation_area_vos7_0;
                }
            }
            // For non-pad layouts the status bar height is dropped when it already reaches the
            // target offset, or for display 1 with deviceType 16. For example status bar 72 and
            // target 150 keep 72, so the scroll view gets 72 and the header 150 - 72 = 78 at equal
            // densities.
            if (this.responsiveState.getLayoutDeviceType() != 2) {
                if ((displayId == 1 && responsiveState.deviceType == 16) || systemDimen >= this.context.getResources().getDimensionPixelSize(i3)) {
                    systemDimen = 0;
                }
            } else {
                // Pad layouts add the scaled scroll top margin to the status bar height rather
                // than dropping it.
                systemDimen += (int) (this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * f);
            }
            // Converted by defaultDisplayDensity / density so the margin keeps its size in
            // default-density terms when display size is changed.
            layoutParams2.topMargin = (int) ((systemDimen * this.defaultDisplayDensity) / this.density);
            this.scrollView.setLayoutParams(layoutParams2);
            // Display 1 with deviceType 16 keeps the header's current top margin.
            if (displayId != 1 || responsiveState.deviceType != 16) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                // Pads use portrait or landscape targets; other devices use the offset chosen
                // above. The header margin is the target minus what the scroll view already got.
                float dimensionPixelSize2 = this.responsiveState.getLayoutDeviceType() == 2 ? this.context.getResources().getDimensionPixelSize(responsiveState.orientation == 1 ? R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5 : R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) : this.context.getResources().getDimensionPixelSize(i3);
                layoutParams3.topMargin = (int) (((dimensionPixelSize2 - systemDimen) * this.defaultDisplayDensity) / this.density);
                this.appContent.setLayoutParams(layoutParams3);
            }
        }
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.operationArea.getLayoutParams();
        // These margins shrink with f, for example a 40px operation-area margin becomes 25px when
        // f is 0.625.
        layoutParams4.topMargin = (int) (PrivacyViewDimens.getOperationTopMargin(this.context) * f);
        this.operationArea.setLayoutParams(layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.appName.getLayoutParams();
        layoutParams5.topMargin = (int) (PrivacyViewDimens.getAppNameTopMargin(this.context) * f);
        this.appName.setLayoutParams(layoutParams5);
        // appName and appNameCenter share one LayoutParams object after this, so a later change to
        // one changes both.
        this.appNameCenter.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
        layoutParams6.bottomMargin = (int) (PrivacyViewDimens.getButtonTopMargin(this.context) * f);
        this.scrollView.setLayoutParams(layoutParams6);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
        layoutParams7.bottomMargin = (int) (PrivacyViewDimens.getButtonBottomMargin(this.context) * f);
        if (isNotGridIndent()) {
            int dimensionPixelSize2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            // 18 and 19 are RelativeLayout ALIGN_START and ALIGN_END: the button area takes the
            // barrier's horizontal extent.
            layoutParams7.addRule(18, R.id.empty_barrier);
            layoutParams7.addRule(19, R.id.empty_barrier);
            // Extra side margins apply only in domestic builds before ROM 15.
            if (!VReflectionUtils.isOverSeas() && this.romVersion < 15.0f) {
                layoutParams7.setMarginStart(dimensionPixelSize2);
                layoutParams7.setMarginEnd(dimensionPixelSize2);
            }
            LinearLayout linearLayout = this.buttonArea;
            // Side padding is cleared so the aligned edges alone decide the width; top and bottom
            // padding are kept.
            linearLayout.setPadding(0, linearLayout.getPaddingTop(), 0, this.buttonArea.getPaddingBottom());
        } else {
            // With grid indent the alignment to the barrier and side margins are removed and the
            // grid container handles placement.
            layoutParams7.removeRule(18);
            layoutParams7.removeRule(19);
            layoutParams7.setMarginStart(0);
            layoutParams7.setMarginEnd(0);
        }
        this.buttonArea.setLayoutParams(layoutParams7);
        if (responsiveState.deviceType == 2) {
            // Pads get a minimum button area height; other devices keep whatever minimum they
            // already had.
            this.buttonArea.setMinimumHeight(this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }
        this.positiveButton.setMinHeight(PrivacyViewDimens.getButtonMinHeight(this.context, responsiveState.deviceType == 2));
        this.negativeButton.setMinHeight(PrivacyViewDimens.getButtonMinHeight(this.context, responsiveState.deviceType == 2));
        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) this.negativeButton.getLayoutParams();
        // rightMargin is set rather than the end margin, giving the gap between the negative and
        // positive buttons.
        layoutParams8.rightMargin = PrivacyViewDimens.getButtonSpace(this.context);
        this.negativeButton.setLayoutParams(layoutParams8);
        // With text-size adaptation off, fontScale is forced to 1.0 while the four title
        // dimensions are read. The scale of this pass is kept in savedFontScale and is put back in
        // the block after the reads. The two blocks must stay paired: the restore runs only when
        // fontScale is still 1.0, and a pass at exactly 1.0 saves 1.0, so it puts back 1.0.
        if (!this.adaptTextSize) {
            Configuration configuration = this.context.getResources().getConfiguration();
            Resources resources = getResources();
            this.savedResources = resources;
            this.savedFontScale = configuration.fontScale;
            if (configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        // With adaptation off, sizes are read from savedResources while its fontScale is 1.0; with
        // adaptation on they come from the current resources.
        this.appName.setTextSize(0, this.adaptTextSize ? getResources().getDimension(PrivacyViewDimens.getAppNameTextSize(this.context)) : this.savedResources.getDimension(PrivacyViewDimens.getAppNameTextSize(this.context)));
        this.appNameCenter.setTextSize(0, this.adaptTextSize ? getResources().getDimension(PrivacyViewDimens.getAppNameTextSize(this.context)) : this.savedResources.getDimension(PrivacyViewDimens.getAppNameTextSize(this.context)));
        this.appSlogan.setTextSize(0, this.adaptTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : this.savedResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        this.appSloganCenter.setTextSize(0, this.adaptTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : this.savedResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        if (!this.adaptTextSize) {
            Configuration configuration2 = this.context.getResources().getConfiguration();
            Resources resources2 = getResources();
            this.savedResources = resources2;
            if (configuration2.fontScale == 1.0f) {
                configuration2.fontScale = this.savedFontScale;
                resources2.updateConfiguration(configuration2, resources2.getDisplayMetrics());
            }
        }
    }

    /**
     * Main layout pass for a new responsive state. It records pad split, fixes the scale f and
     * writes the state's orientation into the resources configuration, then picks a branch:
     * side-by-side split on non-split windows, top/bottom split, or full window or pad split. Full
     * windows and pad splits use updateTopMargins only for windowStatus 1, 16 or 256. Every path
     * ends with updateButtonMargin and updateContentWidth.
     */
    public void applyOrientationLayout(ResponsiveState responsiveState, boolean z) {
        int i;
        float f;
        int i2;
        boolean z2;
        boolean z3;
        int i4;
        boolean isPadSplitState = isPadSplitState(responsiveState);
        this.isPadSplit = isPadSplitState;
        // Status 256 scales margins by 0.625 and skips the orientation write.
        if (responsiveState.windowStatus == 256) {
            f = 0.625f;
        } else {
            Configuration configuration = this.context.getResources().getConfiguration();
            if (isPadSplitState) {
                // In pad split the orientation comes from the rotation found in the
                // configuration's text form, 90 or 270 meaning landscape, and is written into the
                // state itself.
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    i4 = 2;
                } else {
                    i4 = 1;
                }
                responsiveState.setOrientation(i4);
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vprivacycompliance_6.0.1.2", "update orientation-original orientation:" + configuration.orientation + "update orientation:" + responsiveState.orientation);
            }
            // After this write, the dimension lookups below resolve orientation-specific resources
            // for the state's orientation.
            configuration.orientation = responsiveState.orientation;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            f = 1.0f;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "responsiveState.mWindowStatus=" + responsiveState.windowStatus + " config:" + this.context.getResources().getConfiguration() + " mIsPadSplit:" + this.isPadSplit);
        }
        int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        int i9 = responsiveState.windowStatus;
        // Statuses 128, 64 and 32 mean a side-by-side split; i is 0 on both sides and serves as a
        // zero padding value below.
        if (i9 != 128 && i9 != 64 && i9 != 32) {
            i = 0;
            z2 = false;
        } else {
            i = 0;
            z2 = true;
        }
        // Statuses 8, 4 and 2 mean a top/bottom split.
        if (responsiveState.windowStatus == 8 || responsiveState.windowStatus == 4 || responsiveState.windowStatus == 2) {
            z3 = true;
        } else {
            z3 = false;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "isLeftRightSplit=" + z2 + " isTopBottomSplit=" + z3 + ",fromTaskBarObserver=" + z + ",notGridIndent=" + isNotGridIndent());
        }
        // Side-by-side split, skipped for pad splits, which go to the next branch instead.
        if (!this.isPadSplit && z2) {
            if (!z && responsiveState.deviceType != 2 && isNotGridIndent()) {
                int i10 = this.customPageMargin;
                if (i10 == -1) {
                    // Phones without a custom margin get 18dp of side padding in this branch.
                    i10 = VPixelUtils.dp2Px(18.0f);
                }
                this.contentLayout.setPadding(i10, 0, i10, 0);
            }
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
            if (isNotGridIndent()) {
                layoutParams4.setMarginStart(0);
                layoutParams4.setMarginEnd(0);
                // With a custom margin the button area is padded by it and freed from the barrier;
                // without one it has no side padding and follows the barrier's edges.
                int i11 = this.customPageMargin;
                if (i11 != -1) {
                    LinearLayout linearLayout = this.buttonArea;
                    linearLayout.setPadding(i11, linearLayout.getPaddingTop(), this.customPageMargin, this.buttonArea.getPaddingBottom());
                    layoutParams4.removeRule(18);
                    layoutParams4.removeRule(19);
                } else {
                    LinearLayout linearLayout2 = this.buttonArea;
                    linearLayout2.setPadding(i, linearLayout2.getPaddingTop(), i, this.buttonArea.getPaddingBottom());
                    layoutParams4.addRule(18, R.id.empty_barrier);
                    layoutParams4.addRule(19, R.id.empty_barrier);
                }
            } else {
                layoutParams4.removeRule(18);
                layoutParams4.removeRule(19);
            }
            if (responsiveState.deviceType == 2) {
                // Pads use their landscape button bottom margin; updateButtonMargin may replace it
                // at the end of the pass.
                layoutParams4.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            this.buttonArea.setLayoutParams(layoutParams4);
            if (this.autoLayout) {
                int i12 = responsiveState.deviceType;
                // deviceType 1 or 4 put the whole top offset on the scroll view and none on the
                // header.
                if (i12 == 1 || i12 == 4) {
                    RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
                    layoutParams5.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                    this.scrollView.setLayoutParams(layoutParams5);
                    RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                    layoutParams6.topMargin = 0;
                    this.appContent.setLayoutParams(layoutParams6);
                } else if (i12 == 8) {
                    RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
                    int systemDimen = getSystemDimen("status_bar_height") + ((int) (this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * f));
                    layoutParams7.topMargin = (int) ((systemDimen * this.defaultDisplayDensity) / this.density);
                    this.scrollView.setLayoutParams(layoutParams7);
                    RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                    layoutParams8.topMargin = (int) (((this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - systemDimen) * this.defaultDisplayDensity) / this.density);
                    this.appContent.setLayoutParams(layoutParams8);
                }
                // For pads only the header margin is set here, computed from the landscape pad
                // target minus the status bar and scaled scroll margin.
                if (responsiveState.deviceType == 2) {
                    int systemDimen = getSystemDimen("status_bar_height") + ((int) (this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * f));
                    int dimensionPixelSize2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - systemDimen;
                    RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                    layoutParams9.topMargin = (int) ((dimensionPixelSize2 * this.defaultDisplayDensity) / this.density);
                    this.appContent.setLayoutParams(layoutParams9);
                }
            }
            TextView textView = this.emptyBarrier;
            if (textView != null) {
                // Phones cap the barrier at two 132dp buttons plus a 16dp gap, 280dp, for example
                // 840px at density 3.0, but not wider than the screen minus 36dp of edges and
                // 16dp. For pads the -1 stays, since it is the smaller value, and means match
                // parent.
                int width = responsiveState.deviceType != 2 ? VPixelUtils.dp2Px(132.0f) * 2 + VPixelUtils.dp2Px(16.0f) : -1;
                RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) this.emptyBarrier.getLayoutParams();
                if (responsiveState.deviceType != 2 && isNotGridIndent()) {
                    int i13 = this.customPageMargin;
                    if (i13 == -1) {
                        i13 = 0;
                    }
                    layoutParams10.setMarginStart(i13);
                    layoutParams10.setMarginEnd(i13);
                }
                layoutParams10.width = Math.min(width, VDeviceUtils.getScreenWidth(this.context) - VResUtils.dp2Px(18) * 2 - VResUtils.dp2Px(16));
                this.emptyBarrier.setLayoutParams(layoutParams10);
            }
        } else if (this.isPadSplit || !z3) {
            int i14 = responsiveState.windowStatus;
            // Full or pad-split windows: only statuses 1, 16 and 256, or any pad split, get the
            // top margin update.
            if (i14 == 1 || i14 == 16 || i14 == 256 || this.isPadSplit) {
                updateTopMargins(responsiveState, f, z);
            }
        } else {
            // Top/bottom split: content padding defaults to the standard content margin unless a
            // custom margin is set, and is skipped on the focus refresh.
            if (!z && isNotGridIndent()) {
                int i15 = this.customPageMargin;
                if (i15 == -1) {
                    i15 = dimensionPixelSize;
                }
                this.contentLayout.setPadding(i15, i, i15, i);
            }
            if (this.autoLayout) {
                RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
                // The scroll view starts below the status bar plus a fixed gap, and the header
                // sits directly at its top.
                layoutParams11.topMargin = getSystemDimen("status_bar_height") + this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                this.scrollView.setLayoutParams(layoutParams11);
                RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                layoutParams12.topMargin = 0;
                this.appContent.setLayoutParams(layoutParams12);
                if (responsiveState.deviceType == 2) {
                    int systemDimen2 = getSystemDimen("status_bar_height") + this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                    int dimensionPixelSize3 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_rom13_5) - systemDimen2;
                    RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) this.appContent.getLayoutParams();
                    // On pads the header moves down toward the split-portrait target; a negative
                    // difference is clamped to 0.
                    layoutParams13.topMargin = (int) Math.max(0.0f, (dimensionPixelSize3 * this.defaultDisplayDensity) / this.density);
                    this.appContent.setLayoutParams(layoutParams13);
                }
            }
            RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
            layoutParams14.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            this.scrollView.setLayoutParams(layoutParams14);
            RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) this.operationArea.getLayoutParams();
            layoutParams15.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            this.operationArea.setLayoutParams(layoutParams15);
            RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) this.buttonArea.getLayoutParams();
            // Pads and phones use different button bottom margins; updateButtonMargin may replace
            // this at the end of the pass.
            layoutParams16.bottomMargin = this.context.getResources().getDimensionPixelSize(responsiveState.deviceType == 2 ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
            if (responsiveState.deviceType == 2) {
                i2 = 0;
            } else {
                i2 = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            }
            // Without grid indent, the button area keeps phone side margins (0 on pads) and aligns
            // to the barrier; with it, rules and margins are cleared.
            if (isNotGridIndent()) {
                layoutParams16.setMarginStart(i2);
                layoutParams16.setMarginEnd(i2);
                if (this.customPageMargin == -1) {
                    VPixelUtils.dp2Px(18.0f);
                }
                LinearLayout linearLayout3 = this.buttonArea;
                linearLayout3.setPadding(0, linearLayout3.getPaddingTop(), 0, this.buttonArea.getPaddingBottom());
                layoutParams16.addRule(18, R.id.empty_barrier);
                layoutParams16.addRule(19, R.id.empty_barrier);
            } else {
                layoutParams16.removeRule(18);
                layoutParams16.removeRule(19);
                layoutParams16.setMarginStart(0);
                layoutParams16.setMarginEnd(0);
            }
            this.buttonArea.setLayoutParams(layoutParams16);
            // The barrier is stretched to full width for non-pad devices, inset by the content
            // margin or custom margin only without grid indent.
            if (this.emptyBarrier != null && responsiveState.deviceType != 2) {
                RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) this.emptyBarrier.getLayoutParams();
                if (isNotGridIndent()) {
                    int i16 = this.customPageMargin;
                    if (i16 != -1) {
                        dimensionPixelSize = i16;
                    }
                    layoutParams17.setMarginStart(dimensionPixelSize);
                    layoutParams17.setMarginEnd(dimensionPixelSize);
                } else {
                    layoutParams17.setMarginStart(0);
                    layoutParams17.setMarginEnd(0);
                }
                layoutParams17.width = -1;
                this.emptyBarrier.setLayoutParams(layoutParams17);
            }
        }
        // Runs on every branch so bottom margins and pad widths always reflect the state just
        // applied.
        updateButtonMargin(responsiveState, z);
        updateContentWidth(responsiveState, z);
    }

    /**
     * From API 33, asks the window extensions SplitController by reflection whether the current
     * context's Activity is embedded; a null controller gives false and any exception is logged
     * and gives false. Older releases use isActivityBreakable instead.
     */
    public final boolean isActivityEmbedded() {
        boolean z = false;
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                Class<?> cls = Class.forName("androidx.window.extensions.embedding.SplitController");
                Method declaredMethod = cls.getDeclaredMethod("getInstance");
                Object invoke = declaredMethod.invoke(cls);
                if (invoke != null) {
                    if (cachedMethod == null) {
                        Method declaredMethod2 = invoke.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                        cachedMethod = declaredMethod2;
                        declaredMethod2.setAccessible(true);
                    }
                    z = ((Boolean) cachedMethod.invoke(invoke, getContext())).booleanValue();
                }
                return z;
            } catch (Exception e) {
                VLogUtils.d("vprivacycompliance_6.0.1.2", "isSplitCompatException:" + e.getMessage());
                return false;
            }
        }
        return isActivityBreakable();
    }

    /**
     * Pad split means a pad (deviceType 2) whose activity is reported as embedded.
     */
    public boolean isPadSplitState(ResponsiveState responsiveState) {
        return responsiveState.deviceType == 2 && isActivityEmbedded();
    }

    /**
     * Grid indent is used only when the domestic style 16 check passes, the system supports indent
     * or a state of a deviceType other than 8 exists, and no custom margin is set; this returns
     * true in every other case. For example a customPageMargin of 24 always gives true.
     */
    public final boolean isNotGridIndent() {
        boolean isDomesticStyle16 = VRomVersionUtils.isDomesticStyle16(this.context);
        ResponsiveState responsiveState = this.responsiveState;
        boolean z = true;
        if (responsiveState == null || responsiveState.deviceType == 8) {
            z = false;
        }
        boolean isSystemSupportIndent = isSystemSupportIndent();
        boolean z2 = this.customPageMargin == -1;
        boolean z3 = !(isDomesticStyle16 && (isSystemSupportIndent || z) && z2);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "notGridIndent=" + z3 + " [isDomesticStyle16=" + isDomesticStyle16 + ", systemSupportsIndent=" + isSystemSupportIndent + ", isNotUnfolded=" + z + ", noCustomMargin=" + z2 + "]");
        }
        return z3;
    }

    /**
     * Prepares the first frame of the entrance animation: privacy text, buttons and operation area
     * fully transparent, real header invisible but still laid out, centered copy shown. It runs
     * while firstStart is set, except overseas at vos 5.0 or below.
     */
    @Override // android.view.ViewGroup, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "onAttachToWindow-isFirstStart:" + firstStart);
        }

        if (firstStart && (!VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos5_0(this.context))) {
            this.privacyContent.setAlpha(0.0f);
            this.buttonArea.setAlpha(0.0f);
            this.operationArea.setAlpha(0.0f);


            // INVISIBLE rather than GONE keeps the real header's position measurable, since the
            // animation reads it from the screen.
            this.appContent.setVisibility(View.INVISIBLE);
            this.appCenter.setVisibility(View.VISIBLE);

            // The copy's padding follows the same grid-indent rule as setStartAnimBottom.
            if (isNotGridIndent()) {
                int dimension = this.context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
                this.appCenter.setPadding(dimension, 0, dimension, this.startAnimBottom);
            } else {
                this.appCenter.setPadding(0, 0, 0, this.startAnimBottom);
            }

            if (VReflectionUtils.isOverSeas()) {
                // Overseas, the centered name starts transparent.
                this.appNameCenter.setAlpha(0.0f);
            }
        }
    }

    /**
     * Forwards the change to the state manager first, so responsive callbacks can run before
     * colors are reloaded for night mode.
     */
    @Override // android.view.View, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.baseStateManager.onConfigurationChanged(configuration);
        if (this.autoNightMode) {
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            this.appName.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            this.appSlogan.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            this.privacyState.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            this.buttonArea.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            // Only the negative button's stroke is reloaded; the positive button's colors are not
            // changed here.
            this.negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vprivacycompliance_6.0.1.2", "onDetachedFromWindow-mForceStartAnimation:" + this.forceStartAnimation);
        }
        // Re-arms the entrance animation for the next attached instance only when
        // forceStartAnimation is set.
        if (this.forceStartAnimation) {
            firstStart = true;
        }
    }

    @Override // android.view.View
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Any visibility other than VISIBLE ends the running entrance animation.
        if (i != 0) {
            cancelStartAnimation();
        }
    }

    /**
     * On focus gain after the animation has ended, the header is announced again for
     * accessibility. Every focus gain also schedules a refresh 100 ms later that re-reads task-bar
     * visibility and re-lays out with z true, which keeps existing content padding.
     */
    @Override // android.view.View
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z && animationFinished) {
            if (this.appCustomContent.getVisibility() == 0) {
                this.appCustomContent.sendAccessibilityEvent(128);
                if (!VStringUtils.isEmpty(this.appCustomDescription)) {
                    this.appCustomContent.setContentDescription(this.appCustomDescription);
                }
            } else {
                this.accessibilityAppContent.sendAccessibilityEvent(128);
            }
        }
        if (z) {
            postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    VBasePrivacyComplianceView vBasePrivacyComplianceView = VBasePrivacyComplianceView.this;
                    vBasePrivacyComplianceView.taskBarShown = vBasePrivacyComplianceView.isLauncherTaskBarVisible(vBasePrivacyComplianceView.context);
                    VLogUtils.e("mTaskBarShow", "get from onWindowFocusChanged mTaskBarShow = " + VBasePrivacyComplianceView.this.taskBarShown);
                    VBasePrivacyComplianceView vBasePrivacyComplianceView2 = VBasePrivacyComplianceView.this;
                    vBasePrivacyComplianceView2.refreshResponsiveState(vBasePrivacyComplianceView2.responsiveState, true);
                    VLogUtils.d("vprivacycompliance_6.0.1.2", " in onWindowFocusChanged taskBarShow = " + VBasePrivacyComplianceView.this.taskBarShown);
                }
            }, 100L);
        }
    }

    public void initViews() {
        VLogUtils.d("vprivacycompliance_6.0.1.2", "init");
        // Inflated with the themed context so theme attributes in the layout resolve to the
        // overseas or domestic style.
        LayoutInflater from = LayoutInflater.from(createThemedContext(this.context));
        View inflate = from.inflate(getPrivacyComplianceLayout(), (ViewGroup) null);
        // The inflated tree is this FrameLayout's only child and fills it.
        addView(inflate, new ViewGroup.LayoutParams(-1, -1));
        this.rootLayout = (RelativeLayout) inflate.findViewById(R.id.privacy_compliance_root);
        this.contentLayout = (RelativeLayout) inflate.findViewById(R.id.privacy_compliance_content);
        this.scrollView = (ScrollView) inflate.findViewById(R.id.scrollerContent);
        this.appContent = (LinearLayout) inflate.findViewById(R.id.appContent);
        this.appIcon = (ImageView) inflate.findViewById(R.id.appIcon);
        this.appName = (TextView) inflate.findViewById(R.id.appName);
        this.appSlogan = (TextView) inflate.findViewById(R.id.appSlogan);
        this.operationArea = (ViewGroup) inflate.findViewById(R.id.operationArea);
        this.privacyContent = (ViewGroup) inflate.findViewById(R.id.privacyContent);
        // Cast to ClickableSpanTextView, so the privacyState view in the layout must be of that
        // type.
        this.privacyState = (ClickableSpanTextView) inflate.findViewById(R.id.privacyState);
        this.checkboxArea = (LinearLayout) inflate.findViewById(R.id.checkboxArea);
        this.buttonArea = (LinearLayout) inflate.findViewById(R.id.buttonArea);
        this.negativeButton = (VButton) inflate.findViewById(R.id.negativeButton);
        this.positiveButton = (VButton) inflate.findViewById(R.id.positiveButton);
        this.appCenter = (LinearLayout) inflate.findViewById(R.id.appCenter);
        this.appIconCenter = (ImageView) inflate.findViewById(R.id.appIconCenter);
        this.appNameCenter = (TextView) inflate.findViewById(R.id.appNameCenter);
        this.appSloganCenter = (TextView) inflate.findViewById(R.id.appSloganCenter);
        this.privacyStateContainer = (LinearLayout) inflate.findViewById(R.id.privacyStateContent);
        this.accessibilityAppContent = (LinearLayout) inflate.findViewById(R.id.accessibility_app_content);
        this.emptyBarrier = (TextView) inflate.findViewById(R.id.empty_barrier);
        this.appImg = (ImageView) inflate.findViewById(R.id.appImag);
        this.appImgCenter = (ImageView) inflate.findViewById(R.id.appImagCenter);
        this.appCustomContent = (LinearLayout) inflate.findViewById(R.id.appCustomContent);
        this.appCustomContentCenter = (LinearLayout) inflate.findViewById(R.id.appCustomContentCenter);
        this.bottomSpace = inflate.findViewById(R.id.bottom_space_navigationbar);
        // Positive button colors and corner style follow the system when followSystemColor is on;
        // the negative button follows colors only overseas.
        this.positiveButton.setFollowColor(this.followSystemColor);
        this.positiveButton.setFollowFillet(this.followSystemColor);
        this.negativeButton.setFollowFillet(this.followSystemColor);
        VButton vButton = this.negativeButton;
        boolean z = true;
        if (!VReflectionUtils.isOverSeas() || !this.followSystemColor) {
            z = false;
        }
        vButton.setFollowColor(z);
        // Domestic style sets custom text weights on the header and privacy text, and a fixed
        // negative stroke color.
        if (this.domesticStyle) {
            VTextWeightUtils.setTextWeightCustom(this.appName, 70);
            VTextWeightUtils.setTextWeightCustom(this.appSlogan, 60);
            VTextWeightUtils.setTextWeightCustom(this.privacyState, 60);
            VTextWeightUtils.setTextWeightCustom(this.appNameCenter, 70);
            VTextWeightUtils.setTextWeightCustom(this.appSloganCenter, 60);
            this.negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
            if (VReflectionUtils.isOverSeas()) {
                Context context = this.context;
                // Overseas, the negative button gets the theme's main button color as text and a
                // 10% alpha version as fill.
                int themeColor = VThemeIconUtils.getThemeColor(context, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(context));
                this.negativeButton.setFillColor(VViewUtils.colorPlusAlpha(themeColor, 0.1f));
                this.negativeButton.setTextColor(themeColor);
                this.negativeButton.updateColor();
            }
        }
        // Buttons only notify the listener; the page itself does not react to the choice.
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (VBasePrivacyComplianceView.this.listener != null) {
                    VBasePrivacyComplianceView.this.listener.onPreNegative();
                }
            }
        });
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (VBasePrivacyComplianceView.this.listener != null) {
                    VBasePrivacyComplianceView.this.listener.onPrePositive();
                }
            }
        });
        if (this.domesticStyle) {
            // Before ROM 13 both buttons use a fixed 1dp outline, 15dp text and a lighter weight.
            if (VRomVersionUtils.getMergedRomVersion(this.context) < 13.0f) {
                this.buttonArea.setMinimumWidth(VPixelUtils.dp2Px(40.0f));
                this.positiveButton.setStrokeColor(Color.parseColor("#456FFF"));
                this.positiveButton.setStrokeWidth(VPixelUtils.dp2Px(1.0f));
                this.positiveButton.getButtonTextView().setTextSize(1, 15.0f);
                VTextWeightUtils.setTextWeightCustom(this.positiveButton.getButtonTextView(), 40);
                this.negativeButton.setStrokeColor(Color.parseColor("#456FFF"));
                this.negativeButton.setStrokeWidth(VPixelUtils.dp2Px(1.0f));
                this.negativeButton.getButtonTextView().setTextSize(1, 15.0f);
                VTextWeightUtils.setTextWeightCustom(this.negativeButton.getButtonTextView(), 40);
            } else {
                // On phones the button font size is capped and weight raised; pads keep their
                // defaults.
                if (!VDeviceUtils.isPad()) {
                    this.negativeButton.setLimitFontSize(2, 16.0f);
                    this.positiveButton.setLimitFontSize(2, 16.0f);
                    VTextWeightUtils.setTextWeightCustom(this.positiveButton.getButtonTextView(), 70);
                    VTextWeightUtils.setTextWeightCustom(this.negativeButton.getButtonTextView(), 70);
                }
                if (!VReflectionUtils.isOverSeas()) {
                    // Domestic builds draw a 3dp stroke; at font level 7 the header texts include
                    // font padding.
                    this.positiveButton.setStrokeWidth(VPixelUtils.dp2Px(3.0f));
                    this.negativeButton.setStrokeWidth(VPixelUtils.dp2Px(3.0f));
                    if (VFontSizeLimitUtils.getCurFontLevel(this.context) == 7) {
                        this.appName.setIncludeFontPadding(true);
                        this.appNameCenter.setIncludeFontPadding(true);
                        this.appSlogan.setIncludeFontPadding(true);
                        this.appSloganCenter.setIncludeFontPadding(true);
                    }
                }
            }
        }
        ScrollViewUtils.setupScrollView(this.context, this.scrollView, true);
        // 1 is OVER_SCROLL_IF_CONTENT_SCROLLS, so the overscroll effect appears only when the
        // content is longer than the view.
        this.scrollView.setOverScrollMode(1);
        if (this.scrollView instanceof VFastScrollView) {
            ((VFastScrollView) this.scrollView).setScrollBarEnabled(true);
            ((VFastScrollView) this.scrollView).post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ((VFastScrollView) VBasePrivacyComplianceView.this.scrollView).setScrollBarShow(true);
                }
            });
        }
        // Seed value so computeBottomMargin has a height before any insets arrive.
        this.systemBarBottom = VResUtils.dp2Px(this.context, VNavigationBarUtils.getNavigationBarImmersiveHeightBydp());
        if (this.domesticStyle) {
            // Outside domestic style no insets listener is installed, so realNavBarHeight stays 0
            // and systemBarBottom keeps the seed value.
            ViewCompat.setOnApplyWindowInsetsListener(this, new NavigationInsetsListener());
        }
    }

    /**
     * Returns the inflated rootLayout instead of the window's root view; isImmersiveWindow relies
     * on this when no Activity is found.
     */
    @Override // android.view.View
    public RelativeLayout getRootView() {
        return this.rootLayout;
    }

    /**
     * Sets the bitmap on both the real header and the centered copy, like the other setAppIcon
     * overloads.
     */
    public void setAppIcon(Bitmap bitmap) {
        this.appIcon.setImageBitmap(bitmap);
        this.appIconCenter.setImageBitmap(bitmap);
    }

    public void setAppIcon(Drawable drawable) {
        this.appIcon.setImageDrawable(drawable);
        this.appIconCenter.setImageDrawable(drawable);
    }
}
