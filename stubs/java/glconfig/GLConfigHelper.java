package glconfig;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the fast render engine's GLConfigHelper (not in the sources): it gives the view a
 * translucent RGBA8888 surface with a depth and stencil buffer.
 */
public abstract class GLConfigHelper {

    public static void applyConfig(GLSurfaceView view) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
