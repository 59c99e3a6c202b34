/*
 * Extends BaseSurfaceLightEffect with a frame bitmap and a sprite drawable field, both null; the
 * constructor only forwards the context.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.render.NodeRenderer;

public class SpriteFrameEffect extends BaseSurfaceLightEffect {

    public Bitmap frameBitmap = null;
    public NodeRenderer.PaintBaseDrawable frameSprite = null;

    public SpriteFrameEffect(Context context) {
        super(context);
    }
}
