/*
 * Holds the loading animation's drawable together with the line and dot colours it was last tinted
 * with, so ProgressUtils.updateAnimColor can return it unchanged when the colours match, plus the
 * CustomAnimatable2Compat wrapper when recolouring went through that fallback.
 */
package app.progress.drawable;

import android.graphics.drawable.Drawable;

//用于记录当前要显示的资源的信息,由于需要进行色值替换，所以需要进行区分
public class AnimDrawableHolder {
    public Drawable drawable;// 动画的对象
    public int firstColor;
    public int secondColor;
    public CustomAnimatable2Compat compatDrawable;//移除clearAnimation的对象

    public CustomAnimatable2Compat getCompatDrawable() {
        return compatDrawable;
    }

    public void setCompatDrawable(CustomAnimatable2Compat compatDrawable) {
        this.compatDrawable = compatDrawable;
    }

    //动画对象
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        // Null is ignored, so a failed load keeps the previous drawable.
        if (drawable == null) {
            return;
        }
        this.drawable = drawable;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }
}
