/*
 * Controls a hover effect that is reached only through reflection by class name. initHover creates
 * the effect on a container and gives it an event helper, the dispatch methods pass motion events
 * on, the update methods refresh target positions, and addHoverTargets registers targets with a
 * new segment scene. Hover counts as enabled only on a pad with enabled set to true. The aliases
 * at the end map the sheets' call names onto these methods. Each forwarding method except
 * addHoverTargets returns early while hoverEffect is null, that is, before initHover has run or
 * after its creation failed.
 */
package sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;

import java.util.List;

public class HoverEffectHelper {
    public Object hoverEffect; // HoverEffect 实例
    public boolean enabled = true; // 是否启用 Hover 效果

    /**
     * Any exception, including ClassNotFoundException, becomes null, and every caller skips its
     * work on null.
     */
    public final Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断是否启用 Hover 效果
     */
    public final boolean isHoverEnabled() {
        return VDeviceUtils.isPad() && enabled;
    }

    /**
     * 初始化 Hover 效果
     * @param container HoverEffect 作用的容器 ViewGroup
     * @param context Context
     */
    public void initHover(ViewGroup container, Context context) {
        // Runs at most once; when creation yields null the field stays null, so a later call tries
        // again.
        if(hoverEffect != null) {
            return;
        }
        // 判断是否支持 Hover 效果
        if( !isHoverEnabled()) {
            return;
        }

        // 创建 HoverEffect 实例
        hoverEffect = VReflectionUtils.newInstance(
                "com.vivo.widget.hover.HoverEffect",
                new Class[]{ViewGroup.class},
                new Object[]{container}
        );

        if(hoverEffect == null) {
            return;
        }

        // 创建 MultiShadowHelper 实例
        Object eventHelper = VReflectionUtils.newInstance(
                "com.vivo.widget.hover.core.MultiShadowHelper",
                new Class[]{Context.class},
                new Object[]{context}
        );

        // If the helper cannot be created, hoverEffect stays set without an event helper, and the
        // dispatch methods still pass events to it.
        if (eventHelper == null) {
            return;
        }

        // The signature given to invokeMethod names this base class as the parameter type, so it
        // is loaded by name rather than taken from eventHelper.
        Class eventHelperClass = loadClass("com.vivo.widget.hover.base.HoverEventHelper");
        if(eventHelperClass == null) {
            return;
        }

        VReflectionUtils.invokeMethod(
                hoverEffect,
                "setHoverEventHelper",
                new Class[]{eventHelperClass},
                new Object[]{eventHelper}
        );
    }

    /**
     * 分发 Hover 事件
     * @param event HOVER 类型 MotionEvent
     */
    public void dispatchHover(MotionEvent event) {
        // Turning enabled off stops events from being passed on without discarding the created
        // effect.
        if( hoverEffect == null || !isHoverEnabled()) {
            return;
        }

        VReflectionUtils.invokeMethod(
                hoverEffect,
                "dispatchHoverEvent",
                new Class[]{MotionEvent.class},
                new Object[]{event}
        );
    }

    public void dispatchTouch(MotionEvent event) {
        if(hoverEffect == null || !isHoverEnabled()) {
            return;
        }

        VReflectionUtils.invokeMethod(
                hoverEffect,
                "dispatchTouchEvent",
                new Class[]{MotionEvent.class},
                new Object[]{event}
        );
    }

    /**
     * 重置指针状态
     */
    public void resetPointer(boolean disable) {
        // Unlike the dispatch methods, this does not check isHoverEnabled, so the pointer is reset
        // even while hover is off.
        if(hoverEffect == null) {
            return;
        }

        VReflectionUtils.invokeMethod(
                hoverEffect,
                "resetPointer",
                new Class[]{boolean.class},
                new Object[]{disable}
        );
    }

    /**
     * 更新整个 Hover 效果的所有目标
     */
    public void updateAllTargets() {
        if(hoverEffect == null) {
            return;
        }
        VReflectionUtils.invokeMethod(
                hoverEffect,
                "updateAllTargetsPosition",
                new Class[]{},
                new Object[]{}
        );
    }

    /**
     * 更新指定 View 对应的目标
     * @param view 指定 View
     */
    public void updateTargets(View view) {
        if(hoverEffect == null) {
            return;
        }
        VReflectionUtils.invokeMethod(
                hoverEffect,
                "updateTargetsPosition",
                new Class[]{View.class},
                new Object[]{view}
        );
    }

    /**
     * 添加 Hover 目标到 HoverEffect
     * @param container HoverEffect 的容器
     * @param hoverTargets Hover 效果目标列表
     */
    public void addHoverTargets(
            ViewGroup container,
            List hoverTargets,
            List removeAnims,
            List addAnims,
            int extraFlag
    ) {
        // A fresh SegmentScene is built on every call. The reflective call takes the arguments in
        // a different order from this method: targets, container, scene, removeAnims, addAnims,
        // then extraFlag as a primitive int.
        Object segmentScene = VReflectionUtils.newInstance(
                "com.vivo.widget.hover.scene.SegmentScene",
                new Class[]{},
                new Object[]{}
        );
        Class sceneClass = loadClass("com.vivo.widget.hover.base.Scene");
        if(sceneClass == null) {
            return;
        }
        VReflectionUtils.invokeMethod(
                hoverEffect,
                "addHoverTargets",
                new Class[]{List.class, View.class, sceneClass, List.class, List.class, int.class},
                new Object[]{hoverTargets, container, segmentScene, removeAnims, addAnims, extraFlag}
        );
    }

    // The sheets call the helper under these names.

    public void attach(ViewGroup container, Context context) {
        initHover(container, context);
    }

    public void onGenericMotionEvent(MotionEvent event) {
        dispatchHover(event);
    }

    public void onTouchEvent(MotionEvent event) {
        dispatchTouch(event);
    }

    /**
     * The flag is inverted: setHoverVisible(true) calls resetPointer(false), and
     * setHoverVisible(false) calls resetPointer(true).
     */
    public void setHoverVisible(boolean visible) {
        resetPointer(!visible);
    }

    public void setHovered(boolean hovered) {
        resetPointer(!hovered);
    }

    public void refresh() {
        updateAllTargets();
    }

    public void updateHoverTargets() {
        updateAllTargets();
    }

    public void updateTarget(View view) {
        updateTargets(view);
    }

    /**
     * The handle bar is not stored; the only effect is a refresh of that view's target positions.
     */
    public void setHandleBar(View handleBar) {
        updateTargets(handleBar);
    }

    public void setTargets(ViewGroup container, List targets, List removeAnims, List addAnims, int extraFlag) {
        addHoverTargets(container, targets, removeAnims, addAnims, extraFlag);
    }
}
