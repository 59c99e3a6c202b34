/*
 * Hosts a loading fade drawable and acts as its own effect listener. initLoading adds the drawable
 * as a child, starts its animation with this object as the listener, and registers this object
 * with addListener2. Rect changes move and resize the drawable. Effect ids 6001 to 6003 play the
 * group with the same id, and any other id is ignored.
 */
package com.vivo.systemlighteffect.panellight;

import listener.EffectListener;
import app.animation.LoadingFadeDrawable;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 类描述：LoadingLight
 */
public class LoadingLightEffect extends BaseSurfaceLightEffect implements EffectListener {

    public LoadingFadeDrawable fadeDrawable;

    /**
     * 构造函数，初始化灯效渲染器
     *
     * @param context 上下文
     */
    public LoadingLightEffect(Context context) {
        super(context);

        // 1. 首先调用过程父类的初始化节点
        initNodes();

        // 2. 初始化Loading
        initLoading();
    }

    @Override
    public void onRectChanged(float left, float top, float right, float bottom) {
        updateRect(left, top, right, bottom);
    }

    @Override
    public void onEffectEvent(int effect) {
        dispatchEffect(effect);
    }

    /**
     * Only these three ids reach playGroup, and each one is used as its own group id.
     */
    public final void dispatchEffect(int effect) {
        switch (effect) {
            case 6001:
                playGroup(6001);
                break;
            case 6002:
                playGroup(6002);
                break;
            case 6003:
                playGroup(6003);
                break;
            default:
                break;
        }
    }

    public final void updateRect(float left, float top, float right, float bottom) {
        if (fadeDrawable != null) {
            fadeDrawable.setPosition(left, top);
            // The right and bottom values are passed to setSize as they are.
            fadeDrawable.setSize(right, bottom);
        }
    }


    /**
     * 初始化Loading节点
     */
    public final void initLoading() {
        fadeDrawable = new LoadingFadeDrawable(mContext);
        addChild(fadeDrawable);
        fadeDrawable.startAnimation(this);
        addListener2(this);
    }
}
