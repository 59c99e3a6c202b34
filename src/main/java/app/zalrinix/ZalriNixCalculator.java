/*
 * Computes blur ratios for a top bar and a bottom bar from a ScrollView's position and reports
 * them to a listener. updateBlur rereads the scroll offset, visible height and content height on
 * every call. The top ratio grows from 0 to 1 over the first maxBlurDistance pixels scrolled, and
 * the bottom ratio grows the same way with the distance still left before the content's end. The
 * ratios stay in public fields between calls, and on a legacy ROM they are snapped to 0 or 1
 * before being reported.
 */
package app.zalrinix;

import android.view.View;
import android.widget.ScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class ZalriNixCalculator {
    public float maxBlurDistance = VPixelUtils.dp2Px(12.0f);//距离顶部底部的截止距离，即当距离超过这个值时，模糊百分比为100
    public float blurOffset = VPixelUtils.dp2Px(6.0f);
    public int scrollY;
    /**
     * Decided once at construction; when true, any reported ratio below 1 becomes 0.
     */
    public final boolean isLegacyRom;

    public float topBlurRatio = 0f;  // 顶部模糊比例
    public float bottomBlurRatio = 1.0f; // 底部模糊比例（默认完全模糊）

    public ZalriNixCalculator() {
        isLegacyRom = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    }
    /**
     * Expects the ScrollView to have at least one child, since the content height comes from child
     * 0. A null bar skips its half of the work, and a null listener still updates the ratios but
     * reports nothing.
     */
    public void updateBlur(ScrollView scrollView,  View topNavigationBar, View bottomNavigationBar, boolean mIsScrolled, zalrinix.ZalriNixListener mShareBackgroundView) {
        scrollY = scrollView.getScrollY();
        // 计算可见区域高度（不含padding）
        int scrollViewHeight = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // The content offset at the bottom of the visible area; comparing it with the content
        // height gives how much content is still below.
        int scrollEndPosition = scrollY + scrollViewHeight;
        if (topNavigationBar != null) {
            // 情况1：ScrollView在初始化位置上部
            if (scrollY < 0) {
                if (VLogUtils.sIsDebugOn){
                    VLogUtils.d("VScrollViewZalriNix", "scrollY " +scrollY);
                }
                // When overscrolled past the top there is no blur, and the listener is told 0 here
                // and again below with the same value.
                topBlurRatio = 0f;

                if (mShareBackgroundView != null) {
                    mShareBackgroundView.onHeaderAlphaChanged(0f);
                }
            } else if (scrollY == 0) {//未滚动
                topBlurRatio = 0f;
                if (VLogUtils.sIsDebugOn){
                    VLogUtils.d("TAG","ScrollView is in the initialization position and no blur is performed");
                }
            } else {//存在滚动
                // Example: with maxBlurDistance at 36 px (12 dp at density 3), scrollY 18 gives
                // 18/36 = 0.5, while scrollY 10 gives 0.2777, which rounds to 0.28 at two
                // decimals.
                if (Math.abs(scrollY) <= maxBlurDistance) {
                    // scrollY正数
                    //计算滚动百分比，scrollY在0-12dp之间
                    topBlurRatio = (float) (Math.round((Math.abs(scrollY) / maxBlurDistance) * 100.0) / 100.0);
                } else {
                    // scrollY正数
                    //全模糊
                    topBlurRatio = 1.0f;
                }
            }
            if (mShareBackgroundView != null) {
                // The branches above already keep the ratio within 0 to 1; the min only caps it
                // before reporting.
                topBlurRatio = Math.min(topBlurRatio, 1.0f);
                if (isLegacyRom) {
                    // A legacy ROM gets no partial blur: 0.5 becomes 0, and only 1.0 stays 1.
                    topBlurRatio = (topBlurRatio < 1.0f) ? 0f : 1.0f;
                }
                mShareBackgroundView.onHeaderAlphaChanged(topBlurRatio);
            }
        }

        // ----------- 底部导航栏模糊逻辑 -----------
        if (bottomNavigationBar != null) {

            // Negative while content remains below the visible area; its magnitude is the number
            // of pixels still below.
            int dis =scrollEndPosition - contentHeight;

        // At or past the end of the content there is no bottom blur.
        if (dis >= 0) {
            bottomBlurRatio = 0f;
        } else {
            if (Math.abs(dis) <= maxBlurDistance) {
                // Example: with content 2000 px, visible height 1000 and scrollY 980, dis is -20,
                // and with maxBlurDistance at 36 this gives 20/36 = 0.5556, rounded to 0.56.
                bottomBlurRatio = (float) (Math.round((Math.abs(dis) / maxBlurDistance) * 100.0) / 100.0);
                if (VLogUtils.sIsDebugOn){
                    VLogUtils.d("VScrollViewZalriNix", "The distance between ScrollView and the bottom navigation bar is 0-12dp, blur percentage:" +bottomBlurRatio );
                }
            } else {
                // More than maxBlurDistance left below keeps the bottom fully blurred, which
                // matches the initial value of 1.0.
                bottomBlurRatio = 1.0f;
            }
        }
            if (mShareBackgroundView != null) {
                bottomBlurRatio = Math.min(bottomBlurRatio, 1.0f);
                if (isLegacyRom) {
                    bottomBlurRatio = (bottomBlurRatio < 1.0f) ? 0f : 1.0f;
                }
                mShareBackgroundView.onBottomAlphaChanged(bottomBlurRatio);
            }
        }
    }
}
