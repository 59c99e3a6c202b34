// Stand-in for the widget library's blur parameter holder (shrunk name zalrinix.ActivityUtils): the settings of a background blur request.
package zalrinix;

public class ActivityUtils {
    private int mode;
    private int blurType;
    private int contentType;
    private int cornerMode;
    private boolean autoClipToOutline;
    private boolean useGradientBlur;
    private CornerParams corner;
    private CornerRadii cornerRadii;

    public int getMode() {
        return mode;
    }

    public ActivityUtils setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ActivityUtils setBlurType(int blurType) {
        this.blurType = blurType;
        return this;
    }

    public int getBlurType() {
        return blurType;
    }

    public ActivityUtils setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public int getContentType() {
        return contentType;
    }

    public ActivityUtils setAutoClipToOutline(boolean autoClipToOutline) {
        this.autoClipToOutline = autoClipToOutline;
        return this;
    }

    public boolean isAutoClipToOutline() {
        return autoClipToOutline;
    }

    public ActivityUtils setUseGradientBlur(boolean useGradientBlur) {
        this.useGradientBlur = useGradientBlur;
        return this;
    }

    public boolean isUseGradientBlur() {
        return useGradientBlur;
    }

    public ActivityUtils setCorner(CornerParams corner) {
        this.corner = corner;
        return this;
    }

    public CornerParams getCorner() {
        return corner;
    }

    public ActivityUtils setCornerMode(int cornerMode) {
        this.cornerMode = cornerMode;
        return this;
    }

    public int getCornerMode() {
        return cornerMode;
    }

    public ActivityUtils setCornerRadii(CornerRadii cornerRadii) {
        this.cornerRadii = cornerRadii;
        return this;
    }

    public CornerRadii getCornerRadii() {
        return cornerRadii;
    }
}
