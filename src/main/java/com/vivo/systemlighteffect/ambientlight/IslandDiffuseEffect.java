/*
 * An effect with no drawing of its own: it keeps the context, and on each size change it lets the
 * base class handle the change first and then logs the new and old dimensions.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

import java.util.HashMap;

import app.effect.BaseCanvasEffect;
import util.Logger;

public class IslandDiffuseEffect extends BaseCanvasEffect {

    public HashMap cache = new HashMap(2);
    public Context context3;

    public IslandDiffuseEffect(Context context) {
        super(context);
        context3 = context;
        init();
    }

    public final void init() {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("IslandDiffuseEffect", "onSizeChanged:" + w + " h" + h + "oldw " + oldw + " oldh" + oldh);
    }
}
