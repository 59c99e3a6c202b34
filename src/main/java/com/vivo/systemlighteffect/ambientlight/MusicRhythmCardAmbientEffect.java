/*
 * Drives a looping card animation. A 10000-long timed animation feeds onProgress, which counts
 * frames, recomputes scaleX and scaleY along a four-phase cycle and walks the per-key maps in
 * alphaMap, while a 250-long animation sets alphaValue through onAlphaAnimation. onSizeChanged
 * loads the mesh warp data and builds the grid. drawChildren then writes the warped vertices for
 * the latest progress before the children draw, so a size change must happen before the first
 * draw.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import animation.TimedAnimation;
import app.effect.BaseCanvasEffect;
import app.mesh.PlaneMesh;
import app.util.AssetLocator;
import util.Logger;
import util.ShaderSourceReader;

import com.vivo.systemlighteffect.meshwarp.MeshWarpingDataParser;

public class MusicRhythmCardAmbientEffect extends BaseCanvasEffect {

    public MeshWarpingDataParser meshWarp;
    public PlaneMesh meshGrid;
    public int frameCounter;
    public float progress;

    public float scaleX = 0.8f,scaleY = 0.8f, alphaValue =1f, inverseAlpha =0f;

    /**
     * Integer.MIN_VALUE
     * 默认最小值，表示 int 的最小表示范围
     * Integer.MAX_VALUE 同理
     */
    public int activeKey = Integer.MIN_VALUE, lastKey = Integer.MIN_VALUE;

 public Context context4;
 public Map colorMap = new HashMap(2); //map容量为2的哈希映射对象。 2为初始容量
    public Map alphaMap = new HashMap();

    public static void logEnd() {
        Logger.log("MusicRhythmCardAmbientEffect", "onEnd");
    }

    public MusicRhythmCardAmbientEffect(Context context) {
        super(context);

        context4 = context;

        TimedAnimation progressAnimation = new TimedAnimation(0, 10000, this::onProgress, MusicRhythmCardAmbientEffect::logEnd);
        progressAnimation.setRepeat(1, Integer.MAX_VALUE);
        addEffectAt(1, progressAnimation);


        addEffectAt(1, new TimedAnimation(0, 250, this::onAlphaAnimation,this::onAlphaAnimationEnd));

    }

    public final void onProgress(float progress) {
        // The counter wraps before it increments, so it runs from 1 to 600 and the call after 600
        // sets it back to 1.
        if (frameCounter >= 600) {
            frameCounter = 0;
        }
        frameCounter++;
        // Multiplying by 10000 gives the position in the cycle that updateScaleFactors splits into
        // four phases of 2500.
        updateScaleFactors(progress * 10000f);

        applyColorTransitions();

        this.progress = progress;
    }

    public final void applyColorTransitions() {
        ArgbEvaluator evaluator = ArgbEvaluator.getInstance();

        for (Map.Entry entry : (Set<Map.Entry>) alphaMap.entrySet()) {
            Map valueMap = (Map) entry.getValue();

            if (valueMap != null) {
                Set entrySet = valueMap.entrySet();

                if (entrySet.size() == 2) { //取出数量 2，
                    Iterator lastEntryIterator = entrySet.iterator();
                    if (lastEntryIterator.hasNext()) {
                        Map.Entry lastEntry = (Map.Entry) lastEntryIterator.next();

                        ((Integer) lastEntry.getKey()).intValue();
                        java.util.Objects.requireNonNull(lastEntry.getValue());

                        throw new NullPointerException();
                    }
                    int currentColor;
                    if (frameCounter <= 300) {
                        // 0.0033333334 is about 1/300, so frames 1 to 300 give fractions up to 1.0
                        // (frame 150 gives 0.5). Frames 301 to 600 start again near 0 through
                        // frameCounter - 300 (frame 450 gives 0.5).
                        float fraction = frameCounter * 0.0033333334f;
                        currentColor = (Integer) evaluator.evaluate(fraction, Color.WHITE, Color.WHITE);
                        int nextColor = (Integer) evaluator.evaluate(fraction, Color.WHITE, Color.WHITE);



                    } else {
                        float fractionElse = (frameCounter - 300) * 0.0033333334f;
                        currentColor = (Integer) evaluator.evaluate(fractionElse, Color.WHITE, Color.WHITE);
                        int lastColor = (Integer) evaluator.evaluate(fractionElse, Color.WHITE, Color.WHITE);



                    }
                    throw new NullPointerException();
                }
            }
        }

    }

    /**
     * alpha animation progress callback
     *
     * @param value animation value
     */
    public final void onAlphaAnimation(float value) {
        Logger.log("MusicRhythmCardAmbientEffect", "alpha animation t=" + value);
        // inverseAlpha always stays 1 minus alphaValue, so a value of 0.25 gives 0.75.
        alphaValue = value;
        inverseAlpha = 1.0f - alphaValue;
    }


    public final void onAlphaAnimationEnd() {
        Logger.log("MusicRhythmCardAmbientEffect", "alpha animation onEnd");
        // Pins the pair to 1 and 0 whatever the last callback value was, then drops the activeKey
        // entry. While activeKey is still Integer.MIN_VALUE, the removal finds nothing and leaves
        // the map as it was.
        alphaValue = 1.0f;
        inverseAlpha = 0.0f;
        alphaMap.remove(activeKey);
    }

    /**
     * Writes the warp frame for the current progress into the grid's vertices. meshWarp and
     * meshGrid stay null until onSizeChanged runs, so this depends on a size change having come
     * before drawing.
     */
    public final void updateMesh() {
        // 更新mesh
        meshWarp.getFrameData2(progress, meshGrid.getVertices());

        for (Map.Entry entry : (Set<Map.Entry>) alphaMap.entrySet()) {
            int key = (Integer) entry.getKey();
            Map valueMap = (Map) entry.getValue();

            if (valueMap != null) {
                Set entrySet = valueMap.entrySet();

                // Ends the whole scan, not just this entry, as soon as an inner map does not hold
                // exactly two entries.
                if (entrySet.size() != 2) { //取出数量 2，
                    return;
                }
                Iterator lastEntryIterator = entrySet.iterator();
                if (lastEntryIterator.hasNext()) {
                    Map.Entry lastEntry = (Map.Entry) lastEntryIterator.next();

                    java.util.Objects.requireNonNull(lastEntry.getValue());

                    throw new NullPointerException();
                }
            }
        }

    }


    /**
     * Each 2500 phase interpolates linearly and ends where the next begins: (0.8, 0.8) to (0.5,
     * 1.0), then to (1.0, 0.5), then to (0.5, 1.0), then back to (0.8, 0.8) at 10000, so the
     * repeat is seamless. Example: 6000 falls in the 5000 phase with t = 0.4, giving scaleX 1.0 -
     * 0.2 = 0.8 and scaleY 0.5 + 0.2 = 0.7. Math.max changes nothing except for negative input in
     * the first phase.
     */
    public final void updateScaleFactors(float deltaTime) {
        if (deltaTime >= 7500.0f) {
            float t = (deltaTime - 7500.0f) / 2500.0f;
            scaleX = 0.5f + 0.3f * Math.max(t, 0);
            scaleY = 1.0f - 0.2f * Math.max(t, 0);
        } else if (deltaTime >= 5000.0f) {
            float t = (deltaTime - 5000.0f) / 2500.0f;
            scaleX = 1.0f - 0.5f * Math.max(t, 0);
            scaleY = 0.5f + 0.5f * Math.max(t, 0);
        } else if (deltaTime >= 2500.0f) {
            float t = (deltaTime - 2500.0f) / 2500.0f;
            scaleX = 0.5f + 0.5f * Math.max(t, 0);
            scaleY = 1.0f - 0.5f * Math.max(t, 0);
        } else {
            float t = deltaTime / 2500.0f;
            scaleX = 0.8f - 0.3f * Math.max(t, 0);
            scaleY = 0.8f + 0.2f * Math.max(t, 0);
        }
    }

    @Override
    public void drawChildren(Canvas canvas) {
        // 调用updateMesh函数更新网格数据
        updateMesh();

        // 调用父类的drawChildren函数绘制子元素
        super.drawChildren(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("onSizeChanged", "w:" + w + ",h:" + h + ",oldw:" + oldw + ",oldh:" + oldh);

        // 读取并解析网格扭曲数据
        byte[] meshWarpData = ShaderSourceReader.readBytes(new AssetLocator(context4, 1, "sample/mesh_data_1166x530.bin"));
        meshWarp = new MeshWarpingDataParser();
        meshWarp.init2(meshWarpData);
        // The 1166 by 530 grid matches the asset's file name, and its column and row counts come
        // from the parsed header.
        meshGrid = new PlaneMesh(1166, 530, meshWarp.getHeader().gridColumns, meshWarp.getHeader().gridRows);
        // 设置缩放因子
        meshWarp.setScale((float) w / meshWarp.getHeader().width, (float) h / meshWarp.getHeader().height);

        // 设置首帧 getTexCoords纹理坐标
        meshWarp.getFrameData2(0f, meshGrid.getTexCoords());


    }



}
