/*
 * Base screen that draws an edge-to-edge window, finds a fixed set of shared views by id in the
 * layout each subclass names, and pads them clear of the header, the bottom area and the
 * navigation bar or task bar. onCreate sets the order: window flags before setContentView, view
 * lookup after it, then padding posted to run after layout, then owner and login sync. Scrolling
 * the shared scroll view drives a blur calculator whose callback fades the header and bottom bar.
 * A static counter tracks instances between onStart and onStop.
 */
package com.vivo.findphone.baselibrary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import dialog.OverseaTipDialogHelper;

import app.log.FindPhoneLog;
import app.lifecycle.LifecycleDispatcher;
import app.report.Reporter;
import app.zalrinix.ZalriNixCalculator;
import zalrinix.ZalriNixListener;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.widget.BottomPlaceholderView;
import com.vivo.findphone.baselibrary.ui.widget.HeaderView;
import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.StatusBarUtil;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.baselibrary.utils.ViewDarkModeUtils;
import com.vivo.findphone.baselibrary.utils.lifecycle.LifecycleEvent;

import handler.HandlerThreadManager;

import java.lang.reflect.Method;
import java.util.List;

import tws.bridge.TwsManager;

/**
 * Activity 基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final int DEFAULT_MEASURED_HEIGHT = 0;
    public static final String TAG = "BaseActivity";
    /**
     * Incremented in onStart and decremented in onStop across all BaseActivity instances.
     */
    private static int mForegroundActivtyCount;

    public View mContainerLayout;//内容布局
    public HeaderView mHeaderView;//主标题视图

    public VFastScrollView mVFastScrollView; //滚动的布局

    public View mBottomLayout;//底部布局

    public View mBottomPlaceHolderView;//底部占位视图--用于占底部位置
    public VDivider mBottomDivider;//底部分割线

    private ZalriNixCalculator mVScrollViewZalriNix;//滚动模糊处理

    /**
     * Created on the first observeTaskBarChange call on a foldable and unregistered in onDestroy;
     * otherwise null.
     */
    private ContentObserver mTaskBarContentObserver;

    /**
     * Passed to setContentView in onCreate; each fp_ id that init looks up is optional in this
     * layout.
     */
    public abstract int onInflaterLayoutRes();

    /**
     * Returning false skips immersive window flags, header transparency, blur binding, layout
     * padding and the content background.
     */
    public boolean isFitsSystemUILayout() {
        return true;
    }

    /**
     * Must run after setContentView, since every lookup returns null until a layout is set;
     * missing views stay null and are skipped below. The calculator is created first because
     * bindZalriNix and onScrollChanged use it.
     */
    private void init() {
        mVScrollViewZalriNix = new ZalriNixCalculator();
        mHeaderView = findViewById(R.id.fp_headerView);
        mBottomDivider = findViewById(R.id.fp_divider_bottom);
        mContainerLayout = findViewById(R.id.fp_containerView);
        mVFastScrollView = findViewById(R.id.fp_fastScrollView);
        mBottomLayout = findViewById(R.id.fp_bottomView);
        mBottomPlaceHolderView = findViewById(R.id.fp_bottom_placeHolder);
        if (mHeaderView != null) {
            if (isFitsSystemUILayout()) {
                //沉浸式设置颜色值透明
                mHeaderView.setVToolbarBlureAlpha(0);
                //vivo 未适配模糊时，设置背景
                mHeaderView.setSuportCustomBackgroundBlur(this.mVFastScrollView != null);
                mHeaderView.setCustomVToolBarBackground(new ColorDrawable(getResources().getColor(R.color.fp_common_container_bg_color)));
            }
            // Runs whether or not the layout fits system UI, passing null when the layout has no
            // scroll view.
            mHeaderView.setScrollView(this.mVFastScrollView);
            mHeaderView.setZalriNixView(this.mVFastScrollView);
        }
        if (mVFastScrollView != null) {
            //darkmode适配
            ViewDarkModeUtils.applyDarkModeToView(mVFastScrollView);
            mVFastScrollView.setScrollBarEnabled(true);
            // Posted so the scroll bar is shown on a later main-thread pass rather than during
            // onCreate.
            mVFastScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mVFastScrollView.setScrollBarShow(true);
                }
            });
        }
        // Scrolling drives blur only when the layout fits system UI and the global blur setting is
        // on.
        if (isFitsSystemUILayout()) {
            if (VBlurUtils.getGlobalBlurEnabled()) {//模糊是否打开
                bindZalriNix();
            }

        }
    }

    @SuppressLint("NewApi")
    public static void setStatusBarColor(Context paramActivity, int paramInt) {
        try {
            ((Activity) paramActivity).getWindow().addFlags(-2147483648);
            Method method = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
            method.setAccessible(true);
            method.invoke(((Activity) paramActivity).getWindow(), paramInt);
        } catch (Exception exception) {
        }
    }

    @SuppressLint("NewApi")
    public static void setStatusBarFullScreen(final Activity paramActivity) {
        StatusBarUtil.setStatusBarTransparent(paramActivity);
    }

    /**
     * Has an effect only after init has created the calculator and found a scroll view; each
     * scroll change then goes to onScrollChanged.
     */
    public final void bindZalriNix() {
        if (mVFastScrollView != null && mVScrollViewZalriNix != null) {
            mVFastScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        }
    }

    /**
     * The shared flag is cleared on the calling thread before the work is queued, so another
     * activity created meanwhile does not queue it again. The earbud list is read on a
     * HandlerThreadManager thread.
     */
    public final void bindOwner() {
        if (!TwsManager.getInstance().getFindPhoneCallback().shouldBindOwner()) {
            return;
        }
        FindPhoneLog.logDebug(TAG,"bindOwner");
        TwsManager.getInstance().getFindPhoneCallback().setNeedBindOwner(false);
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List earPhoneInfoList = TwsManager.getInstance().getEarbudFeature().getEarPhoneInfoList();
                FindPhoneLog.logDebug(TAG, "earPhoneInfoList size:" + earPhoneInfoList.size());
                // With no earbuds listed, the owner is left unchanged.
                if (earPhoneInfoList.isEmpty()) {
                    return;
                }
                TwsManager.getInstance().getFindPhoneCallback().updateOwner(earPhoneInfoList);
            }
        });
    }

    /**
     * Code 0 reports success; any other code shows a toast chosen by value and reports failure
     * with the code as text. For example, 404 lies in 201 to 999 and shows the service-exception
     * toast, while 32 shows no toast but is still reported. The first report argument is 1 on
     * tablets, otherwise 0.
     */
    public void dealOpenNetWorkResult(int errorCode, String type) {
        if (errorCode == 0) {
            Reporter.getInstance().reportFindSuccessWithPath(DeviceInfo2.isTablet() ? 1 : 0,
                    "2", type);
        } else {
            if (5 == errorCode ||
                    (errorCode > 200 &&
                            errorCode < 1000)) {
                ToastUtil.showToast(R.string.fp_service_exception);
            } else if (1 == errorCode) {
                ToastUtil.showToast(R.string.fp_network_anomaly);
            } else if (-52 == errorCode ||
                    -53 == errorCode) {
                ToastUtil.showToast(R.string.fp_findnetwork_non_sec_key);
            } else if (-10007 == errorCode) {
                ToastUtil.showToast(R.string.fp_findnetwork_account_exception);
            } else if (32 != errorCode) {
                ToastUtil.showToast(R.string.fn_find_network_open_failed_new);
            }
            Reporter.getInstance().reportFindFailWithPath(DeviceInfo2.isTablet() ? 1 : 0,
                    "2", type, String.valueOf(errorCode), "");
        }
    }

    /**
     * 清除标题，避免无障碍重复播报标题
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        CharSequence title = this.getTitle();//获取title
        if (!TextUtils.isEmpty(title)) {
            // Afterwards the title is a single space, which is not empty, so later events have
            // that space removed from their text.
            this.setTitle(" ");//清除title去掉播报
            List<CharSequence> audioText = event.getText();//获取audioText
            audioText.remove(title);//audioText中移除title
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    public final boolean isDarkMode() {
        //通过系统配置判断是否为深色模式
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        }
        return false;
    }

    /**
     * The scroll positions are unused; each call recomputes header and bottom blur from the scroll
     * view's current state with a new callback.
     */
    public final void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        mVScrollViewZalriNix.updateBlur(mVFastScrollView, mHeaderView, mBottomLayout, true, new ZalriNixCallback());
    }

    /**
     * Starts content below the header and ends it above the bottom layout, the system bar and 13dp
     * more. For example, a 168px toolbar, a 150px bottom layout, a 126px navigation bar and 13dp
     * converting to 39px give a top padding of 168 and a bottom padding of 150+126+39=315. It
     * relies on measured heights, so it must run after layout.
     */
    public final void applyLayoutPadding() {
        //header bottom
        int headerHeight = DEFAULT_MEASURED_HEIGHT;
        if (mHeaderView != null) {
            headerHeight = mHeaderView.getVToolbarMeasureHeight();
        }
        int bottomCalHeight = DEFAULT_MEASURED_HEIGHT;
        if (mBottomLayout != null) {
            bottomCalHeight = mBottomLayout.getMeasuredHeight();
        }
        int navigationBarHeight;
        // On a foldable showing its task bar to other apps, the task bar height replaces the
        // navigation bar height; the task bar observer makes the same choice.
        if (DeviceInfo2.isFoldableDevice() && DeviceInfo2.isTaskBarShownForOthers()) {
            navigationBarHeight = DeviceInfo2.getTaskBarHeight();
        } else {
            navigationBarHeight = VNavigationBarUtils.getNavigationBarHeightV2(AppUtils2.getInstance().getApplication());
        }
        //设置nestedScrollView
        if (mContainerLayout instanceof ViewGroup) {
            ((ViewGroup) mContainerLayout).setClipToPadding(false);
            mContainerLayout.setPadding(mContainerLayout.getPaddingStart(), headerHeight, mContainerLayout.getPaddingEnd(), bottomCalHeight + navigationBarHeight + VPixelUtils.dp2Px(13.0F));//nestscrll的bottom 需要底部布局的高度
        }
        //设置底部布局
        if (mBottomLayout != null) {
            // Keeps the bottom layout drawn above the scrolling content, with its top padding
            // reset to 0 and its bottom padding lifting it above the system bar.
            mBottomLayout.bringToFront();
            mBottomLayout.setPadding(mBottomLayout.getPaddingStart(), 0, mBottomLayout.getPaddingEnd(), navigationBarHeight);
        }
        if (mBottomPlaceHolderView != null) {
            setViewPaddingBottomByNavigationChange(mBottomPlaceHolderView, navigationBarHeight);
        }
        //页面没有 底部布局时 避免子页面 内容被导航栏遮住
        if (mBottomLayout == null && mBottomPlaceHolderView == null) {
            View content = findViewById(android.R.id.content);
            setViewPaddingBottomByNavigationChange(content, navigationBarHeight);
        }
        // 设置滚动的滚动条位置
        if (mVFastScrollView != null) {
            // Passes the header's full measured height, not the toolbar height used for padding,
            // and the bottom layout's height, each 0 when the view is absent.
            mVFastScrollView.i(mHeaderView != null ? mHeaderView.getMeasuredHeight() : DEFAULT_MEASURED_HEIGHT, mBottomLayout != null ? mBottomLayout.getMeasuredHeight() : DEFAULT_MEASURED_HEIGHT);
        }
    }

    public void setWindowImmersiveMode() {
        Window window = getWindow();
        // The translucent flags are cleared because the status and navigation bar colors set below
        // have no effect while they are set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // This branch leaves out the hide-navigation layout flag, so content is not laid out under
        // the navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //8.0版本以下 状态栏和导航栏均是黑色字体
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isDarkMode()) {
            //10.0版本以上 并且 是在黑夜模式时 状态栏和导航栏均是白色字体
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //8.0版本以上 并且 是在白夜模式时 状态栏和导航均是黑色字体
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        //全面屏状态栏、导航栏透明、字体颜色适配方案
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // navigation_gesture_on at 0 (the default when unset) is treated as a visible button bar
        // and gets a white background (black in dark mode on Android 10+); otherwise it is
        // transparent.
        if (Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on", 0) == 0) {
            window.setNavigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isDarkMode() ? Color.BLACK : Color.WHITE);
        } else {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Lets the window extend beyond the screen decorations; the padding applied later keeps
     * content out from under the bars.
     */
    public void setLayoutFitsSystem() {
        //布局不受系统窗口限制
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Gets blur alphas from the calculator on each scroll; an alpha of 0 hides the header title
     * divider and the bottom divider, and a positive alpha shows them.
     */
    public class ZalriNixCallback implements ZalriNixListener {
        @Override
        public void onHeaderAlphaChanged(float alpha) {
            if (mHeaderView != null) {
                mHeaderView.setVToolbarBlureAlpha(alpha);
                mHeaderView.setTitleDividerVisibility(alpha == 0 ? false : true);
            }
        }

        @Override
        public void onBottomAlphaChanged(float alpha) {
            // Only a VBlurLinearLayout bottom has its blur alpha changed; for any other bottom
            // layout only the divider is toggled.
            if (mBottomLayout instanceof VBlurLinearLayout) {
                ((VBlurLinearLayout) mBottomLayout).setBlurAlpha(alpha);
                VBlurUtils.setMaterialAlpha(mBottomLayout, alpha);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
    /**
     * Space is reserved only when navigation_gesture_on is 0 or unset, or when a foldable shows
     * its task bar; otherwise it becomes 0. A BottomPlaceholderView reserves it as its height and
     * any other view as bottom padding, with top padding reset to 0. A null view is ignored.
     */
    public void setViewPaddingBottomByNavigationChange(View view, int paddingBottom) {
        if (view != null) {
            if (view instanceof BottomPlaceholderView) {
                if (Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on", 0) == 0 || (DeviceInfo2.isFoldableDevice() && DeviceInfo2.isTaskBarShownForOthers())) {
                    view.getLayoutParams().height = paddingBottom;
                } else {
                    view.getLayoutParams().height = 0;
                }
                view.requestLayout();
            } else {
                if (Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on", 0) == 0 || (DeviceInfo2.isFoldableDevice() && DeviceInfo2.isTaskBarShownForOthers())) {
                    view.setPadding(view.getPaddingStart(), 0, view.getPaddingEnd(), paddingBottom);
                } else {
                    view.setPadding(view.getPaddingStart(), 0, view.getPaddingEnd(), 0);
                }
            }
        }
    }

    /**
     * For views whose insets come through a shared WebViewWindowInsetsListener; the added callback
     * pads anchorView and passes the insets on unchanged.
     */
    public void registerWindowInsetsListener(final View anchorView, WebViewWindowInsetsListener windowInsetsListener) {
        if (anchorView == null || windowInsetsListener == null) {
            return;
        }
        observeTaskBarChange(anchorView);
        windowInsetsListener.addCallback(new WebViewWindowInsetsListener.InsetsCallback() {
            @Override
            public WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
                applyNavigationInsets(anchorView, insets);
                return insets;
            }
        });
    }

    /**
     * Replaces any insets listener ViewCompat already set on the anchor, and also watches the task
     * bar setting.
     */
    public void registerWindowInsetsListener(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        observeTaskBarChange(anchorView);
        ViewCompat.setOnApplyWindowInsetsListener(anchorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                applyNavigationInsets(anchorView, insets);
                return insets;
            }
        });
    }

    /**
     * Does nothing below Android 11. On a foldable showing its task bar, the task bar height
     * overrides the inset, so an inset of 0 with a 96px task bar still pads 96px.
     */
    public final void applyNavigationInsets(View anchorView, WindowInsetsCompat insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int navigationBarHeight = navigationInsets.bottom;
            if (DeviceInfo2.isFoldableDevice() && DeviceInfo2.isTaskBarShownForOthers()) {
                navigationBarHeight = DeviceInfo2.getTaskBarHeight();
            }
            setViewPaddingBottomByNavigationChange(anchorView, navigationBarHeight);
        }
    }

    /**
     * Does nothing on non-foldable devices. The observer is built on the first call and keeps that
     * call's anchorView; new Handler() binds it to the calling thread's looper, so call this from
     * the main thread.
     */
    public final void observeTaskBarChange(final View anchorView) {
        if (DeviceInfo2.isFoldableDevice() == false){
            return;
        }
        if (mTaskBarContentObserver == null){
            mTaskBarContentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    FindPhoneLog.logDebug(TAG, "task bar change");
                    int navigationBarHeight;
                    if (DeviceInfo2.isFoldableDevice() && DeviceInfo2.isTaskBarShownForOthers()) {
                        navigationBarHeight = DeviceInfo2.getTaskBarHeight();
                    } else {
                        navigationBarHeight = VNavigationBarUtils.getNavigationBarHeightV2(AppUtils2.getInstance().getApplication());
                    }
                    // Re-pads the anchor with the same task bar versus navigation bar choice as
                    // applyLayoutPadding.
                    setViewPaddingBottomByNavigationChange(anchorView, navigationBarHeight);
                }
            };
        }
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("pref_task_bar_show_for_others"), false, mTaskBarContentObserver);
    }

    /**
     * The stored flag is cleared before login starts, so each time it is set only one activity
     * creation starts login.
     */
    public final void syncLoginAccount() {
        boolean hasLoginAccount = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.HAS_LOGIN_ACCOUNT_UP_TO_NOW", false);
        if (hasLoginAccount) {
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.HAS_LOGIN_ACCOUNT_UP_TO_NOW",false);
            TwsManager.getInstance().getAppCallback().startLogin("1", this, null);
        }
    }

    /**
     * The count changes only in onStart and onStop, so it is true while some BaseActivity is
     * started and not yet stopped.
     */
    public static boolean hasForegroundActivity()  {
        return  (mForegroundActivtyCount > 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FindPhoneLog.logDebug("HomePageActivity", "onCreate BaseActivity");
        if (!DevicePolicyChecker.getInstance().isEnabled()) {
            new OverseaTipDialogHelper(this).showPolicyDialog();
        }
        if (isFitsSystemUILayout()) {//是否边衬屏
            setWindowImmersiveMode();
            setLayoutFitsSystem();
        }
        //设置白色背景
        Window window = getWindow();
        // The decor view gets color_white behind everything; setContentBackground later paints the
        // layout root with the container color.
        window.getDecorView().setBackgroundColor(getResources().getColor(R.color.color_white));
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_CREATE);
        // Paired with popActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        setContentView(onInflaterLayoutRes());
        init();
        if (isFitsSystemUILayout()) {
            postLayoutAdjust();
            setContentBackground();
        }
        bindOwner();
        syncLoginAccount();
        FindPhoneLog.logDebug("HomePageActivity", "onCreate BaseActivity finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_DESTROY);
        ActivityStack.getInstance().popActivity(this);
        // The observer is null when the device is not foldable or no anchor view was registered.
        if (getContentResolver() != null && mTaskBarContentObserver != null) {
            getContentResolver().unregisterContentObserver(mTaskBarContentObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mForegroundActivtyCount += 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_STOP);
        // Paired with the increment in onStart.
        mForegroundActivtyCount -= 1;
    }

    public final void postLayoutAdjust() {
        if (mHeaderView != null) {//将headview放至最上层
            mHeaderView.bringToFront();
        }
        // Posted so padding is computed after the first layout pass; during onCreate the measured
        // heights would still be 0.
        this.getWindow().getDecorView().post(() -> applyLayoutPadding());
    }

    /**
     * Paints the layout root, the first child of android.R.id.content, with the container color;
     * does nothing if the content view has no children.
     */
    public final void setContentBackground() {
        Window window = this.getWindow();
        View contentView = window.getDecorView().findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            View childView = ((ViewGroup) contentView).getChildAt(0);
            if (childView == null) {
                return;
            }
            childView.setBackgroundColor(getResources().getColor(R.color.fp_common_container_bg_color));
        }
    }
    

}
