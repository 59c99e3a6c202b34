/*
 * Attaches an effect to a view by wrapping it in a new EffectDrawable and installing that drawable
 * in one of four view layers chosen by group index; two of the layers are reached through
 * reflective calls. It then connects the effect's invalidate listener and its frame updates to
 * redraws of the view. Those redraws are posted only while a weak reference still reaches the
 * view.
 */
package app.effect;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import util.ReflectionUtils;

public abstract class CanvasEffectHelper {

    /**
     * 绑定特效
     * @param targetView 目标视图
     * @param effect 特效实例
     * @return 特效实例（链式调用）
     */
    public static BaseCanvasEffect attachEffect(View targetView, BaseCanvasEffect effect,int groupIndex) {
        EffectDrawable effectDrawable = new EffectDrawable();
        effectDrawable.setEffect(effect);

        effect.setGroupIndex(groupIndex);
        // A groupIndex outside 0 to 3 still records the index and wires the listeners, but
        // installs the drawable nowhere, so the effect is never drawn.
        if(groupIndex == 0){
            targetView.setBackground(effectDrawable);
        }else if(groupIndex == 1){
            // Reached by name through ReflectionUtils with a single Drawable parameter; index 3
            // below uses the same pattern.
            ReflectionUtils.invokeMethod(targetView,"setAfterBackground",new Class[]{Drawable.class},new Object[]{effectDrawable});
        }else if(groupIndex == 2){
            targetView.setForeground(effectDrawable);
        }else if(groupIndex == 3){
            ReflectionUtils.invokeMethod(targetView,"setAfterForeground",new Class[]{Drawable.class},new Object[]{effectDrawable});
        }

        // Both callbacks check this weak reference first, so they skip the redraw once the view is
        // gone.
        final WeakReference<View> viewRef = new WeakReference<>(targetView);
        effect.setInvalidateListener(() -> invalidateView(viewRef));
        effect.addListener(timeDomain -> invalidateOnFrame(viewRef, targetView,timeDomain));

        return effect;
    }

    /**
     * 绑定特效，并设置是否裁剪到边界
     * @param targetView 目标视图
     * @param effect 特效实例
     * @param keepClipBounds 是否保持裁剪框
     * @return 特效实例（链式调用）
     */
    public static BaseCanvasEffect attachEffectClipped(View targetView, BaseCanvasEffect effect,int groupIndex,boolean keepClipBounds) {
        attachEffect(targetView,effect,groupIndex);
        // Runs after attachEffect, so the clipping flag is set on a view that already holds the
        // effect drawable.
        ReflectionUtils.invokeMethod(targetView,"setClipToBounds",new Class[]{boolean.class},new Object[]{keepClipBounds});
        return effect;
    }

    /**
     * 使视图失效以触发重绘
     * @param viewRef 视图的弱引用
     */
    public static void invalidateView(WeakReference<View> viewRef) {
        View view = viewRef.get();
        if (view != null) {
            // postInvalidate queues a redraw and may be called off the UI thread, so effect
            // callbacks can trigger it from any thread.
            view.postInvalidate();
        }
    }

    /**
     * 动画帧更新时重绘视图
     * @param viewRef 视图的弱引用
     * @param view 目标视图
     * @param frameTime 帧时间
     */
    public static void invalidateOnFrame(
            WeakReference<View> viewRef,
            View view,
            long frameTime) {
        View v = viewRef.get();
        // The redraw is posted only while the referenced view is still reachable.
        if(v != null){
            view.postInvalidate();
        }
    }
}
