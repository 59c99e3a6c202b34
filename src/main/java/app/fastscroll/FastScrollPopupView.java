/*
 * A single-line TextView, ellipsized in the middle, that serves as the fast-scroll popup label.
 * The constructor fixes its size, weight and night mode. Each visibility change calls refreshMode,
 * which restyles it by displayMode: mode 1 recolours only the text, and mode 2 fills a
 * rounded-corner background with a theme colour. Both paths hand VThemeIconUtils.setSystemColorOS4
 * an ISystemColorRom14 callback whose methods each compute a colour for one theme case. Every
 * resource and theme lookup in those callbacks goes through the context field via getHostContext.
 */
package app.fastscroll;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.R;

/**
 * fastScroller 提示语 View
 */
public class FastScrollPopupView extends TextView {
    /**
     * Source of every resource and theme lookup made by the colour callbacks, through
     * getHostContext.
     */
    public Context context;

    public Context popupContext;
    /**
     * 展示模式，1是普通模式非绘制圆角颜色，2是绘制圆角颜色
     */
    public int displayMode;

    /**
     * The view is built from context, and both contexts are kept for later restyling.
     */
    public FastScrollPopupView(Context context, Context popupContext, int displayMode) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        // getDimensionPixelSize already yields pixels, so the size is set with COMPLEX_UNIT_PX to
        // avoid being scaled a second time as sp.
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size_rom13_5);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        VTextWeightUtils.setTextWeight70(this);
        VReflectionUtils.setNightMode(this, 0);
        this.context = context;
        this.popupContext = popupContext;
        this.displayMode = displayMode;
    }

    /**
     * Created on the first updateBackground call and reused afterwards; on reuse, only setRadius
     * is called on it.
     */
    public VRoundedCornerDrawable background;
    /**
     * Written by whichever callback method runs; the drawable only takes it in at construction.
     */
    public int backgroundColor;

    public final void updateBackground() {
        VThemeIconUtils.setSystemColorOS4(context, true, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setMyDynamicColor() {
                backgroundColor = VThemeIconUtils.getMyDynamicColorByType(getHostContext(FastScrollPopupView.this), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                backgroundColor = VThemeIconUtils.getMyDynamicColorByType(getHostContext(FastScrollPopupView.this), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorsRom14) {
                backgroundColor = colorsRom14[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorsRom14) {
                backgroundColor = colorsRom14[1];
            }

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                // Theme colour looked up by key, falling back to the resource colour when the
                // theme gives none.
                backgroundColor = VThemeIconUtils.getThemeColor(getHostContext(FastScrollPopupView.this),
                        "torviria.scrollbar.popupview.background_color",
                        getHostContext(FastScrollPopupView.this).getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
                // On 13.0 and above, an enabled system colour mode with a primary colour other
                // than -1 replaces the theme colour.
                if (romVersion >= 13.0F) {
                    boolean systemColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
                    int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (systemColorModeEnable && primaryColor != -1) {
                        backgroundColor = primaryColor;
                    }
                }
            }

            @Override
            public void setViewDefaultColor() {
                backgroundColor = VThemeIconUtils.getThemeColor(getHostContext(FastScrollPopupView.this),
                        "torviria.scrollbar.popupview.background_color",
                        getHostContext(FastScrollPopupView.this).getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
            }
        });
        // Radius is recomputed on every call, so a style change reaches an existing drawable too.
        int radius = VThemeIconUtils.getFilletByStyle(context, 100, true);
        if (background != null) {
            background.setRadius(radius);
        } else {
            background = new VRoundedCornerDrawable(radius, backgroundColor);
        }
        setBackground(background);
    }

    /**
     * Any displayMode other than 1 or 2 leaves the view unchanged.
     */
    public void refreshMode() {
        if (displayMode == 1) {
            updateTextColor();
        } else if (displayMode == 2) {
            updateBackground();
        }
    }

    public final void updateTextColor() {
        VThemeIconUtils.setSystemColorOS4(context, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                setTextColor(VThemeIconUtils.getMyDynamicColorByType(getHostContext(FastScrollPopupView.this), VThemeIconUtils.MY_PRIMARY,
                        VThemeIconUtils.MY_INDEX_100));
            }

            @Override
            public void setMyDynamicColorNightMode() {
                setTextColor(VThemeIconUtils.getMyDynamicColorByType(getHostContext(FastScrollPopupView.this), VThemeIconUtils.MY_PRIMARY,
                        VThemeIconUtils.MY_INDEX_20));
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorsRom14) {
                setTextColor(getHostContext(FastScrollPopupView.this).getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorsRom14) {
                setTextColor(getHostContext(FastScrollPopupView.this).getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
                // Night mode first applies the special text colour, then switches to black when
                // the palette counts as a black system colour.
                if (VThemeIconUtils.isBlackSystemColor(colorsRom14)) {
                    setTextColor(Color.BLACK);
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                // Only on 13.0 and above, with system colour mode on, a primary colour other than
                // -1, and a brightness check at 70 passing outside night mode, is the text set to
                // white; otherwise this branch leaves the text colour as it was.
                if (romVersion >= 13.0F) {
                    boolean systemColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
                    int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (systemColorModeEnable && primaryColor != -1) {
                        if (ColorBrightnessUtils.isBrightnessInRange(primaryColor, 70)) {
                            if (!VThemeIconUtils.isNightMode(getHostContext(FastScrollPopupView.this))) {
                                setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
            }

            @Override
            public void setViewDefaultColor() {
                // Overseas builds use a different fallback colour resource under the same theme
                // key.
                if (VReflectionUtils.isOverSeas()) {
                    setTextColor(VThemeIconUtils.getThemeColor(getHostContext(FastScrollPopupView.this),
                            "torviria.scrollbar.popupview.text_color",
                            getHostContext(FastScrollPopupView.this).getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_vos6_0)));
                } else {
                    setTextColor(VThemeIconUtils.getThemeColor(getHostContext(FastScrollPopupView.this),
                            "torviria.scrollbar.popupview.text_color", getHostContext(FastScrollPopupView.this).getResources()
                                    .getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5)));
                }
            }
        });

    }

    /**
     * Restyling on every visibility change picks up the current theme each time the popup is shown
     * or hidden.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshMode();
    }

    /**
     * Returns the given view's stored context, not the context the view was created with by the
     * framework.
     */
    private Context getHostContext(FastScrollPopupView fastScrollPopupView){
        return fastScrollPopupView.context;
    }
}
