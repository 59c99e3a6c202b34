/*
 * Keeps a toolbar's hover targets in step with a hover scene object. The scene comes from the
 * Activity decor view's tag or from setScene, and every call on it goes through reflection.
 * scheduleUpdate resolves the scene, posts to the toolbar, then sends a delayed message to a
 * main-looper handler. That handler rebuilds the target lists from the internal toolbar and the
 * button host, and only when they differ from the cached lists does it clear this toolbar's old
 * targets and add the new ones. bindToolbar has to run before any hover check, because
 * isHoverAvailable reads internalToolbar without a null check.
 */
package app.toolbar.icon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.a_2;

import gridcontainer.ResponsiveState;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理 {@link VToolbar} 的 Hover 效果。
 */
public class ToolbarHoverHelper
{
    /**
     * Sending a new update first removes any queued message with this code, so a burst of
     * scheduleUpdate calls ends in one update.
     */
    private static final int MSG_UPDATE_HOVER = 255;

    private final VToolbar toolbar;

    /** 提供左右按钮作为 Hover 目标的布局。 */
    private a_2 buttonHost;

    /** 内部 toolbar 实例。 */
    private VToolbarInternal internalToolbar;

    /**
     * Typed as Object and driven through reflection by method name. Null means no scene yet, and
     * the update handler does nothing then.
     */
    private Object scene;

    private ViewGroup rootView;
    private ViewGroup targetParent;         // Hover 目标的父布局

    /**
     * targetViews, targetWidths and targetHeights are parallel lists: index i holds a view and its
     * measured width and height in dp. They are compared with the freshly built lists to skip
     * redundant updates.
     */
    private List<View> targetViews = new ArrayList<>();
    private List<Integer> targetWidths = new ArrayList<>();
    private List<Integer> targetHeights = new ArrayList<>();

    private boolean enabled = true;

    /**
     * Static, so it is shared by every helper. 0 means not yet resolved; if the resource lookup
     * also returns 0, the lookup repeats on the next resolve.
     */
    private static int shadowTagId;         // 缓存避免重复解析

    /**
     * Bound to the main Looper, so the reflective scene calls run on the UI thread whichever
     * thread sent the message.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            if (MSG_UPDATE_HOVER != msg.what || null == scene || !isHoverAvailable())
            {
                return;
            }
            // 仅获取目标视图对象，并更新需要的参数信息
            ArrayList<View> newTargetViews = new ArrayList<>();
            ArrayList<Integer> newWidges = new ArrayList<>();
            ArrayList<Integer> newHeights = new ArrayList<>();
            // Fills the three new lists in target order and also creates a fresh SegmentScene
            // instance, which is passed to addHoverTargets.
            Object newScene = createScene(newTargetViews, newWidges, newHeights);
            // 目标未变化时不重复更新
            if (targetViews.equals(newTargetViews)
                    && targetWidths.equals(newWidges)
                    && targetHeights.equals(newHeights))
            {
                return;
            }

            // If the hover base class cannot be loaded, the method returns before clearing, so the
            // cached lists and the scene keep their previous targets.
            Class<?> targetClz = loadClass("com.vivo.widget.hover.base.Scene");
            if (null == targetClz)
            {
                return;
            }

            // Old targets of this toolbar are removed from the scene before the new set is added,
            // and the cache is replaced with the new lists.
            clearTargets();
            VCollectionUtils.clearAndAddAll(targetViews, newTargetViews);
            VCollectionUtils.clearAndAddAll(targetWidths, newWidges);
            VCollectionUtils.clearAndAddAll(targetHeights, newHeights);
            VReflectionUtils.invokeMethod(scene, "addHoverTargets",
                    new Class[]{List.class, View.class, targetClz, List.class, List.class, int.class},
                    new Object[]{newTargetViews, targetParent, newScene, newWidges, newHeights, 8});
            // 更新所有目标的位置
            VReflectionUtils.invokeMethod(scene, "updateAllTargetsPosition",
                    new Class[]{}, new Object[]{});
            // Called after positions are updated, as the last step of every applied update.
            VReflectionUtils.invokeMethod(scene, "resetPointer",
                    new Class[]{boolean.class}, new Object[]{false});
        }
    };

    public ToolbarHoverHelper(@NonNull VToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    /**
     * Hover 可用性判定：ResponsiveState 已就绪且模式匹配、开关打开、宿主 attached。
     */
    private boolean isHoverAvailable()
    {
        // Requires a ready ResponsiveState with deviceMode 2, the enabled switch on, and the
        // toolbar attached to a window. Any one failing disables hover work.
        ResponsiveState state = internalToolbar.mResponsiveState;
        return state != null
                && state.deviceMode == 2
                && enabled
                && toolbar.isAttachedToWindow();
    }

    /**
     * 从宿主 Activity 的 DecorView tag 中获取 Hover scene；已有 scene 或不可用时跳过。
     */
    public void resolveSceneTag()
    {
        // Once a scene is set, by tag or setScene, it is never re-read from the tag.
        if (scene != null)
        {
            return;
        }
        if (!isHoverAvailable())
        {
            return;
        }
        Context context = toolbar.getContext();
        Activity activity = VViewUtils.getActivityFromContext(context);
        if (null == activity)
        {
            return;
        }
        Window window = activity.getWindow();
        if (window == null)
        {
            return;
        }
        View rootView = window.getDecorView();
        if (shadowTagId == 0)
        {
            shadowTagId = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
        }
        // Returns whatever is stored under that tag id on the decor view. A null result leaves
        // scene null, so the next resolve tries again.
        scene = VViewUtils.getTag(rootView, shadowTagId);
    }

    /**
     * 按类名加载类，失败时返回 null。
     */
    private Class<?> loadClass(String className)
    {
        Class<?> clazz = null;
        try
        {
            // Exceptions from Class.forName, such as ClassNotFoundException, are swallowed and
            // give null.
            clazz = Class.forName(className);
        }
        catch (Exception ignored)
        {

        }
        return clazz;
    }

    public Object getScene()
    {
        return scene;
    }

    /**
     * 收集导航按钮、Logo、菜单项及左右按钮作为 Hover 目标，并创建 SegmentScene。
     */
    private Object createScene(List<View> targets, List<Integer> widths, List<Integer> heights)
    {
        // Targets are collected in a fixed order: navigation button, logo, each menu child, then
        // left and right buttons. addTargetView skips null views, and getMenuLayout must not
        // return null here.
        if (internalToolbar != null)
        {
            addTargetView(targets, widths, heights, internalToolbar.getNavButtonView());
            addTargetView(targets, widths, heights, internalToolbar.getLogoView());
            ViewGroup menuLayout = internalToolbar.getMenuLayout();
            int childCount = menuLayout.getChildCount();
            for (int i = 0; i < childCount; ++i)
            {
                addTargetView(targets, widths, heights, menuLayout.getChildAt(i));
            }
        }

        if (buttonHost != null)
        {
            addTargetView(targets, widths, heights, buttonHost.getLeftButton());
            addTargetView(targets, widths, heights, buttonHost.getRightButton());
        }
        return VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[]{}, new Object[]{});
    }

    public void clearTargets()
    {
        if (null == scene)
        {
            return;
        }
        // The cached lists are emptied first, so after clearing, the next update always differs
        // from the cache and re-adds targets, unless the new list is also empty.
        targetViews.clear();
        targetHeights.clear();
        targetWidths.clear();
        // 只清理本 Toolbar 的 target
        VReflectionUtils.invokeMethod(scene, "clearTargetsByParent",
                new Class[]{View.class}, new Object[]{targetParent});
    }

    public void scheduleUpdate()
    {
        // Resolves the scene first, so an update scheduled while the tag is not yet readable still
        // reaches the handler, which then returns if scene is still null.
        resolveSceneTag();
        // post 后延迟 100ms 发送更新消息
        toolbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Each posted runnable replaces any queued update message with one due 100 ms
                // later. Two quick calls therefore produce a single update 100 ms after the later
                // runnable runs.
                postMessage(updateHandler.obtainMessage(MSG_UPDATE_HOVER), true, 100L);
            }
        });
    }

    private static void addTargetView(List<View> views, List<Integer> widths, List<Integer> heights, View view)
    {
        if (view == null)
        {
            return;
        }
        // 设置默认指针图标，并记录尺寸（dp）
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_DEFAULT));
        views.add(view);
        // Sizes are the measured pixel size converted to dp. A view not yet measured records 0.
        widths.add(VResUtils.px2Dp(view.getMeasuredWidth()));
        heights.add(VResUtils.px2Dp(view.getMeasuredHeight()));
    }

    private void postMessage(Message msg, boolean checkMessages, long delayTime)
    {
        if (msg == null)
        {
            return;
        }
        if (checkMessages)
        {
            // Removes only queued messages with the same what; runnables already posted through
            // toolbar.post are not affected.
            updateHandler.removeMessages(msg.what);
        }
        updateHandler.sendMessageDelayed(msg, delayTime);
    }

    // -------------------------------------------------------------------
    // APIs used by VToolbar.
    // -------------------------------------------------------------------

    public void setScene(Object newScene)
    {
        // Targets are cleared on the old scene before it is replaced; the update then adds them to
        // the new one.
        clearTargets();
        this.scene = newScene;
        scheduleUpdate();
    }

    public void setHoverEnabled(boolean enabled)
    {
        // Repeating the current value does nothing, so no extra clear or update is triggered.
        if (this.enabled == enabled)
        {
            return;
        }
        this.enabled = enabled;
        if (!enabled)
        {
            // Disabling only clears; any update already queued returns early because
            // isHoverAvailable now fails.
            clearTargets();
        }
        else
        {
            resolveSceneTag();
            scheduleUpdate();
        }
    }

    public void bindToolbar(VToolbarInternal internal, a_2 buttonHost)
    {
        this.internalToolbar = internal;
        this.buttonHost = buttonHost;
        this.rootView = (ViewGroup) toolbar.getRootView();
        // The toolbar itself is the parent handed to addHoverTargets and clearTargetsByParent, so
        // clearing leaves other toolbars' targets in a shared scene in place.
        this.targetParent = toolbar;
    }
}
