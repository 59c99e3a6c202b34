package app.toolbar.icon;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieCompositionFactory;
import com.torviria.core.utils.VStringUtils;

/**
 * VToolbar 的 Lottie 图标加载与缩放工具类
 */
public abstract class LottieIconHelper
{
    /**
     * 加载 Lottie 图标并设置到菜单项
     *
     * @param vMenuItemView   目标菜单项视图
     * @param lottieFileName  Lottie 动画文件名
     * @param lottieIconWidth 大于0时设置到动画上
     * @param isIconSizeLimit 是否限制图标尺寸
     * @return 异步加载的 LottieDrawable，参数无效时返回 null
     */
    @Nullable
    public static LottieDrawable loadLottieIcon(VMenuItemView vMenuItemView,
                                                String lottieFileName,
                                                final int lottieIconWidth,
                                                boolean isIconSizeLimit)
    {
        // Returns null on a null view or an empty file name, and nothing is loaded in that case.
        if (null == vMenuItemView || VStringUtils.isEmpty(lottieFileName))
            return null;
        float dstProgress;
        boolean needRunning;
        //保存原来图标的进度值和播放值，防止图标重复设置使其不能播放
        Drawable drawable = vMenuItemView.getIcon();
        // Only when the same Lottie file is already on the item are its progress and running state
        // carried over, so setting it again does not restart or freeze the animation.
        if (drawable instanceof LottieDrawable && !VStringUtils.isEmpty(vMenuItemView.getItemData().getLottieDrawableFileName()) && TextUtils.equals(lottieFileName, vMenuItemView.getItemData().getLottieDrawableFileName()))
        {
            dstProgress = ((LottieDrawable) drawable).getProgress();
            needRunning = ((LottieDrawable) drawable).isRunning();
        }
        else
        {
            dstProgress = 0;
            needRunning = false;
        }
        // The drawable is returned straight away but stays empty until the asynchronous load calls
        // onResult.
        final LottieDrawable lottieDrawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(vMenuItemView.getContext(), lottieFileName).addListener(new LottieListener<LottieComposition>()
        {
            @Override
            public void onResult(LottieComposition result)
            {
                int lottieWidth = result.getBounds().width();
                int lottieHeight = result.getBounds().height();
                int limitSize = vMenuItemView.getRealIconSizeLimited(isIconSizeLimit);
                //设置画布
                scaleLottieDrawable(limitSize, lottieWidth, lottieHeight, lottieDrawable);
                lottieDrawable.setComposition(result);
                if (lottieIconWidth > 0)
                {
                    lottieDrawable.setScale((float) lottieIconWidth / lottieWidth);
                }
                //设置进度值
                lottieDrawable.setProgress(dstProgress);
                //设置图片
                vMenuItemView.getItemData().setIcon(lottieDrawable, isIconSizeLimit);
                //继续播放
                if (needRunning && !lottieDrawable.isRunning())
                {
                    lottieDrawable.start();
                }
            }
        });
        return lottieDrawable;
    }

    /**
     * 缩放 LottieDrawable 以适应限制尺寸
     *
     * @param screenWidth   限制尺寸
     * @param lottieWidth   动画原始宽度
     * @param lottieHeight  动画原始高度
     * @param lottieDrawable 待缩放的 Drawable
     */
    public static void scaleLottieDrawable(int screenWidth, int lottieWidth, int lottieHeight, LottieDrawable lottieDrawable)
    {
        // The scale is applied only when either side is larger than the limit. The smaller of the
        // two ratios is used, so both sides fit. Example: limit 24 with a 48x32 animation gives
        // min(0.5, 0.75) = 0.5, which is 24x16.
        if (lottieWidth > screenWidth || lottieHeight > screenWidth)
        {
            if (null != lottieDrawable)
            {
                float scaleWidth = screenWidth;
                float scale = Math.min(scaleWidth / lottieWidth, scaleWidth / lottieHeight);
                lottieDrawable.setScale(scale);
            }
        }
    }

    /**
     * 对已设置的 Lottie 图标重新缩放；当前图标不是 Lottie 时重新加载
     *
     * @param vMenuItemView   目标菜单项视图
     * @param lottieFileName  Lottie 动画文件名
     * @param isIconSizeLimit 是否限制图标尺寸
     */
    public static void scaleExistingIcon(VMenuItemView vMenuItemView, String lottieFileName, boolean isIconSizeLimit)
    {
        // An icon that is not a Lottie drawable is loaded again with no width override.
        if (!(vMenuItemView.getIcon() instanceof LottieDrawable))
        {
            loadLottieIcon(vMenuItemView, lottieFileName, 0, isIconSizeLimit);
        }
        else
        {
            LottieDrawable lottieDrawable = (LottieDrawable) vMenuItemView.getIcon();
            // These are the current drawn bounds, which may already be scaled, not the animation's
            // original size.
            int lottieWidth = lottieDrawable.getBounds().width();
            int lottieHeight = lottieDrawable.getBounds().height();
            int limitSize = vMenuItemView.getRealIconSizeLimited(isIconSizeLimit);
            //重置UI尺寸
            scaleLottieDrawable(limitSize, lottieWidth, lottieHeight, lottieDrawable);
            vMenuItemView.getItemData().setIcon(lottieDrawable, isIconSizeLimit);
        }
    }
}
