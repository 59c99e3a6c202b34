/*
 * Static helpers that create and adjust widgets from the torviria widget library: a styled button,
 * a progress bar and a loading switch. The setters act only when the view passed in has the
 * matching type and silently ignore any other view. Two more helpers return color resource IDs for
 * card backgrounds.
 */
package app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.R;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public abstract class ViewFactory {

    /**
     * 创建按钮视图
     * @param context 上下文环境
     * @return 按钮视图
     */
    public static View createButton(Context context) {
        VButton button = new VButton(context);
        button.setDrawType(1);
        // Size is set in scaled pixels on the inner text view, so it follows the user's font-size
        // setting.
        button.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        button.setFontWeight(65);
        // A themed color is looked up by key, and the library's stroke color resource is passed as
        // the fallback value.
        button.setTextColor(VThemeIconUtils.getThemeColor(context,"torviria.button.text_color", VResUtils.getColor(context,R.color.torviria_button_stroke_color_rom13_0)));
        return button;
    }

    /**
     * 创建加载时的进度条视图
     * @param context 上下文环境
     * @return 进度条视图
     */
    public static ProgressBar createProgressBar(Context context) {
        // Returned as a plain ProgressBar, so callers reach only the standard ProgressBar methods
        // without a cast.
        return new VProgressBar(context);
    }

    /**
     * 创建加载开关视图
     * @param context 上下文环境
     * @return 开关视图
     */
    public static View createLoadingSwitch(Context context){
        return new VLoadingMoveBoolButton(context);
    }

    /**
     * 调用开关视图的加载动画
     * @param view
     * @param enable
     */
    public static void setLoading(View view, boolean enable) {
        // 判断视图容不兼容
        if (view instanceof VLoadingMoveBoolButton) {
            VLoadingMoveBoolButton loadingSwitch = (VLoadingMoveBoolButton) view;
            loadingSwitch.f(enable);
        }
    }

    /**
     * 创建卡片视图的背景颜色
     * @return 颜色资源ID
     */
    public static int getCardDefaultBackground() {
        // This returns a resource ID, not a color value, so callers must resolve it through
        // resources; getCardClickBackground works the same way.
        return com.torviria.widget.vclickdrawable.R$color.torviria_vclickdrawable_card_default_background;
    }

    /**
     * 创建点击时候卡片的背景颜色
     * @return 颜色资源ID
     */
    public static int getCardClickBackground() {
        return com.torviria.widget.vclickdrawable.R$color.torviria_vclickdrawable_card_click_background;
    }

    /**
     * 设置按钮视图的文字
     * @param view 当前视图，必须是VButton类型
     * @param text 按钮文字
     */
    public static void setButtonText(View view, String text) {
        // A null view fails the instanceof check, so null is ignored without an error;
        // setButtonTextColor behaves the same way.
        if (view instanceof VButton) {
            ((VButton) view).setText(text);
        }
    }

    /**
     * 设置按钮视图的文字颜色
     * @param view 当前视图，必须是VButton类型
     * @param colorStateList 文字颜色
     */
    public static void setButtonTextColor(View view, ColorStateList colorStateList) {
        if (view instanceof VButton) {
            ((VButton) view).setTextColor(colorStateList);
        }
    }
}
