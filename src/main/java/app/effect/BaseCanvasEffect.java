/*
 * Base for canvas effects that render through the node renderer and own one animation group. The
 * play, stop, add, insert, append and listener methods delegate to that group, and play and stop
 * calls are logged with the renderer's trace name. The enabled flag and priority are set together
 * through configure, and groupIndex records the drawing layer the effect was attached to.
 * requiresHardware defaults to true and decides whether EffectDrawable draws the effect on a
 * canvas that is not hardware accelerated.
 */
package app.effect;

import android.content.Context;
import animation.AnimationGroup;
import animation.FpsController;
import animation.TimedAnimation;
import app.render.NodeRenderer;
import util.Logger;

public abstract class BaseCanvasEffect extends NodeRenderer {

    public int priority;
    public boolean enabled;
    public final AnimationGroup effectGroup = new AnimationGroup(); // 特效动画组

    /**
     * Written by setGroupIndex from CanvasEffectHelper.attachEffect, where 0 to 3 select
     * background, after-background, foreground and after-foreground.
     */
    public int groupIndex;

    public BaseCanvasEffect(Context context) {
        super(context);
        // New effects start disabled until configure is called. Play and stop do not check this
        // flag; callers read it through isEffectEnabled.
        enabled = false;
    }


    /**
     * 设置绘制层级
     * @param groupIndex 组索引：0 背景，1 背景之后，2 前景，3 前景之后
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void addEffectListener(FpsController listener) {
        // The controller goes to the group through its setter and is read back by
        // getCurrentEffect.
        effectGroup.setFpsController(listener);
    }

    public void playTogether(int groupId){
        Logger.debug("BaseCanvasEffect", "playTogether groupId:" + groupId +" id:" +getTraceName());
        // Unlike play, this passes a group id through to the group, and the log line records that
        // id alongside the trace name.
        effectGroup.playTogether(groupId);
    }

    /**
     * 播放特效
     */
    public void play(){
        Logger.debug("BaseCanvasEffect", "play id:" +getTraceName());
        effectGroup.play();
    }

    /**
     * 播放指定组的特效
     */
    public void playGroup(int groups){
        Logger.debug("BaseCanvasEffect", "play groupId:" + groups +" id:" +getTraceName());
        effectGroup.playGroup(groups);
    }

    public void addEffectAt(int index,TimedAnimation animation) {
        effectGroup.addAt(index,animation);
    }

    public void addEffect(TimedAnimation animation) {
        effectGroup.add(animation);
    }

    public void addListener(AnimationGroup.UpdateListener listener) {
        effectGroup.addUpdateListener(listener);
    }

    public void insertEffect(int groupId,TimedAnimation animation) {
        effectGroup.insert(groupId,animation);
    }

    public void appendEffect(TimedAnimation animation) {
        effectGroup.append(animation);
    }

    /**
     * 停止所有特效动画
     */
    public void stop(){
        Logger.debug("BaseCanvasEffect", "stop id:" +getTraceName());
        effectGroup.stop();
    }

    /**
     * 停止指定组的特效动画
     */
    public void stopGroup(int groupId){
        Logger.debug("BaseCanvasEffect", "stop groupId:" + groupId +" id:" +getTraceName());
        effectGroup.stopGroup(groupId);
    }

    /**
     * 获取当前生效的特效
     */
    public FpsController getCurrentEffect() {
        return effectGroup.getFpsController();
    }

    /**
     * 获取特效优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 特效总开关
     */
    public boolean isEffectEnabled() {
        return enabled;
    }

    /**
     * 配置特效开关和优先级
     */
    public void configure(boolean enabled, int priority) {
        // Both values are overwritten on each call, and priority is stored without any range
        // check.
        this.enabled = enabled;
        this.priority = priority;
    }

    /**
     * While this returns true, EffectDrawable skips drawing on canvases without hardware
     * acceleration; overriding it to return false lets the effect draw on any canvas.
     */
    public boolean requiresHardware() {
        return true;
    }
}
