// Stand-in for the blur view library's blur engine interface (shrunk name com.vivo.vivoblurview.ShareLocationView): blurs one
// bitmap into another.
package com.vivo.vivoblurview;

import android.content.Context;
import android.graphics.Bitmap;

public interface ShareLocationView {
    boolean initialize(Context context, Bitmap bitmapToBlur, float blurRadius);

    void blur(Bitmap input, Bitmap output);

    void release();
}
