/*
 * Common base for the app's activities. On create it paints the window white, sends lifecycle
 * events through LifecycleDispatcher and pushes the activity onto ActivityStack; on destroy it
 * pops it again. Static helpers adjust the status bar: they make it transparent, grow a
 * placeholder view by the status bar height, and set its colour through reflection.
 */
package com.vivo.findphone.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.StatusBarUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import app.lifecycle.LifecycleDispatcher;
import com.vivo.findphone.baselibrary.utils.lifecycle.LifecycleEvent;

import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared across all instances: raised on each resume and lowered on each stop.
     */
    private static int activeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView()
                .setBackgroundColor(getResources().getColor(R.color.color_white));
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_CREATE);
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_DESTROY);
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_RESUME);
        activeCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchEvent(LifecycleEvent.ON_STOP);
        activeCount--;
    }

    @SuppressLint("NewApi")
    public static void applyStatusBarStyle(Activity activity) {
        StatusBarUtil.setStatusBarTransparent(activity);
    }

    public static void setStatusBarViewLayout(View statusBarView) {
        // Does nothing below Lollipop or for a null view, and the view must already have layout
        // params. Its height grows by the status bar height, so 48 px with a 24 px bar becomes 72
        // px. A height of 0, -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) becomes exactly 24 px. The top
        // padding grows by the same amount, which keeps the content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            statusBarView.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceInfo2.getStatusBarHeight();
            if (lp.height > 0) {
                lp.height = lp.height + statusBarHeight;
            } else {
                lp.height = statusBarHeight;
            }
            statusBarView.setPadding(statusBarView.getPaddingStart(),
                    statusBarHeight + statusBarView.getPaddingTop(), statusBarView.getPaddingEnd(),
                    statusBarView.getPaddingBottom());
        }
    }

    @SuppressLint("NewApi")
    public static void setStatusBarColor(Context context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag lets the window draw the status bar background so the colour shows.
            // Window.setStatusBarColor is then called by reflection. Any failure, including a
            // context that is not an Activity, is swallowed and leaves the colour unchanged.
            try {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                Method method2 = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                method2.setAccessible(true);
                method2.invoke(((Activity) context).getWindow(), color);
            } catch (Exception localException) {
            }
        }
    }

}
