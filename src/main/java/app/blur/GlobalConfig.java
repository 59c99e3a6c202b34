/*
 * Process-wide blur settings read by BlurShaderHelper.applyConfig, kept in a static field that
 * stays null until setInstance is called. The defaults are three white stops at position 0 with
 * zero opacity, strength 1, grain 0.04 and mode 0.
 */
package app.blur;

import java.util.List;

public class GlobalConfig {
    public List items;
    public float offset = 0.0F;
    public ColorStop[] stops = {new ColorStop(0, new int[]{255, 255, 255}, 0.0F), new ColorStop(0, new int[]{255, 255, 255}, 0.0F), new ColorStop(0, new int[]{255, 255, 255}, 0.0F)};
    public float strength = 1.0F;
    public float grain = 0.04F;
    public int mode = 0;
    public static GlobalConfig instance;

    public static GlobalConfig getInstance() {
        return GlobalConfig.instance;
    }

    public static void setInstance(GlobalConfig globalconfig) {
        GlobalConfig.instance = globalconfig;
    }
}
