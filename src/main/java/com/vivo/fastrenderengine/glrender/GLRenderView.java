/*
 * A GLSurfaceView that acts as its own renderer. At construction it is set up for an OpenGL ES 3
 * context that draws only on request and drops its EGL context when paused.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import renderer.GLRenderer;

import glconfig.GLConfigHelper;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public boolean renderFlag = false;

    public GLRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupRenderer();
    }

    /**
     * Runs from the constructor because GLSurfaceView accepts setEGLContextClientVersion and
     * setRenderer only before its render thread starts. setRenderMode must follow setRenderer,
     * which creates that thread.
     */
    public final void setupRenderer() {
        if (renderFlag) {
            GLConfigHelper.applyConfig(this);
        } else {
            GLConfigHelper.applyConfig(this);
        }
        setEGLContextClientVersion(3);
        setRenderer(this);
        // Frames are drawn only after requestRender or a surface change, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(false);
    }

    public void setRender(GLRenderer render) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int i, int i1) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
