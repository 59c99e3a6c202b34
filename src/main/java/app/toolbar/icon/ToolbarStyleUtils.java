package app.toolbar.icon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;

import java.util.ArrayList;
import java.util.List;

public abstract class ToolbarStyleUtils {

    public static int cachedValue = -1;

    /**
     * True only for uiMode 2 and 3, decided directly without the isUiModeType check that
     * isTypeOneOrTwo and isTypeThreeOfV apply first.
     */
    public static boolean isTypeTwoOrThree(int uiMode) {
        return uiMode == 3 || uiMode == 2;
    }

    /**
     * Returns a color resource id for menu text. Outside the domestic style the passed id goes
     * through getRamlessTitleColor, which may swap it. Inside the domestic style the current theme
     * style picks a fixed id, and any style other than the five known ones keeps colorResId.
     */
    public static int getMenuTextColorForStyle(VToolbar vToolbar, int colorResId) {
        if (!VRomVersionUtils.isDomesticStyle(vToolbar.getContext())) {
            if (vToolbar.getVToolbarCurThemeResId() != R$style.Torviria_VToolBar_BlackStyle && vToolbar.getVToolbarCurThemeResId() != R$style.Torviria_VToolBar && vToolbar.getVToolbarCurThemeResId() != R$style.Torviria_VToolBar_BlackStyle_NoNight && vToolbar.getVToolbarCurThemeResId() != R$style.Torviria_VToolBar_WhiteStyle) {
                vToolbar.getVToolbarCurThemeResId();
            }
            return getRamlessTitleColor(vToolbar, colorResId);
        } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar) {
            return R$color.torviria_vtoolbar_menu_text_color_rom13_5;
        } else {
            if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                return R$color.torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5;
            } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle) {
                return R$color.torviria_vtoolbar_menu_text_color_white_style_vos5_0;
            } else {
                return vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle_NoNight ? R$color.torviria_vtoolbar_menu_text_color_white_style_nonight_vos5_0 : colorResId;
            }
        }
    }

    /**
     * Whether the main title is centered: always in edit mode; otherwise only in the domestic style
     * below ROM 14, where the old title bar centers it.
     */
    public static boolean isMainTitleCentered(Context context, float romVersion, int uiMode, boolean editMode, VToolbar vToolbar) {
        if (editMode) {
            return true;
        }
        return !VRomVersionUtils.isOverSeas() && romVersion < 14.0f;
    }

    /**
     * True only for uiMode 0 and 1; applyMenuItemViewSize uses it to decide which modes get a
     * fixed width as well as a fixed height.
     */
    public static boolean isTypeZeroOrOne(int uiMode) {
        return uiMode == 0 || uiMode == 1;
    }

    /**
     * Sizes a subtitle view. It picks a min and a max dimension id, reads both in pixels and sets
     * the max as the text size. On DomesticStyle16, when vToolbar.C() is true, it also lets the
     * view autosize uniformly between exactly those two preset sizes.
     */
    public static void applySubtitleTextSize(VToolbar vToolbar, VFontLimitedTextView textView) {
        int[] dimenIds = new int[2];
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
            dimenIds[1] = R$dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
        } else if (vToolbar.s()) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
            dimenIds[1] = dimenIds[0];
        } else {
            dimenIds[0] = R$dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
            dimenIds[1] = R$dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
        }
        // Both ids are resolved in pixels; the unit argument 0 passed below equals
        // TypedValue.COMPLEX_UNIT_PX, which matches these pixel values.
        float dimensionPixelSize = (float) VResUtils.getDimensionPixelSize(context, dimenIds[0]);
        sizes[0] = dimensionPixelSize;
        sizes[1] = (float) VResUtils.getDimensionPixelSize(context, dimenIds[1]);
        // The max is applied first so the view still has a defined size when the autosize step
        // below is skipped.
        VViewUtils.setTextSize(textView, 0, sizes[1]);
        if (VRomVersionUtils.isDomesticStyle16(context) && vToolbar.C()) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, 0);
        }
    }

    /**
     * True for uiMode 2, 3, 5 and 6, without the isUiModeType check.
     */
    public static boolean isTypeTwoThreeFiveSix(int uiMode) {
        return uiMode == 5 || uiMode == 6 || uiMode == 2 || uiMode == 3;
    }

    /**
     * Same min/max handling as applySubtitleTextSize but without the vToolbar.s() case, so outside
     * isOverSeas the rom13_5 min/max pair is always used.
     */
    public static void applySubtitleTextSizeDefault(VToolbar vToolbar, VFontLimitedTextView textView) {
        int[] dimenIds = new int[2];
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
            dimenIds[1] = R$dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
        } else {
            dimenIds[0] = R$dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
            dimenIds[1] = R$dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
        }
        float dimensionPixelSize = (float) VResUtils.getDimensionPixelSize(context, dimenIds[0]);
        sizes[0] = dimensionPixelSize;
        sizes[1] = (float) VResUtils.getDimensionPixelSize(context, dimenIds[1]);
        VViewUtils.setTextSize(textView, 0, sizes[1]);
        if (VRomVersionUtils.isDomesticStyle16(context) && vToolbar.C()) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, 0);
        }
    }

    /**
     * True only for 6 and 3; applyBackgroundTint uses it to choose a plain filled background with
     * no stroke.
     */
    public static boolean isTypeSixOrThree(int uiMode) {
        if (uiMode == 6) {
            return true;
        }
        return uiMode == 3;
    }

    /**
     * Sizes the title view through a fixed order of checks: AarOverSeas first, then deviceType 2,
     * then heading level 1 on other devices, then vToolbar.s(), then rom version. hasSubtitle
     * matters only at rom 14 and above, for deviceType 2 titles that are not first level, in the
     * s() case, and in the plain case below rom 16. In each of those cases it selects a
     * with_subtitle id.
     */
    public static void applyTitleTextSize(VToolbar vToolbar, VToolbarTitleView titleView, boolean hasSubtitle) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        int[] dimenIds = new int[2];
        float[] sizes = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (vToolbar.getHeadingLevel() == 1) {
                if (romVersion >= 7.0d) {
                    dimenIds[0] = R$dimen.torviria_vtoolbar_first_title_text_size_vos7_0;
                    dimenIds[1] = dimenIds[0];
                } else {
                    dimenIds[0] = R$dimen.torviria_vtoolbar_first_title_text_size_vos5_0;
                    dimenIds[1] = dimenIds[0];
                }
            }
            if (romVersion >= 7.0d) {
                dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                dimenIds[1] = R$dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                dimenIds[1] = dimenIds[0];
            }
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            if (vToolbar.getHeadingLevel() == 1) {
                // A first-level title on deviceType 2 has its own single size for three ranges:
                // rom 15 and up, rom 14 up to 15, and below 14.
                if (romVersion >= 15.0f) {
                    dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0;
                    dimenIds[1] = dimenIds[0];
                } else if (romVersion >= 14.0f) {
                    dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0;
                    dimenIds[1] = dimenIds[0];
                } else {
                    dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
                    dimenIds[1] = dimenIds[0];
                }
            } else if (romVersion >= 14.0f) {
                dimenIds[0] = hasSubtitle ? R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                dimenIds[1] = hasSubtitle ? R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                dimenIds[1] = dimenIds[0];
            }
        } else if (vToolbar.getHeadingLevel() == 1) {
            if (romVersion >= 14.0f) {
                dimenIds[0] = R$dimen.torviria_vtoolbar_first_title_text_size_rom14_0;
                dimenIds[1] = dimenIds[0];
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
                dimenIds[1] = dimenIds[0];
            }
        } else if (vToolbar.s()) {
            if (romVersion >= 14.0f) {
                dimenIds[0] = hasSubtitle ? R$dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                dimenIds[1] = hasSubtitle ? R$dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                dimenIds[1] = dimenIds[0];
            }
        } else if (romVersion >= 16.0f) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_min_rom16_0;
            dimenIds[1] = R$dimen.torviria_vtoolbar_second_title_text_size_max_rom16_0;
        } else if (romVersion >= 14.0f) {
            dimenIds[0] = hasSubtitle ? R$dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
            dimenIds[1] = hasSubtitle ? R$dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R$dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
        } else {
            dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
            dimenIds[1] = dimenIds[0];
        }
        float dimensionPixelSize = (float) VResUtils.getDimensionPixelSize(context, dimenIds[0]);
        sizes[0] = dimensionPixelSize;
        sizes[1] = (float) VResUtils.getDimensionPixelSize(context, dimenIds[1]);
        VViewUtils.setTextSize(titleView, 0, sizes[1]);
        // Title autosizing needs vToolbar.V() as well as the C() check that the other text-size
        // helpers use.
        if (VRomVersionUtils.isDomesticStyle16(context) && vToolbar.C() && vToolbar.V()) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(titleView, sizes, 0);
        }
    }

    /**
     * True only for 5 and 2; those modes get a transparent fill with a stroke in
     * applyBackgroundTint and createMenuBackground.
     */
    public static boolean isTypeFiveOrTwo(int uiMode) {
        if (uiMode == 5) {
            return true;
        }
        return uiMode == 2;
    }

    /**
     * Edit-mode title size: AarOverSeas first, then deviceType 2, then rom thresholds 16, 15 and
     * 14. Rom 14 up to 15 and every older version both resolve to the editmode rom13_5 size.
     * Distinct min and max ids exist only for domestic rom 16 and AarOverSeas rom 7.
     */
    public static void applyEditModeTitleTextSize(VToolbar vToolbar, VFontLimitedTextView textView) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        int[] dimenIds = new int[2];
        float[] sizes = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0d) {
                dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                dimenIds[1] = R$dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                dimenIds[1] = dimenIds[0];
            }
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            if (romVersion >= 14.0f) {
                dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                dimenIds[1] = dimenIds[0];
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                dimenIds[1] = dimenIds[0];
            }
        } else if (((double) romVersion) >= 16.0d) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_editmode_title_text_size_min_rom16_0;
            dimenIds[1] = R$dimen.torviria_vtoolbar_editmode_title_text_size_max_rom16_0;
        } else if (((double) romVersion) >= 15.0d) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_editmode_title_text_size_rom15_0;
            dimenIds[1] = dimenIds[0];
        } else if (((double) romVersion) >= 14.0d) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
            dimenIds[1] = dimenIds[0];
        } else {
            dimenIds[0] = R$dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
            dimenIds[1] = dimenIds[0];
        }
        float dimensionPixelSize = (float) VResUtils.getDimensionPixelSize(context, dimenIds[0]);
        sizes[0] = dimensionPixelSize;
        sizes[1] = (float) VResUtils.getDimensionPixelSize(context, dimenIds[1]);
        VViewUtils.setTextSize(textView, 0, sizes[1]);
        if (VRomVersionUtils.isDomesticStyle16(context) && vToolbar.C()) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, 0);
        }
    }

    /**
     * True for uiMode 4, 5 and 6 and for any value outside -1..6, because isUiModeType treats
     * unknown values as matching both kinds.
     */
    public static boolean isTextUiMode(int uiMode) {
        return isUiModeType(uiMode, false);
    }

    /**
     * Button text under AarOverSeas uses a vos7 min/max pair from rom 7 and a single vos6 size
     * below it. Elsewhere rom 16 and up uses a min/max pair and older versions use one rom13_5
     * size. The same set-max-then-autosize step as the other helpers follows.
     */
    public static void applyButtonTextSize(TextView textView, VToolbar vToolbar) {
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();
        int[] dimenIds = new int[2];
        float[] sizes = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0d) {
                dimenIds[0] = R$dimen.torviria_vtoolbar_button_text_size_min_vos7;
                dimenIds[1] = R$dimen.torviria_vtoolbar_button_text_size_max_vos7;
            } else {
                dimenIds[0] = R$dimen.torviria_vtoolbar_button_text_size_vos6;
                dimenIds[1] = dimenIds[0];
            }
        } else if (((double) romVersion) >= 16.0d) {
            dimenIds[0] = R$dimen.torviria_vtoolbar_button_text_size_min_rom16_0;
            dimenIds[1] = R$dimen.torviria_vtoolbar_button_text_size_max_rom16_0;
        } else {
            dimenIds[0] = R$dimen.torviria_vtoolbar_button_text_size_rom13_5;
            dimenIds[1] = dimenIds[0];
        }
        float dimensionPixelSize = (float) VResUtils.getDimensionPixelSize(context, dimenIds[0]);
        sizes[0] = dimensionPixelSize;
        sizes[1] = (float) VResUtils.getDimensionPixelSize(context, dimenIds[1]);
        VViewUtils.setTextSize(textView, 0, sizes[1]);
        if (VRomVersionUtils.isDomesticStyle16(context) && vToolbar.C()) {
            VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, 0);
        }
    }

    /**
     * True only for 6 and 5.
     */
    public static boolean isTypeFiveOrSix(int uiMode) {
        return uiMode == 6 || uiMode == 5;
    }

    /**
     * Uses setTextWeightCustom in both branches, with 500 under AarOverSeas and 75 otherwise.
     */
    public static void applyTextWeightCompact(TextView textView) {
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(textView, 500);
        } else {
            VTextWeightUtils.setTextWeightCustom(textView, 75);
        }
    }

    /**
     * Any value of -1 or less counts, so -5 matches just as -1 does.
     */
    public static boolean isNegativeType(int uiMode) {
        return uiMode <= -1;
    }

    /**
     * Under AarOverSeas the subtitle weight is 400 through setTextWeightCustom. On deviceType 2 it
     * uses setTextWeightCustom with 60 when vToolbar.s() is true and 55 otherwise. Other devices
     * use setTextWeightRom14 with 60 or 40 on the same s() test.
     */
    public static void applySubtitleTextWeight(TextView textView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(textView, 400);
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            if (vToolbar.s()) {
                VTextWeightUtils.setTextWeightCustom(textView, 60);
            } else {
                VTextWeightUtils.setTextWeightCustom(textView, 55);
            }
        } else if (vToolbar.s()) {
            VTextWeightUtils.setTextWeightRom14(textView, 60);
        } else {
            VTextWeightUtils.setTextWeightRom14(textView, 40);
        }
    }

    /**
     * isUiModeType(3, true) is true, so this returns true for 3 and false for every other value.
     */
    public static boolean isTypeThreeOfV(int uiMode) {
        if (!isUiModeType(uiMode, true)) {
            return false;
        }
        return uiMode == 3;
    }

    /**
     * Under AarOverSeas the weight is 400 through setTextWeightCustom; elsewhere it is 40 through
     * setTextWeightRom14.
     */
    public static void applyMenuTextWeight(TextView textView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(textView, 400);
        } else {
            VTextWeightUtils.setTextWeightRom14(textView, 40);
        }
    }

    public static boolean isTypeZero(int uiMode) {
        return uiMode == 0;
    }

    /**
     * Title weight depends on platform, device type and heading level. Under AarOverSeas a
     * second-level title gets 500; other levels get 600 from toolbar rom 7 and 400 below it.
     * Elsewhere the thresholds at 14 and 13 are tested against the system version from
     * getCurrentRomVersion, not against the toolbar's own getRomVersion.
     */
    public static void applyTitleTextWeight(TextView textView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            if (vToolbar.getHeadingLevel() == 2) {
                VTextWeightUtils.setTextWeightCustom(textView, 500);
            } else if (vToolbar.getRomVersion() >= 7.0f) {
                VTextWeightUtils.setTextWeightCustom(textView, 600);
            } else {
                VTextWeightUtils.setTextWeightCustom(textView, 400);
            }
        } else {
            float currentRomVersion = VRomVersionUtils.getCurrentRomVersion();
            if (vToolbar.getResponsiveState().deviceType == 2) {
                if (vToolbar.getHeadingLevel() == 2) {
                    if (currentRomVersion >= 14.0f) {
                        VTextWeightUtils.setTextWeightRom14(textView, 60);
                    } else {
                        // Below 14 the weight 75 goes through changeToNewFontWeight before it is
                        // passed to setTextWeightRom14.
                        VTextWeightUtils.setTextWeightRom14(textView, VTextWeightUtils.changeToNewFontWeight(75));
                    }
                } else if (currentRomVersion >= 14.0f) {
                    VTextWeightUtils.setTextWeightRom14(textView, 70);
                } else if (currentRomVersion >= 13.0f) {
                    // Between 13 and 14 a first-level title on deviceType 2 uses the typeface from
                    // getHanYiLiLiang and falls back to Typeface.DEFAULT_BOLD when that returns
                    // null. Below 13 it is set to bold directly.
                    Typeface hanYiLiLiang = VTextWeightUtils.getHanYiLiLiang(textView.getContext());
                    textView.setTypeface(hanYiLiLiang == null ? Typeface.DEFAULT_BOLD : hanYiLiLiang);
                } else {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            } else if (vToolbar.getHeadingLevel() == 2) {
                if (currentRomVersion >= 14.0f) {
                    VTextWeightUtils.setTextWeightRom14(textView, 60);
                } else {
                    VTextWeightUtils.setTextWeightRom14(textView, 60);
                }
            } else if (currentRomVersion >= 14.0f) {
                VTextWeightUtils.setTextWeightRom14(textView, 70);
            } else if (currentRomVersion >= 13.0f) {
                // Same fallback as for deviceType 2: the getHanYiLiLiang typeface when it is
                // available, otherwise DEFAULT_BOLD.
                Typeface hanYiLiLiang2 = VTextWeightUtils.getHanYiLiLiang(textView.getContext());
                if (hanYiLiLiang2 == null) {
                    hanYiLiLiang2 = Typeface.DEFAULT_BOLD;
                }
                textView.setTypeface(hanYiLiLiang2);
            } else {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * A null toolbar is ignored. Otherwise vToolbar.J() and the toolbar's material UI mode are
     * passed to VThemeIconUtils.setSystemColorOS4 together with the callback.
     */
    public static void applySystemColor(Context context, VToolbar vToolbar, VThemeIconUtils.ISystemColorRom14 systemColorCallback) {
        if (vToolbar == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, vToolbar.J(), systemColorCallback, vToolbar.getMaterialUIMode());
    }

    /**
     * Uses 500 through setTextWeightCustom under AarOverSeas, otherwise setTextWeight75.
     */
    public static void applyTextWeightNormal(TextView textView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(textView, 500);
        } else {
            VTextWeightUtils.setTextWeight75(textView);
        }
    }

    /**
     * Removes the view from its parent only when that parent is a ViewGroup. A null view, a view
     * with no parent, or a view whose parent is some other ViewParent is left as it is.
     * replaceView and addViewSafely rely on this before they re-add a view.
     */
    public static void detachFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Vertical offset in pixels between title and subtitle. Without a subtitle it is 0 on every
     * platform. AarOverSeas returns one vos5 offset; a first-level heading chooses by rom 14 and
     * deviceType 2; every other heading level uses the rom16_0 second-title offset whatever the
     * rom version.
     */
    public static int getTitleSubtitleOffset(VToolbar vToolbar, boolean hasSubtitle) {
        if (!hasSubtitle) {
            return 0;
        }
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_second_title_and_subtitle_offset_vos5_0);
        }
        gridcontainer.ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (vToolbar.getHeadingLevel() == 1) {
            return romVersion >= 14.0f ? responsiveState.deviceType == 2 ? VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0) : VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0) : VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5);
        }
        return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom16_0);
    }

    /**
     * Installs an accessibility delegate that still builds the default node info, then clears the
     * clickable and long-clickable flags and removes both actions. As a result, accessibility
     * services neither announce nor offer a tap or long press on the view. Touch clicks are not
     * affected, and any delegate already set on the view is replaced.
     */
    public static void disableAccessibilityClick(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    // super runs first so the removals below act on the fully populated node;
                    // calling it afterwards would add the click actions back for a clickable view.
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    accessibilityNodeInfo.setClickable(false);
                    accessibilityNodeInfo.setLongClickable(false);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                }
            });
        }
    }

    /**
     * Passes straight through to getTitleSubtitleOffset with the same arguments.
     */
    public static int getTitleSubtitleOffsetCompat(VToolbar vToolbar, boolean hasSubtitle) {
        return getTitleSubtitleOffset(vToolbar, hasSubtitle);
    }

    /**
     * Puts newView where oldView was. oldView's index is read before it is detached; removal
     * shifts later children down by one, so inserting at that index takes oldView's slot. Example:
     * for children A, old, B, old's index is 1, removal leaves A, B, and inserting at 1 gives A,
     * newView, B. If oldView is not a child, indexOfChild gives -1 and Math.max turns it into 0,
     * so newView goes first.
     */
    public static void replaceView(View parent, View oldView, View newView, ViewGroup.LayoutParams layoutParams) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int max = Math.max(0, viewGroup.indexOfChild(oldView));
            detachFromParent(oldView);
            // If newView already belongs to this parent, addViewSafely does nothing, so newView is
            // not moved to the computed index.
            addViewSafely(parent, newView, max, layoutParams);
        }
    }

    /**
     * Title offset in pixels by platform, subtitle and heading level, read with
     * getDimensionPixelOffset rather than getDimensionPixelSize. Under isOverSeas only the
     * subtitle case names a dimension; without a subtitle, id 0 is passed. Elsewhere a subtitle
     * wins over heading level, a first-level title without a subtitle passes id 0, and other
     * levels use the no-subtitle offset.
     */
    public static int getTitleOffsetPx(VToolbar vToolbar, boolean hasSubtitle) {
        int dimenId;
        boolean isFirstLevel = true;
        if (vToolbar.getHeadingLevel() != 1) {
            isFirstLevel = false;
        }
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            if (hasSubtitle) {
                dimenId = R$dimen.torviria_vtoolbar_offset_title_and_subtitle_vos7_0;
            } else {
                dimenId = 0;
            }
            return VResUtils.getDimensionPixelOffset(context, dimenId);
        }
        if (hasSubtitle) {
            dimenId = R$dimen.torviria_vtoolbar_offset_title_and_subtitle_rom13_5;
        } else if (isFirstLevel) {
            dimenId = 0;
        } else {
            dimenId = R$dimen.torviria_vtoolbar_offset_title_no_subtitle_rom13_5;
        }
        return VResUtils.getDimensionPixelOffset(context, dimenId);
    }

    /**
     * Returns a background resource id, or 0. The id is a color, or a drawable when it comes from
     * the global theme identifiers. vToolbar.W() false stops at 0. Otherwise the method first
     * builds two candidates, a black-style id and a white-style id, from device type and style
     * version. Then the theme style and night mode pick one of them, and an unknown style gives 0.
     */
    public static int getBackgroundColor(VToolbar vToolbar) {
        int blackStyleColor;
        int whiteStyleColor;
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean useBackground = vToolbar.W();
        boolean isGlobalTheme = vToolbar.B();
        int currentUiMode = vToolbar.getCurrentUiMode();
        // 32 is the value of Configuration.UI_MODE_NIGHT_YES, so night mode here means
        // getCurrentUiMode() returned exactly that value.
        boolean isNightMode = currentUiMode == 32;
        int vToolbarCurThemeResId = vToolbar.getVToolbarCurThemeResId();
        gridcontainer.ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (!useBackground) {
            return 0;
        }
        // deviceType 2 ignores the global theme and uses the padtablet colors. It uses the rom15
        // cardstyle colors instead when DomesticStyle15 and card style both hold.
        if (responsiveState.deviceType == 2) {
            if (!VRomVersionUtils.isDomesticStyle15(context)) {
                blackStyleColor = R$color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                whiteStyleColor = R$color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            } else if (isCardStyleEnabled(vToolbar)) {
                blackStyleColor = R$color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteStyleColor = R$color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            } else {
                blackStyleColor = R$color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                whiteStyleColor = R$color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            }
        } else {
            // On other devices a global theme from vToolbar.B() returns early with the theme's own
            // identifier and skips the style switch below. That identifier is a drawable name
            // before OS5_0 and a color name after it. An unavailable identifier falls back to the
            // black-style nonight rom15 color.
            if (isGlobalTheme) {
                int globalIdentifier;
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                } else {
                    globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo");
                }
                if (!VResUtils.isAvailableResId(globalIdentifier)) {
                    globalIdentifier = R$color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                }
                return globalIdentifier;
            }
            // Before DomesticStyle15 the candidates come from global theme drawables. The two
            // isAvailableResId checks after this chain replace either candidate with its rom15
            // color when the lookup fails.
            if (!VRomVersionUtils.isDomesticStyle15(context)) {
                blackStyleColor = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                whiteStyleColor = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_dark", "drawable", "vivo");
            } else if (isCardStyleEnabled(vToolbar)) {
                blackStyleColor = R$color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteStyleColor = R$color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            } else {
                blackStyleColor = R$color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                whiteStyleColor = R$color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
            if (!VResUtils.isAvailableResId(blackStyleColor)) {
                blackStyleColor = R$color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
            }
            if (!VResUtils.isAvailableResId(whiteStyleColor)) {
                whiteStyleColor = R$color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
        }
        // Style switch: BlackStyle and the base style use black by day and fall through to white
        // at night. BlackStyle_NoNight is always black. WhiteStyle is white by day and black at
        // night. WhiteStyle_NoNight is always white, and any other style gets 0.
        if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R$style.Torviria_VToolBar) {
            if (!isNightMode) {
                return blackStyleColor;
            }
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
            return blackStyleColor;
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle) {
            if (isNightMode) {
                return blackStyleColor;
            }
        } else if (vToolbarCurThemeResId != R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
            return 0;
        }
        return whiteStyleColor;
    }

    /**
     * Under isOverSeas the edit-mode offset uses the vos7 dimension from toolbar rom 7 and the
     * vos6 one below it.
     */
    public static int getEditModeTitleOffset(VToolbar vToolbar, boolean hasSubtitle) {
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            return VResUtils.getDimensionPixelOffset(context, vToolbar.getRomVersion() >= 7.0f ? R$dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos7_0 : R$dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos6_0);
        }
        return VResUtils.getDimensionPixelOffset(context, 0);
    }

    /**
     * Divider color resource id by theme style. Outside the domestic style, isGreaterThanVos5_0
     * picks the vos6 ids over the vos5 ids; inside it, DomesticStyle15 picks the rom15 ids over
     * the rom13_5 ids. An unknown style falls back to the plain divider color of the same
     * generation, except that the domestic fallback is always the rom13_5 one.
     */
    public static int getDividerColor(Context context, float romVersion, int themeResId) {
        int defaultColor = R$color.torviria_vtoolbar_divider_color_rom13_5;
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            boolean belowVos6 = !VRomVersionUtils.isGreaterThanVos5_0(context);
            int overseasDefaultColor = belowVos6 ? R$color.torviria_vtoolbar_divider_color_vos5_0 : R$color.torviria_vtoolbar_divider_color_vos6_0;
            if (themeResId == R$style.Torviria_VToolBar_BlackStyle || themeResId == R$style.Torviria_VToolBar) {
                return belowVos6 ? R$color.torviria_vtoolbar_divider_color_vos5_0 : R$color.torviria_vtoolbar_divider_color_vos6_0;
            } else if (themeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                return belowVos6 ? R$color.torviria_vtoolbar_divider_color_black_style_nonight_vos5_0 : R$color.torviria_vtoolbar_divider_color_black_style_nonight_vos6_0;
            } else if (themeResId == R$style.Torviria_VToolBar_WhiteStyle) {
                return belowVos6 ? R$color.torviria_vtoolbar_divider_color_white_style_vos5_0 : R$color.torviria_vtoolbar_divider_color_white_style_vos6_0;
            } else {
                return themeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight ? belowVos6 ? R$color.torviria_vtoolbar_divider_color_white_style_nonight_vos5_0 : R$color.torviria_vtoolbar_divider_color_white_style_nonight_vos6_0 : overseasDefaultColor;
            }
        } else {
            if (themeResId == R$style.Torviria_VToolBar_BlackStyle || themeResId == R$style.Torviria_VToolBar) {
                return VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_divider_color_rom15_0 : R$color.torviria_vtoolbar_divider_color_rom13_5;
            } else if (themeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                return VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 : R$color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5;
            } else if (themeResId == R$style.Torviria_VToolBar_WhiteStyle) {
                return VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_divider_color_white_style_rom15_0 : R$color.torviria_vtoolbar_divider_color_white_style_rom13_5;
            } else {
                return themeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight ? VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 : R$color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 : defaultColor;
            }
        }
    }

    /**
     * Returns false outright under isOverSeas or when responsiveState reports deviceType 2; a null
     * responsiveState does not block the checks below.
     */
    public static boolean needsLegacyTitleSpacing(Context context, float romVersion, int styleType, boolean excluded, gridcontainer.ResponsiveState responsiveState) {
        if (VRomVersionUtils.isOverSeas() || (responsiveState != null && responsiveState.deviceType == 2)) {
            return false;
        }
        boolean result = true;
        // For styleType 1 the result is true only when romVersion is 4.5 or lower, whatever
        // excluded says.
        if (styleType == 1) {
            if (romVersion > 4.5f) {
                result = false;
            }
            return result;
        } else if (!excluded && !(romVersion >= 14.0f) && ((romVersion <= 13.5f && romVersion >= 13.0f) || !(11.0d <= ((double) romVersion)) || !(romVersion < 13.0f))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Divider height in pixels. Under AarOverSeas it is chosen by rom 7; deviceType 2 and all
     * other devices choose by the isRomLessThanOS5_0 test on romVersion. A null responsiveState is
     * handled like a device other than type 2.
     */
    public static int getHorizontalDividerHeight(Context context, gridcontainer.ResponsiveState responsiveState, float romVersion) {
        int padDimenId;
        int overseasDimenId;
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                overseasDimenId = R$dimen.torviria_vtoolbar_horizontal_divider_height_vos7_0;
            } else {
                overseasDimenId = R$dimen.torviria_vtoolbar_horizontal_divider_height_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, overseasDimenId);
        } else if (responsiveState != null && responsiveState.deviceType == 2) {
            if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                padDimenId = R$dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5;
            } else {
                padDimenId = R$dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0;
            }
            return VResUtils.getDimensionPixelSize(context, padDimenId);
        } else if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5);
        } else {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0);
        }
    }

    public static boolean isDomesticRom(Context context) {
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the expanded and collapsed title size lists for the collapsing layout. The expanded
     * list holds the min, then a middle size when vToolbar.Q() is true, then the max, so two or
     * three entries; the collapsed list holds one size. When vToolbar.I() is true, the expanded
     * list is replaced by a copy of the collapsed one, so both states get the same single size.
     */
    public static void applyExpandedTitleTextSizes(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        ArrayList expandedSizes = new ArrayList();
        ArrayList collapsedSizes = new ArrayList();
        Context context = vToolbar.getContext();
        boolean hasMiddleSize = vToolbar.Q();
        if (VRomVersionUtils.isOverSeas()) {
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_min_vos7_0)) * 1.0f));
            if (hasMiddleSize) {
                expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_middle_vos7_0)) * 1.0f));
            }
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_max_vos7_0)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_title_text_size_vos7_0)) * 1.0f));
        } else {
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_min_rom16_10)) * 1.0f));
            if (hasMiddleSize) {
                expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_middle_rom16_10)) * 1.0f));
            }
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_title_text_size_max_rom16_10)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_title_text_size_rom16_0)) * 1.0f));
        }
        if (vToolbar.I()) {
            expandedSizes.clear();
            expandedSizes.addAll(collapsedSizes);
        }
        // toFloatArray converts both lists into primitive arrays, keeping the order in which the
        // entries were added above.
        toolbarLayoutHelper.setTextSizes(toFloatArray(expandedSizes), toFloatArray(collapsedSizes), 0);
    }

    /**
     * Vertical delta for the title view in pixels. Under AarOverSeas, isGreaterThanVos5_0 picks
     * vos6 or vos5; elsewhere isFirstLevel chooses between the first-level and the regular rom13_5
     * values.
     */
    public static int getTitleViewDeltaVerOffset(Context context, float romVersion, boolean isFirstLevel) {
        int dimenId;
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                dimenId = R$dimen.torviria_vtoolbar_titieview_delta_veroffset_vos6;
            } else {
                dimenId = R$dimen.torviria_vtoolbar_titieview_delta_veroffset_vos5;
            }
            return VResUtils.getDimensionPixelSize(context, dimenId);
        }
        return VResUtils.getDimensionPixelSize(context, isFirstLevel ? R$dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5 : R$dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5);
    }

    /**
     * Sets one expanded and one collapsed logo icon size in pixels, each passed as a square pair
     * with equal width and height.
     */
    public static void applyLogoIconSize(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_logoview_icon_size_vos7_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_logoview_icon_size_vos7_0);
        } else {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_logoview_icon_size_rom16_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_logoview_icon_size_rom16_0);
        }
        toolbarLayoutHelper.setExpandedIconSize(new float[]{sizes[0], sizes[0]});
        toolbarLayoutHelper.setCollapsedIconSize(new float[]{sizes[1], sizes[1]});
    }

    /**
     * Passes straight through to getDefaultHeightResId.
     */
    public static int getDefaultHeightResIdCompat(VToolbar vToolbar, boolean landStyle) {
        return getDefaultHeightResId(vToolbar, landStyle);
    }

    /**
     * Sets logo view sizes the same square way: the expanded value for both axes and the collapsed
     * value for both axes.
     */
    public static void applyLogoSize(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_logoview_widthheight_vos7_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_logoview_heightheight_vos7_0);
        } else {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_logoview_widthheight_rom16_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_logoview_heightheight_rom16_0);
        }
        toolbarLayoutHelper.setExpandedViewSize(new float[]{sizes[0], sizes[0]});
        toolbarLayoutHelper.setCollapsedViewSize(new float[]{sizes[1], sizes[1]});
    }

    /**
     * Returns a dimension resource id, not pixels. An explicit height type (84, 60, 56, 49 or 45)
     * maps to its own id and wins over everything else. Any other type yields -1, and then the
     * platform, land style, device and rom checks below decide, with the first match winning.
     */
    public static int getDefaultHeightResId(VToolbar vToolbar, boolean landStyle) {
        int customHeightResId;
        int landHeightResId;
        int overseasHeightResId;
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        int toolBarHeightCustomType = vToolbar.getToolBarHeightCustomType();
        if (toolBarHeightCustomType == 84) {
            customHeightResId = R$dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (toolBarHeightCustomType == 60) {
            customHeightResId = R$dimen.torviria_vtoolbar_default_height_type_60dp_rom14_0;
        } else if (toolBarHeightCustomType == 56) {
            customHeightResId = R$dimen.torviria_vtoolbar_default_height_type_56dp_rom14_0;
        } else if (toolBarHeightCustomType == 49) {
            customHeightResId = R$dimen.torviria_vtoolbar_default_height_type_49dp_rom16_0;
        } else if (toolBarHeightCustomType == 45) {
            customHeightResId = R$dimen.torviria_vtoolbar_default_height_type_45dp_rom16_0;
        } else {
            customHeightResId = -1;
        }
        // When isAvailableResId accepts the custom id it is returned; otherwise the chain below
        // runs.
        if (VResUtils.isAvailableResId(customHeightResId)) {
            return customHeightResId;
        }
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                overseasHeightResId = R$dimen.torviria_vtoolbar_default_height_vos7_0;
            } else {
                overseasHeightResId = R$dimen.torviria_vtoolbar_default_height_vos5_0;
            }
            return overseasHeightResId;
        } else if (landStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                landHeightResId = R$dimen.torviria_vtoolbar_default_height_rom16_0;
            } else {
                landHeightResId = R$dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
            }
            return landHeightResId;
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            return R$dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        } else {
            // Order for devices other than type 2: isFlipFold, then DomesticStyle16, then rom
            // version from 13 down. Example: romVersion 11.5, heading level 2, no flip fold and no
            // DomesticStyle16 give the level_second_rom11_0 height.
            if (VDeviceUtils.isFlipFold(vToolbar.getContext())) {
                return R$dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
            }
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return R$dimen.torviria_vtoolbar_default_height_rom16_0;
            }
            if (((double) romVersion) >= 13.0d) {
                return R$dimen.torviria_vtoolbar_default_height_rom13_5;
            }
            if (((double) romVersion) >= 12.0d) {
                return R$dimen.torviria_vtoolbar_default_height_rom12;
            }
            if (((double) romVersion) >= 11.0d) {
                return vToolbar.getHeadingLevel() == 1 ? R$dimen.torviria_vtoolbar_default_height_level_first_rom11_0 : R$dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
            } else if (((double) romVersion) >= 9.0d) {
                return R$dimen.torviria_vtoolbar_default_height_rom9;
            } else {
                return R$dimen.torviria_vtoolbar_default_height_rom4_5;
            }
        }
    }

    /**
     * Sets expanded and collapsed menu item icon sizes in pixels, each passed as a square pair.
     */
    public static void applyMenuItemIconSize(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_icon_size_vos7_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_vos7_0);
        } else {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_icon_size_rom16_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_rom16_0);
        }
        toolbarLayoutHelper.setExpandedIconSize(new float[]{sizes[0], sizes[0]});
        toolbarLayoutHelper.setCollapsedIconSize(new float[]{sizes[1], sizes[1]});
    }

    /**
     * For styleType 1 the result is true only for romVersion from 13.0 to 13.5 inclusive, which
     * already implies the < 14 test. Other styleTypes also accept 14 and above. Example: 13.8 is
     * false for both, and 14.2 is true only for the second.
     */
    public static boolean isRomVersionInRange(float romVersion, int styleType) {
        if (styleType == 1) {
            if (romVersion < 14.0f && romVersion <= 13.5f && romVersion >= 13.0f) {
                return true;
            }
            return false;
        } else if (romVersion >= 14.0f || (romVersion <= 13.5f && romVersion >= 13.0f)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Symbol font sizes are filled only under DomesticStyle16; otherwise both stay 0 and the
     * helper receives zeros. Each size passes through resetFontsizeIfneeded with level 3 under
     * isOverSeas and 4 elsewhere.
     */
    public static void applySymbolFontSize(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (VRomVersionUtils.isOverSeas()) {
                sizes[0] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_symbol_font_size_vos7_0), 3);
                sizes[1] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_symbol_font_size_vos7_0), 3);
            } else {
                sizes[0] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_symbol_font_size_rom16_0), 4);
                sizes[1] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_symbol_font_size_rom16_0), 4);
            }
        }
        // The collapsed size sizes[1] goes first and the expanded size sizes[0] second, the
        // reverse of the array order.
        toolbarLayoutHelper.setSymbolFontSizes(sizes[1], sizes[0]);
    }

    /**
     * Title text color resource id. Outside the domestic style, a known theme style replaces
     * colorResId with its vos5 id, and the result then goes through getRamlessTitleColor. Inside
     * it, each known style picks rom16_0 under DomesticStyle16, rom13_5 when isOS4_0, and rom15_0
     * otherwise. An unknown style keeps colorResId.
     */
    public static int getTitleTextColor(VToolbar vToolbar, int colorResId) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean isGlobalTheme = vToolbar.B();
        int vToolbarCurThemeResId = vToolbar.getVToolbarCurThemeResId();
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R$style.Torviria_VToolBar) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_vos5_0;
            } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0;
            } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_vos5_0;
            } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0;
            }
            return getRamlessTitleColor(vToolbar, colorResId);
        }
        if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R$style.Torviria_VToolBar) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_rom13_5;
            } else {
                colorResId = R$color.torviria_vtoolbar_title_text_color_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5;
            } else {
                colorResId = R$color.torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_rom13_5;
            } else {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5;
            } else {
                colorResId = R$color.torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0;
            }
        }
        // With a global theme, the chosen id is passed with the name window_Title_Color_light to
        // VGlobalThemeUtils.getGlobalIdentifier and that call's result is returned. Without one,
        // the chosen id is returned as it is.
        return isGlobalTheme ? VGlobalThemeUtils.getGlobalIdentifier(context, colorResId, isGlobalTheme, "window_Title_Color_light", "color", "vivo") : colorResId;
    }

    /**
     * Passes the expanded min and max, then the collapsed min and max, as two two-entry arrays.
     */
    public static void applyMenuItemTextSize(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        ArrayList expandedSizes = new ArrayList();
        ArrayList collapsedSizes = new ArrayList();
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_vos7_0)) * 1.0f));
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_vos7_0)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_vos7_0)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_vos7_0)) * 1.0f));
        } else {
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_rom16_0)) * 1.0f));
            expandedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_rom16_0)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_rom16_0)) * 1.0f));
            collapsedSizes.add(Float.valueOf(((float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_rom16_0)) * 1.0f));
        }
        toolbarLayoutHelper.setTextSizes(toFloatArray(expandedSizes), toFloatArray(collapsedSizes), 0);
    }

    /**
     * Passes straight through to getTitleTextColor.
     */
    public static int getTitleTextColorCompat(VToolbar vToolbar, int colorResId) {
        return getTitleTextColor(vToolbar, colorResId);
    }

    /**
     * Menu item view sizes for a uiMode, where -2.0f is the value of
     * ViewGroup.LayoutParams.WRAP_CONTENT. A mode that isTypeEnabled rejects (4, 5, 6 or -1) wraps
     * on both axes in both states. Modes 0 and 1 get a fixed width and height. Modes 2 and 3, and
     * values outside -1..6, wrap their width and keep a fixed height.
     */
    public static void applyMenuItemViewSize(VToolbar vToolbar, int uiMode, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        Context context = vToolbar.getContext();
        float[] expandedSize = new float[2];
        float[] collapsedSize = new float[2];
        // Returning early leaves the helper with four wrap values and skips every dimension
        // lookup.
        if (!isTypeEnabled(uiMode)) {
            expandedSize[0] = -2.0f;
            expandedSize[1] = -2.0f;
            collapsedSize[0] = -2.0f;
            collapsedSize[1] = -2.0f;
            toolbarLayoutHelper.setExpandedViewSize(expandedSize);
            toolbarLayoutHelper.setCollapsedViewSize(collapsedSize);
            return;
        }
        if (VRomVersionUtils.isOverSeas()) {
            if (isTypeZeroOrOne(uiMode)) {
                expandedSize[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_width_vos7_0);
                expandedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0);
            } else {
                expandedSize[0] = -2.0f;
                expandedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0);
            }
        } else if (isTypeZeroOrOne(uiMode)) {
            expandedSize[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_width_rom16_0);
            expandedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0);
        } else {
            expandedSize[0] = -2.0f;
            expandedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0);
        }
        // The collapsed sizes use the same split between modes 0 and 1 and the other enabled modes
        // as the expanded sizes.
        if (VRomVersionUtils.isOverSeas()) {
            if (isTypeZeroOrOne(uiMode)) {
                collapsedSize[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_width_vos7_0);
                collapsedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0);
            } else {
                collapsedSize[0] = -2.0f;
                collapsedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0);
            }
        } else if (isTypeZeroOrOne(uiMode)) {
            collapsedSize[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
            collapsedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
        } else {
            collapsedSize[0] = -2.0f;
            collapsedSize[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
        }
        toolbarLayoutHelper.setExpandedViewSize(expandedSize);
        toolbarLayoutHelper.setCollapsedViewSize(collapsedSize);
    }

    /**
     * Computes four title paddings in pixels: [0] is the start, [1] the end, and [2] and [3] the
     * edit-mode start and end. A title margin type known to getTitleMarginByType adds that many dp
     * to all four and returns at once. Otherwise a shared offset is added to all four. That offset
     * is built from an edge width, from vToolbar.s() and, outside AarOverSeas, from a base margin
     * chosen by device and rom version.
     */
    public static int[] getTitlePaddingValues(VToolbar vToolbar, float romVersion, gridcontainer.ResponsiveState responsiveState, Context context) {
        int gridMargin;
        int landEdge;
        int baseOffset;
        int overseasOffset;
        int offset;
        int titleMarginDimenType = vToolbar.getTitleMarginDimenType();
        int[] paddingIds = new int[2];
        int[] editPaddingIds = new int[2];
        boolean landStyle = vToolbar.s();
        int[] paddings = new int[4];
        gridcontainer.GridInfo gridInfo = responsiveState.getGridInfo();
        // Without grid info the grid margin is 0.
        if (gridInfo != null) {
            gridMargin = VResUtils.dp2Px(gridInfo.getMargin());
        } else {
            gridMargin = 0;
        }
        int deviceType = responsiveState.deviceType;
        // A land edge is used only on deviceType 1 or 4, with some bit of windowStatus & 240 set
        // and at least 4 grid columns; otherwise it is 0. A nonzero land edge wins over the grid
        // margin as the edge.
        if ((deviceType != 1 && deviceType != 4) || (responsiveState.windowStatus & 240) == 0 || gridInfo == null || gridInfo.getColumnCount() < 4) {
            landEdge = 0;
        } else {
            landEdge = vToolbar.getGridLandEdge();
        }
        // An edge of 0 means neither source gave a width; the offsets below then skip the
        // edge-based formula.
        int edge = landEdge != 0 ? landEdge : gridMargin;
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                paddingIds[0] = R$dimen.torviria_vtoolbar_padding_start_vos6_0;
                paddingIds[1] = R$dimen.torviria_vtoolbar_padding_end_vos6_0;
            } else {
                paddingIds[0] = R$dimen.torviria_vtoolbar_padding_start_vos5_0;
                paddingIds[1] = R$dimen.torviria_vtoolbar_padding_end_vos5_0;
            }
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                editPaddingIds[0] = R$dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
                editPaddingIds[1] = R$dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
            } else {
                editPaddingIds[0] = R$dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
                editPaddingIds[1] = R$dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
            }
            // A known margin type overrides everything else. For example, type 50 under
            // AarOverSeas gives -2, so each of the four resource paddings drops by dp2Px(2).
            int titleMarginByType = getTitleMarginByType(titleMarginDimenType);
            if (titleMarginByType != Integer.MIN_VALUE) {
                paddings[0] = VResUtils.getDimensionPixelSize(context, paddingIds[0]);
                paddings[1] = VResUtils.getDimensionPixelSize(context, paddingIds[1]);
                paddings[2] = VResUtils.getDimensionPixelSize(context, editPaddingIds[0]);
                paddings[3] = VResUtils.getDimensionPixelSize(context, editPaddingIds[1]);
                int dp2Px = VResUtils.dp2Px(titleMarginByType);
                paddings[0] = paddings[0] + dp2Px;
                paddings[1] = paddings[1] + dp2Px;
                paddings[2] = paddings[2] + dp2Px;
                paddings[3] = paddings[3] + dp2Px;
                return paddings;
            }
            int landOffset = VResUtils.dp2Px(context, landStyle ? 3.0f : 0.0f);
            // Under AarOverSeas the offset is the edge minus 26dp only when DomesticStyle16 holds
            // and the edge is nonzero; otherwise it is 3dp for vToolbar.s() or 0. Example: an edge
            // of 30dp adds 4dp to every padding.
            if (!VRomVersionUtils.isDomesticStyle16(vToolbar.getContext()) || edge == 0) {
                overseasOffset = landOffset;
            } else {
                overseasOffset = edge - VResUtils.dp2Px(26);
            }
            paddings[0] = VResUtils.getDimensionPixelSize(context, paddingIds[0]) + overseasOffset;
            paddings[1] = VResUtils.getDimensionPixelSize(context, paddingIds[1]) + overseasOffset;
            paddings[2] = VResUtils.getDimensionPixelSize(context, editPaddingIds[0]) + overseasOffset;
            paddings[3] = VResUtils.getDimensionPixelSize(context, editPaddingIds[1]) + overseasOffset;
            return paddings;
        }
        // The edit paddings start equal to the normal ones, and every later shift adds the same
        // amount, so [2] stays equal to [0] and [3] to [1].
        int[] domesticPaddingIds = {R$dimen.torviria_vtoolbar_padding_start_rom13_5, R$dimen.torviria_vtoolbar_padding_end_rom13_5};
        int startPadding = VResUtils.getDimensionPixelSize(context, domesticPaddingIds[0]);
        paddings[0] = startPadding;
        int endPadding = VResUtils.getDimensionPixelSize(context, domesticPaddingIds[1]);
        paddings[1] = endPadding;
        paddings[2] = startPadding;
        paddings[3] = endPadding;
        int titleMarginByType2 = getTitleMarginByType(titleMarginDimenType);
        if (titleMarginByType2 != Integer.MIN_VALUE) {
            int marginPx = VResUtils.dp2Px(titleMarginByType2);
            int start = paddings[0];
            paddings[0] = start + marginPx;
            int end = paddings[1];
            paddings[1] = end + marginPx;
            paddings[2] = start + marginPx;
            paddings[3] = end + marginPx;
            return paddings;
        }
        // The base offset comes through getTitleMarginByType, which outside AarOverSeas gives 6dp
        // for 53 (deviceType 2) and 2dp for 51 (isFlipFold). It gives 0dp for 50 (rom 11 and up,
        // or 2.6 up to 3) and -8dp for 48 (rom 3 up to 11, and below 2.6).
        if (responsiveState.deviceType == 2) {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(53));
        } else if (VDeviceUtils.isFlipFold(context)) {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(51));
        } else if (romVersion >= 11.0f) {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(50));
        } else if (((double) romVersion) >= 3.0d) {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(48));
        } else if (((double) romVersion) >= 2.6d) {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(50));
        } else {
            baseOffset = VResUtils.dp2Px(getTitleMarginByType(48));
        }
        int landOffsetPx = vToolbar.s() ? VResUtils.dp2Px(3) : 0;
        // With DomesticStyle16 and a nonzero edge, the offset is base + edge - 24dp and the 3dp
        // for s() is dropped; otherwise it is base + 3dp for s(). Example: rom 12, no isFlipFold
        // and an edge of 24dp give 0 + 24 - 24 = 0dp added. The same device without an edge and
        // with s() true gets 3dp.
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext()) && edge != 0) {
            offset = baseOffset + (edge - VResUtils.dp2Px(24));
        } else {
            offset = baseOffset + landOffsetPx;
        }
        // The shifted values are copied back into paddings, so the returned array is the same
        // object filled above.
        int[] shifted = {paddings[0] + offset, paddings[1] + offset, paddings[2] + offset, paddings[3] + offset};
        System.arraycopy(shifted, 0, paddings, 0, shifted.length);
        return paddings;
    }

    /**
     * Passes the expanded subtitle size first and the collapsed one second, the opposite order
     * from setSymbolFontSizes.
     */
    public static void applySubtitleTextSizeLayout(VToolbar vToolbar, collapsing.ToolbarLayoutHelper toolbarLayoutHelper) {
        float[] sizes = new float[2];
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_subtitle_text_size_vos7_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_subtitle_text_size_vos7_0);
        } else {
            sizes[0] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_expanded_subtitle_text_size_rom16_0);
            sizes[1] = (float) VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_collapsed_subtitle_text_size_rom16_0);
        }
        toolbarLayoutHelper.setSubtitleTextSizes(sizes[0], sizes[1], 0);
    }

    /**
     * Start and end margins in pixels for the internal toolbar. Each is its base dimension plus
     * dp2Px(extraDp), and only the end margin has a vToolbar.s() variant. Example: extraDp 4 adds
     * dp2Px(4) to both.
     */
    public static int[] getInternalToolbarMargins(VToolbar vToolbar, int extraDp) {
        Context context = vToolbar.getContext();
        boolean landStyle = vToolbar.s();
        int[] margins = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            margins[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_vos5_0) + VResUtils.dp2Px(extraDp);
            margins[1] = VResUtils.getDimensionPixelSize(context, landStyle ? R$dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_vos5_0 : R$dimen.torviria_vtoolbar_internaltoolbar_marginend_base_vos5_0) + VResUtils.dp2Px(extraDp);
        } else {
            margins[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5) + VResUtils.dp2Px(extraDp);
            margins[1] = VResUtils.getDimensionPixelSize(context, landStyle ? R$dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5 : R$dimen.torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5) + VResUtils.dp2Px(extraDp);
        }
        return margins;
    }

    /**
     * Returns 2 when vToolbar.Q() is true, else 1.
     */
    public static int getToolbarLevelType(VToolbar vToolbar) {
        return vToolbar.Q() ? 2 : 1;
    }

    /**
     * Either argument null leaves things unchanged.
     */
    public static void setDrawableBounds(Drawable drawable, Rect rect) {
        if (drawable != null && rect != null) {
            drawable.setBounds(rect);
        }
    }

    /**
     * Adds child to parent at index with the given params, first detaching it from any other
     * parent, since ViewGroup.addView throws for a child that already has a parent. A parent that
     * is not a ViewGroup, or a child already in this parent, makes this a no-op, even if the child
     * sits at a different index. child must be non-null because getParent is called on it.
     */
    public static void addViewSafely(View parent, View child, int index, ViewGroup.LayoutParams layoutParams) {
        if (parent instanceof ViewGroup) {
            if (child.getParent() != parent) {
                detachFromParent(child);
                ((ViewGroup) parent).addView(child, index, layoutParams);
            }
        }
    }

    /**
     * True only when the heading level is 1, allowed is set, a responsive state exists with a
     * deviceType other than 2, suppressed is clear, and DomesticStyle16 does not hold.
     */
    public static boolean shouldUseLargeTitle(VToolbar vToolbar, boolean allowed, boolean suppressed) {
        if (vToolbar.getHeadingLevel() != 1 || !allowed) {
            return false;
        }
        gridcontainer.ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (responsiveState == null || responsiveState.deviceType == 2) {
            return false;
        }
        if (suppressed) {
            return false;
        }
        return VRomVersionUtils.isDomesticStyle16(vToolbar.getContext()) ? false : true;
    }

    /**
     * 8 is View.GONE, so an INVISIBLE child of this parent still counts. A null view, or a view
     * with another parent, gives false.
     */
    public static boolean isVisibleChildOf(ViewParent viewParent, View view) {
        if (view == null || view.getParent() != viewParent || view.getVisibility() == 8) {
            return false;
        }
        return true;
    }

    /**
     * Scales each RGB channel by factor and truncates, keeping alpha. Example: factor 0.3 turns
     * red 200 into 60. Keep factor between 0 and 1 so channels stay in 0..255, the range
     * Color.argb expects.
     */
    public static int darkenColor(int color, float factor) {
        return Color.argb(Color.alpha(color), (int) (((float) Color.red(color)) * factor), (int) (((float) Color.green(color)) * factor), (int) (((float) Color.blue(color)) * factor));
    }

    /**
     * Under DomesticStyle16 the font scale level is 5, or 4 under isOverSeas. Elsewhere it is 6
     * when isMaxDisplay(context, 6) is false and 5 when it is true.
     */
    public static int getFontScaleLevel(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int level = 5;
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (VRomVersionUtils.isOverSeas()) {
                level = 4;
            }
        } else if (!VFontSizeLimitUtils.isMaxDisplay(context, 6)) {
            level = 6;
        }
        return level;
    }

    /**
     * mutate() comes first so the stroke, color and tint changes do not spread to other drawables
     * that share this one's constant state. Modes 6 and 3 get a plain fill, and modes 5 and 2 a
     * transparent fill with a stroke in the colors. Other modes only get the SRC_IN tint mode.
     */
    public static void applyBackgroundTint(Context context, GradientDrawable gradientDrawable, int uiMode, ColorStateList colorStateList) {
        if (gradientDrawable != null) {
            gradientDrawable.mutate();
            gradientDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
            if (isTypeSixOrThree(uiMode)) {
                gradientDrawable.setStroke(0, 0);
                gradientDrawable.setColor(colorStateList);
            } else if (isTypeFiveOrTwo(uiMode)) {
                gradientDrawable.setColor(0);
                gradientDrawable.setStroke(VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), colorStateList);
            }
        }
    }

    /**
     * Mixes each RGB channel toward white, since Color.red(-1) and its sibling calls give 255, and
     * keeps alpha. Example: red 100 with fraction 0.3 gives 100 × 0.7 + 255 × 0.3 = 146.5, which
     * rounds to 147.
     */
    public static int lightenColor(int color, float fraction) {
        float remaining = 1.0f - fraction;
        return Color.argb(Color.alpha(color), Math.round((((float) Color.red(color)) * remaining) + (((float) Color.red(-1)) * fraction)), Math.round((((float) Color.green(color)) * remaining) + (((float) Color.green(-1)) * fraction)), Math.round((((float) Color.blue(color)) * remaining) + (((float) Color.blue(-1)) * fraction)));
    }

    /**
     * Under DomesticStyle16 all four levels are set: center title and subtitle get 3 under
     * VReflectionUtils.isOverSeas and 4 otherwise, and both buttons get 4 or 5. The other branches
     * leave the subtitle level untouched. deviceType 2 uses 6 for the title and both buttons.
     * Other devices use 5 when isMaxDisplay(context, 6) is true and 6 otherwise.
     */
    public static void applyFontScaleLevels(VToolbar vToolbar, com.torviria.widget.toolbar.a_2 titleLayout) {
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {
            titleLayout.setFontScaleLevel_CenterTitle(VReflectionUtils.isOverSeas() ? 3 : 4);
            titleLayout.setFontScaleLevel_CenterSubTitle(!VReflectionUtils.isOverSeas() ? 4 : 3);
            titleLayout.setFontScaleLevel_LeftButton(VReflectionUtils.isOverSeas() ? 4 : 5);
            titleLayout.setFontScaleLevel_RightButton(VReflectionUtils.isOverSeas() ? 4 : 5);
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            titleLayout.setFontScaleLevel_CenterTitle(6);
            titleLayout.setFontScaleLevel_LeftButton(6);
            titleLayout.setFontScaleLevel_RightButton(6);
        } else {
            vToolbar.getRomVersion();
            if (VFontSizeLimitUtils.isMaxDisplay(vToolbar.getContext(), 6)) {
                titleLayout.setFontScaleLevel_CenterTitle(5);
                titleLayout.setFontScaleLevel_LeftButton(5);
                titleLayout.setFontScaleLevel_RightButton(5);
                return;
            }
            titleLayout.setFontScaleLevel_CenterTitle(6);
            titleLayout.setFontScaleLevel_LeftButton(6);
            titleLayout.setFontScaleLevel_RightButton(6);
        }
    }

    /**
     * Copies the list into a float array with VCollectionUtils.size(list) entries, unboxing each
     * element through safeUnboxFloat with 0.0f as its fallback.
     */
    public static float[] toFloatArray(List<Float> list) {
        int size = VCollectionUtils.size(list);
        float[] result = new float[size];
        for (int i = 0; i < size; i++) {
            result[i] = VStringUtils.safeUnboxFloat(list.get(i), 0.0f);
        }
        return result;
    }

    /**
     * Builds a state list whose first two slots get a derived color and whose last slot gets the
     * original color. Type 0 uses colorPlusAlpha at 0.3, type 1 lightens by 0.3, and type -1 keeps
     * 30% of each channel. Any other type uses the color itself, so all three slots match.
     */
    public static ColorStateList createColorStateList(int color, int type) {
        int pressedColor;
        if (type == 0) {
            pressedColor = VViewUtils.colorPlusAlpha(color, 0.3f);
        } else if (type == 1) {
            pressedColor = lightenColor(color, 0.3f);
        } else if (type == -1) {
            pressedColor = darkenColor(color, 0.3f);
        } else {
            pressedColor = color;
        }
        return VViewUtils.generateStateListColors(pressedColor, pressedColor, color);
    }

    /**
     * Sets font scale levels through vToolbar.m0 for indexes 0 and 1. Under DomesticStyle16, with
     * a subtitle the levels are 3 and 4, or 2 and 2 under VReflectionUtils.isOverSeas; without a
     * subtitle they are 4 and 4, or 3 and 3. deviceType 2 gets 4 and 4 with a subtitle and 7 and 7
     * without one.
     */
    public static void applyFontScaleLevelsRom(VToolbar vToolbar, boolean hasSubtitle) {
        int index;
        int level;
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {
            if (hasSubtitle) {
                vToolbar.m0(0, !VReflectionUtils.isOverSeas() ? 3 : 2);
                vToolbar.m0(1, !VReflectionUtils.isOverSeas() ? 4 : 2);
                return;
            } else {
                vToolbar.m0(0, VReflectionUtils.isOverSeas() ? 3 : 4);
                vToolbar.m0(1, VReflectionUtils.isOverSeas() ? 3 : 4);
                return;
            }
        } else if (vToolbar.getResponsiveState().deviceType == 2) {
            if (hasSubtitle) {
                vToolbar.m0(0, 4);
                index = 1;
                level = 4;
            } else {
                vToolbar.m0(0, 7);
                index = 1;
                level = 7;
            }
            vToolbar.m0(index, level);
            return;
        } else {
            // On other devices, a first-level heading gets 5 and 5 with a subtitle; without one,
            // only index 0 is set, to 7. This holds whatever isMaxDisplay says. Other heading
            // levels get 5 and 5 when isMaxDisplay(context, 6) is true and 6 and 6 otherwise.
            vToolbar.getRomVersion();
            int headingLevel = vToolbar.getHeadingLevel();
            if (VFontSizeLimitUtils.isMaxDisplay(vToolbar.getContext(), 6)) {
                if (headingLevel == 1) {
                    if (hasSubtitle) {
                        vToolbar.m0(0, 5);
                        vToolbar.m0(1, 5);
                        return;
                    }
                    vToolbar.m0(0, 7);
                    return;
                }
                vToolbar.m0(0, 5);
                vToolbar.m0(1, 5);
            } else if (headingLevel == 1) {
                if (hasSubtitle) {
                    vToolbar.m0(0, 5);
                    vToolbar.m0(1, 5);
                    return;
                }
                vToolbar.m0(0, 7);
            } else {
                vToolbar.m0(0, 6);
                vToolbar.m0(1, 6);
            }
        }
    }

    /**
     * Searches two levels of direct children only: the first VToolbarInternal child of the
     * toolbar, then the first VActionMenuViewInternal child of that view. Returns null when either
     * one is missing; deeper descendants are not searched.
     */
    public static VActionMenuViewInternal findActionMenuView(VToolbar vToolbar) {
        VToolbarInternal toolbarInternal;
        int i = 0;
        int childIndex = 0;
        while (true) {
            if (childIndex >= vToolbar.getChildCount()) {
                toolbarInternal = null;
                break;
            }
            View childAt = vToolbar.getChildAt(childIndex);
            if (childAt instanceof VToolbarInternal) {
                toolbarInternal = (VToolbarInternal) childAt;
                break;
            }
            childIndex++;
        }
        if (toolbarInternal == null) {
            return null;
        }
        while (i < toolbarInternal.getChildCount()) {
            View innerChild = toolbarInternal.getChildAt(i);
            if (innerChild instanceof VActionMenuViewInternal) {
                return (VActionMenuViewInternal) innerChild;
            }
            i++;
        }
        return null;
    }

    /**
     * True only for a second-level heading with a responsive state, allowed set and excluded
     * clear. The window mode must be neither 2 nor 8, and not mode 16 on display id 1. There must
     * be no multi-window status, and the orientation must be 2, the value of
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    public static boolean shouldUseCompactTitle(VToolbar vToolbar, boolean excluded, boolean allowed) {
        gridcontainer.ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (responsiveState == null) {
            return false;
        }
        if (vToolbar.getHeadingLevel() != 2) {
            return false;
        }
        if (excluded) {
            return false;
        }
        if (!allowed) {
            return false;
        }
        if (responsiveState.getWindowMode() == 2) {
            return false;
        }
        if (responsiveState.getWindowMode() == 8) {
            return false;
        }
        if (responsiveState.getWindowMode() == 16 && responsiveState.display.getDisplayId() == 1) {
            return false;
        }
        if (gridcontainer.ResponsiveUtils.isMultiWindow(responsiveState.windowStatus)) {
            return false;
        }
        if (gridcontainer.ResponsiveUtils.getOrientation(responsiveState.configuration) == 2) {
            return true;
        }
        return false;
    }

    /**
     * Collects the VMenuItemImpl tagged on each direct child, in child order, skipping untagged
     * children.
     */
    public static List<VMenuItemImpl> getMenuItems(VActionMenuViewInternal menuView) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            VMenuItemImpl menuItemImpl = getMenuItemImpl(menuView.getChildAt(i));
            if (menuItemImpl != null) {
                items.add(menuItemImpl);
            }
        }
        return items;
    }

    /**
     * Returns two color resource ids, [0] for the circle and [1] for the point. Outside the
     * domestic style the black-style rom15 pair is always used. Inside it, styleType 0, 2, -1 and
     * 1 select black, black nonight, white and white nonight, each rom15 under DomesticStyle15 and
     * rom14 otherwise. Any other styleType returns both entries as 0.
     */
    public static int[] getMenuIconColors(Context context, float romVersion, int styleType) {
        int[] colorIds = new int[2];
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            colorIds[0] = R$color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            colorIds[1] = R$color.torviria_vtoolbar_point_color_black_style_rom15_0;
            return colorIds;
        } else if (styleType == 0) {
            colorIds[0] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_circle_color_black_style_rom15_0 : R$color.torviria_vtoolbar_circle_color_black_style_rom14_0;
            colorIds[1] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_point_color_black_style_rom15_0 : R$color.torviria_vtoolbar_point_color_black_style_rom14_0;
            return colorIds;
        } else if (styleType == 2) {
            colorIds[0] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 : R$color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0;
            colorIds[1] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0 : R$color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0;
            return colorIds;
        } else if (styleType == -1) {
            colorIds[0] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_circle_color_white_style_rom15_0 : R$color.torviria_vtoolbar_circle_color_white_style_rom14_0;
            colorIds[1] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_point_color_white_style_rom15_0 : R$color.torviria_vtoolbar_point_color_white_style_rom14_0;
            return colorIds;
        } else if (styleType != 1) {
            return colorIds;
        } else {
            colorIds[0] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 : R$color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0;
            colorIds[1] = VRomVersionUtils.isDomesticStyle15(context) ? R$color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0 : R$color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0;
            return colorIds;
        }
    }

    /**
     * Returns a new Rect so callers can change it without moving the drawable, since
     * Drawable.getBounds may return the drawable's own Rect. A null drawable gives an empty Rect
     * of all zeros.
     */
    public static Rect getDrawableBoundsCopy(Drawable drawable) {
        Rect rect = new Rect();
        if (drawable == null) {
            return rect;
        }
        rect.set(drawable.getBounds());
        return rect;
    }

    /**
     * A nonzero size, negative values included, is returned as given. 0 falls back to the logo
     * dimension, using the padtablet one for deviceType 2.
     */
    public static int getMenuItemSizeFromLogo(Context context, int size, gridcontainer.ResponsiveState responsiveState) {
        if (size != 0) {
            return size;
        }
        if (responsiveState.deviceType == 2) {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_padtablet_logo_widthheight_rom13_5);
        }
        return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_logo_widthheight_rom13_5);
    }

    /**
     * Returns [0] width and [1] height. A BitmapDrawable reports its minimum size and other
     * drawables their intrinsic size, which is -1 for drawables that have none. A null drawable
     * gives zeros.
     */
    public static int[] getDrawableSize(Drawable drawable) {
        int[] size = new int[2];
        if (drawable == null) {
            return size;
        }
        boolean isBitmap = drawable instanceof BitmapDrawable;
        size[0] = isBitmap ? drawable.getMinimumWidth() : drawable.getIntrinsicWidth();
        size[1] = isBitmap ? drawable.getMinimumHeight() : drawable.getIntrinsicHeight();
        return size;
    }

    /**
     * Gap in pixels between navigation and title. Under AarOverSeas it depends on rom 7 and then
     * on isGreaterThanVos5_0; elsewhere landStyle picks the landstyle rom13_5 value.
     */
    public static int getNavigationTitleMargin(VToolbar vToolbar, boolean landStyle) {
        int dimenId;
        int overseasDimenId;
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                overseasDimenId = R$dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos7_0;
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                overseasDimenId = R$dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos6_0;
            } else {
                overseasDimenId = R$dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, overseasDimenId);
        }
        if (landStyle) {
            dimenId = R$dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5;
        } else {
            dimenId = R$dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5;
        }
        return VResUtils.getDimensionPixelSize(context, dimenId);
    }

    /**
     * Returns an edit button color int. A global theme resolves
     * title_btn_text_defualt_normal_light, and a result of 0 falls back to the theme color, so a
     * resource that is exactly transparent black is never used. Without a global theme the theme
     * color key is read with the main theme color as the default.
     */
    public static int getEditButtonTextColor(Context context, boolean isGlobalTheme) {
        if (isGlobalTheme) {
            int color = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, -1, true, "title_btn_text_defualt_normal_light"));
            if (color == 0) {
                return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
            }
            return color;
        }
        return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
    }

    /**
     * Returns a dimension resource id, not pixels; deviceType 2 wins over landStyle.
     */
    public static int getMenuItemMarginParent(float romVersion, gridcontainer.ResponsiveState responsiveState, boolean landStyle) {
        if (responsiveState.deviceType == 2) {
            return R$dimen.torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5;
        }
        if (landStyle) {
            return R$dimen.torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5;
        }
        return R$dimen.torviria_vtoolbar_menu_item_margin_parent_rom13_5;
    }

    /**
     * Extra text height in pixels, nonzero only for a TextView under DomesticStyle16 with Burmese
     * as the language. bottom minus top spans the whole font box, because top is negative above
     * the baseline. Example: top -40 and bottom 10 give 50.
     */
    public static float getBurmeseTextHeight(VToolbar vToolbar, View view) {
        if (!(view instanceof TextView)) {
            return 0.0f;
        }
        Context context = vToolbar.getContext();
        if (!VRomVersionUtils.isDomesticStyle16(context) || !VResUtils.isLanguageBurmese(context)) {
            return 0.0f;
        }
        Paint.FontMetrics fontMetrics = ((TextView) view).getPaint().getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * Returns a dimension resource id, not pixels. Under AarOverSeas it always returns the
     * landstyle vos5 id, whatever landStyle is; elsewhere deviceType 2 wins over landStyle.
     */
    public static int getMenuItemMargin(Context context, float romVersion, gridcontainer.ResponsiveState responsiveState, boolean landStyle) {
        int dimenId;
        if (VRomVersionUtils.isAarOverSeas()) {
            return R$dimen.torviria_vtoolbar_landstyle_menu_item_margin_vos5_0;
        }
        if (responsiveState.deviceType == 2) {
            dimenId = R$dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;
        } else if (landStyle) {
            dimenId = R$dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
        } else {
            dimenId = R$dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
        }
        return dimenId;
    }

    /**
     * Returns the menu items whose views sit before menuItem's view and whose order is not greater
     * than menuItem's order. If menuItem's view is not a child, indexOfChild gives -1 and the list
     * is empty.
     */
    public static List<VMenuItemImpl> getMenuItemsBefore(VActionMenuViewInternal menuView, VMenuItemImpl menuItem) {
        ArrayList items = new ArrayList();
        int indexOfChild = menuView.indexOfChild(menuItem.getVMenuView());
        for (int i = 0; i < indexOfChild; i++) {
            VMenuItemImpl menuItemImpl = getMenuItemImpl(menuView.getChildAt(i));
            // An item with the same order as menuItem is included; only items with a greater order
            // are dropped.
            if (!(menuItemImpl == null || menuItemImpl.getOrder() > menuItem.getOrder())) {
                items.add(menuItemImpl);
            }
        }
        return items;
    }

    /**
     * Returns [0] width and [1] height in pixels. Each platform uses one width value. Height
     * depends on rom 7 under AarOverSeas and on rom 16 elsewhere.
     */
    public static int[] getMenuItemSize(float romVersion, Context context) {
        int height;
        if (VRomVersionUtils.isAarOverSeas()) {
            int[] size = new int[2];
            if (romVersion >= 7.0f) {
                size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_width_vos5_0);
                height = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_height_vos7_0);
            } else {
                size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_width_vos5_0);
                height = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_height_vos5_0);
            }
            size[1] = height;
            return size;
        }
        int[] domesticSize = new int[2];
        domesticSize[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        if (((double) romVersion) >= 16.0d) {
            domesticSize[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_width_rom13_5);
            domesticSize[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_height_rom16_0);
        } else {
            domesticSize[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_width_rom13_5);
            domesticSize[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        }
        return domesticSize;
    }

    // Extra title margin in dp for a margin type, or Integer.MIN_VALUE when the type has none
    public static int getTitleMarginByType(int type) {
        // Under AarOverSeas every known type yields 2dp less than elsewhere; for example, 53 gives
        // 4 there and 6 otherwise.
        if (type == 48) {
            return VRomVersionUtils.isAarOverSeas() ? -10 : -8;
        } else if (type == 49) {
            return VRomVersionUtils.isAarOverSeas() ? -6 : -4;
        } else if (type == 50) {
            return VRomVersionUtils.isAarOverSeas() ? -2 : 0;
        } else if (type == 51) {
            return VRomVersionUtils.isAarOverSeas() ? 0 : 2;
        } else if (type == 52) {
            return VRomVersionUtils.isAarOverSeas() ? 2 : 4;
        } else if (type == 53) {
            return VRomVersionUtils.isAarOverSeas() ? 4 : 6;
        } else if (type == 54) {
            return VRomVersionUtils.isAarOverSeas() ? 6 : 8;
        } else if (type == 55) {
            return VRomVersionUtils.isAarOverSeas() ? 12 : 14;
        } else if (type == 56) {
            return VRomVersionUtils.isAarOverSeas() ? 14 : 16;
        } else if (type == 57) {
            return VRomVersionUtils.isAarOverSeas() ? 17 : 19;
        } else if (type == 58) {
            return VRomVersionUtils.isAarOverSeas() ? 20 : 22;
        } else if (type == 59) {
            return VRomVersionUtils.isAarOverSeas() ? 74 : 76;
        } else if (type == 60) {
            return VRomVersionUtils.isAarOverSeas() ? 100 : 102;
        } else if (type == 61) {
            return VRomVersionUtils.isAarOverSeas() ? 202 : 204;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Returns three icon sizes in pixels: [0] normal, [1] landstyle and [2] needbg. Outside
     * AarOverSeas the first two use rom16_0 only when romVersion is above 15, so 15.0 still gets
     * rom13_5. [2] uses rom16_0 on every version there.
     */
    public static int[] getMenuIconSizes(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int[] sizes = new int[3];
        if (VRomVersionUtils.isAarOverSeas()) {
            sizes[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_iconsize_vos7_0);
            sizes[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_vos7_0);
            sizes[2] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_iconsize_needbg_vos7_0);
        } else {
            double romVersion = vToolbar.getRomVersion();
            sizes[0] = VResUtils.getDimensionPixelSize(context, romVersion > 15.0d ? R$dimen.torviria_vtoolbar_menu_item_iconsize_rom16_0 : R$dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5);
            sizes[1] = VResUtils.getDimensionPixelSize(context, romVersion > 15.0d ? R$dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom16_0 : R$dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5);
            sizes[2] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_iconsize_needbg_rom16_0);
        }
        return sizes;
    }

    /**
     * Reads the VMenuItemImpl stored under the menu item view tag key. Returns null for a null
     * view, a missing tag or a tag of another type.
     */
    public static VMenuItemImpl getMenuItemImpl(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R$id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if (tag instanceof VMenuItemImpl) {
            return (VMenuItemImpl) tag;
        }
        return null;
    }

    /**
     * Uses a Rect as padding: left and right share the start_end value, and top and bottom share
     * the top_bottom value.
     */
    public static Rect getMenuItemTextPadding(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        Rect rect = new Rect();
        if (VRomVersionUtils.isAarOverSeas()) {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_start_end_vos5_0);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            int verticalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0);
            rect.bottom = verticalPadding;
            rect.top = verticalPadding;
        } else {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            int verticalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);
            rect.bottom = verticalPadding;
            rect.top = verticalPadding;
        }
        return rect;
    }

    /**
     * Returns the first direct child, in child order, whose tagged item has this id, or null if
     * none matches.
     */
    public static VMenuItemImpl findMenuItemById(VActionMenuViewInternal menuView, int id) {
        for (int i = 0; i < menuView.getChildCount(); i++) {
            VMenuItemImpl menuItemImpl = getMenuItemImpl(menuView.getChildAt(i));
            if (menuItemImpl != null && menuItemImpl.getItemId() == id) {
                return menuItemImpl;
            }
        }
        return null;
    }

    /**
     * Same layout as getMenuItemTextPadding, but the horizontal value comes from the
     * edit_start_padding dimension.
     */
    public static Rect getEditStartPadding(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        Rect rect = new Rect();
        if (VRomVersionUtils.isAarOverSeas()) {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_edit_start_padding_vos5_0);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            int verticalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0);
            rect.bottom = verticalPadding;
            rect.top = verticalPadding;
        } else {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            int verticalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);
            rect.bottom = verticalPadding;
            rect.top = verticalPadding;
        }
        return rect;
    }

    /**
     * Chains findActionMenuView and findMenuItemById; returns null when there is no action menu
     * view or no item with the id.
     */
    public static VMenuItemImpl findMenuItemInToolbar(VToolbar vToolbar, int id) {
        VActionMenuViewInternal actionMenuView = findActionMenuView(vToolbar);
        if (actionMenuView == null) {
            return null;
        }
        return findMenuItemById(actionMenuView, id);
    }

    /**
     * Background padding for a menu uiMode. isTextUiMode is tested before isTypeEnabled, so values
     * outside -1..6, which pass both, get the text padding. -1 passes neither and gets an empty
     * Rect, except under AarOverSeas below rom 7, where every mode gets the same vos5 padding.
     */
    public static Rect getMenuUiModeBgPadding(VToolbar vToolbar, int uiMode) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        Rect rect = new Rect();
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                if (isTextUiMode(uiMode)) {
                    int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_vos7_0);
                    rect.right = horizontalPadding;
                    rect.left = horizontalPadding;
                    rect.top = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_vos7_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_vos7_0);
                } else if (isTypeEnabled(uiMode)) {
                    int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_vos7_0);
                    rect.right = horizontalPadding;
                    rect.left = horizontalPadding;
                    rect.top = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_vos7_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_vos7_0);
                }
            } else {
                int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_vos5_0);
                rect.right = horizontalPadding;
                rect.left = horizontalPadding;
                rect.top = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_vos5_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_vos5_0);
            }
        } else if (isTextUiMode(uiMode)) {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_rom14_0);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            rect.top = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_rom14_0);
            rect.bottom = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_rom14_0);
        } else if (isTypeEnabled(uiMode)) {
            int horizontalPadding = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_rom14_0);
            rect.right = horizontalPadding;
            rect.left = horizontalPadding;
            rect.top = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_rom14_0);
            rect.bottom = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_rom14_0);
        }
        return rect;
    }

    /**
     * Returns the action view of the item with this id, or null when no such item is found.
     */
    public static View getMenuItemActionView(VActionMenuViewInternal menuView, int id) {
        VMenuItemImpl menuItem = findMenuItemById(menuView, id);
        if (menuItem == null) {
            return null;
        }
        return menuItem.getMenuViewMergeActionView();
    }

    /**
     * Always limits the view to one line. Marquee scrolling is used only when isMarqueeEnabled and
     * vToolbar.K() both hold; otherwise the text ends with an ellipsis and the fading edge length
     * is set to 0.
     */
    public static void applyTitleEllipsis(VToolbar vToolbar, View view, int marqueeRepeatLimit) {
        VViewUtils.setMaxLines(view, 1);
        if (!isMarqueeEnabled(vToolbar) || !vToolbar.K()) {
            VViewUtils.setEllipsize(view, TextUtils.TruncateAt.END);
            VViewUtils.setSingleLine(view, true);
            view.setFadingEdgeLength(0);
            return;
        }
        VViewUtils.setEllipsize(view, TextUtils.TruncateAt.MARQUEE);
        VViewUtils.setSingleLine(view, true);
        VViewUtils.setMarqueeRepeatLimit(view, marqueeRepeatLimit);
        if (view.getFadingEdgeLength() != getMarqueeFadeLength(vToolbar)) {
            view.setFadingEdgeLength(getMarqueeFadeLength(vToolbar));
        }
    }

    public static View getMenuItemActionViewFromToolbar(VToolbar vToolbar, int id) {
        VMenuItemImpl menuItem = findMenuItemInToolbar(vToolbar, id);
        if (menuItem == null) {
            return null;
        }
        return menuItem.getMenuViewMergeActionView();
    }

    // Lazily set to true when TextView has no declared startMarquee method
    public static Boolean marqueeAvailable;

    /**
     * The reflection lookup runs once, while marqueeAvailable is still null; later calls read the
     * cached flag. The result is true only when that flag is true and the context uses
     * DomesticStyle16.
     */
    public static boolean isMarqueeEnabled(VToolbar vToolbar) {
        if (marqueeAvailable == null) {
            marqueeAvailable = VReflectionUtils.getDeclaredMethod(TextView.class, "startMarquee", new Class[0]) == null;
        }
        if (!VStringUtils.safeUnboxBoolean(marqueeAvailable, false)) {
            return false;
        }
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * Menu item background with a corner radius of 100dp under VReflectionUtils.isOverSeas, or the
     * theme fillet for style 102 otherwise. setSize(-1, -1) leaves the drawable without an
     * intrinsic size, so it fills whatever bounds its view gives it. Modes 5 and 2 get only a
     * stroke, leaving the inside transparent; all other modes get a fill.
     */
    public static GradientDrawable createMenuBackground(Context context, int uiMode, ColorStateList colors) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(VReflectionUtils.isOverSeas() ? (float) VResUtils.dp2Px(100) : VThemeIconUtils.getFilletByStyle(context, 102, true));
        background.setSize(-1, -1);
        if (isTypeFiveOrTwo(uiMode)) {
            background.setStroke(VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), colors);
        } else {
            background.setColor(colors);
        }
        return background;
    }

    public static int getMenuTextLineSpacing(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        if (!VRomVersionUtils.isDomesticStyle(vToolbar.getContext())) {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_text_linespacingextra_vos5_0);
        }
        return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_text_linespacingextra_rom13_5);
    }

    /**
     * Returns a color int, not a resource id. A global theme resolves
     * title_btn_text_defualt_normal_light, seeded with the window_Title_Color_light identifier.
     * Otherwise the theme's menu text key is read with the main theme color as the default.
     */
    public static int getMenuTextColor(Context context, boolean isGlobalTheme) {
        if (isGlobalTheme) {
            return VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, VGlobalThemeUtils.getGlobalIdentifier(context, "window_Title_Color_light", "color", "vivo"), true, "title_btn_text_defualt_normal_light"));
        }
        return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.menu_text_color", VThemeIconUtils.getThemeMainColor(context));
    }

    public static int getMarqueeFadeLength(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_romvos7_0);
        }
        return VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_rom16_0);
    }

    /**
     * Returns four title paddings in pixels, in the order used by getTitlePaddingValues. A
     * non-VToolbar gives four zeros. Margin types 48, 50, 52, 53, 54, 55 and 56 put a fixed 16,
     * 24, 28, 30, 32, 38 or 40dp into all four entries.
     */
    public static int[] getTitlePaddings(ViewGroup viewGroup) {
        int fixedPadding;
        int[] paddings = new int[4];
        if (!(viewGroup instanceof VToolbar)) {
            return paddings;
        }
        VToolbar vToolbar = (VToolbar) viewGroup;
        Context context = vToolbar.getContext();
        gridcontainer.ResponsiveState responsiveState = vToolbar.getResponsiveState();
        float romVersion = vToolbar.getRomVersion();
        int titleMarginDimenType = vToolbar.getTitleMarginDimenType();
        if (titleMarginDimenType == 48) {
            fixedPadding = VResUtils.dp2Px(16);
        } else if (titleMarginDimenType == 50) {
            fixedPadding = VResUtils.dp2Px(24);
        } else if (titleMarginDimenType == 52) {
            fixedPadding = VResUtils.dp2Px(28);
        } else if (titleMarginDimenType == 53) {
            fixedPadding = VResUtils.dp2Px(30);
        } else if (titleMarginDimenType == 54) {
            fixedPadding = VResUtils.dp2Px(32);
        } else if (titleMarginDimenType == 55) {
            fixedPadding = VResUtils.dp2Px(38);
        } else if (titleMarginDimenType == 56) {
            fixedPadding = VResUtils.dp2Px(40);
        } else {
            fixedPadding = -1;
        }
        if (fixedPadding > 0) {
            paddings[3] = fixedPadding;
            paddings[2] = fixedPadding;
            paddings[1] = fixedPadding;
            paddings[0] = fixedPadding;
            return paddings;
        }
        // Only type 62 copies the computed values, adding 15dp under AarOverSeas and 18dp
        // elsewhere; every other type returns four zeros.
        int[] titlePaddingValues = getTitlePaddingValues(vToolbar, romVersion, responsiveState, context);
        if (VRomVersionUtils.isAarOverSeas()) {
            int overseasExtra = VResUtils.dp2Px(15);
            if (titleMarginDimenType == 62) {
                paddings[0] = titlePaddingValues[0] + overseasExtra;
                paddings[1] = titlePaddingValues[1] + overseasExtra;
                paddings[2] = titlePaddingValues[2] + overseasExtra;
                paddings[3] = titlePaddingValues[3] + overseasExtra;
            }
            return paddings;
        }
        int extra = VResUtils.dp2Px(18);
        if (titleMarginDimenType == 62) {
            paddings[0] = titlePaddingValues[0] + extra;
            paddings[1] = titlePaddingValues[1] + extra;
            paddings[2] = titlePaddingValues[2] + extra;
            paddings[3] = titlePaddingValues[3] + extra;
        }
        return paddings;
    }

    /**
     * Menu icon color resource id by theme style. Outside the domestic style each known style has
     * its own vos5 id. Inside it, a known style picks rom16_0 under DomesticStyle16 and rom15_0
     * when isOS4_0 is false, and keeps colorResId when isOS4_0 is true. An unknown style keeps
     * colorResId in both cases.
     */
    public static int getMenuIconColor(VToolbar vToolbar, int colorResId) {
        int vToolbarCurThemeResId = vToolbar.getVToolbarCurThemeResId();
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            if (vToolbarCurThemeResId != R$style.Torviria_VToolBar_BlackStyle && vToolbarCurThemeResId != R$style.Torviria_VToolBar) {
                if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                    return R$color.torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0;
                } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle) {
                    return R$color.torviria_vtoolbar_menu_icon_color_white_style_vos5_0;
                } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
                    return R$color.torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0;
                } else {
                    return colorResId;
                }
            } else {
                return R$color.torviria_vtoolbar_menu_icon_color_vos5_0;
            }
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R$style.Torviria_VToolBar) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return R$color.torviria_vtoolbar_menu_icon_color_rom16_0;
            }
            if (!VRomVersionUtils.isOS4_0(romVersion)) {
                return R$color.torviria_vtoolbar_menu_icon_color_rom15_0;
            }
            return colorResId;
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return R$color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0;
            }
            if (!VRomVersionUtils.isOS4_0(romVersion)) {
                return R$color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0;
            }
            return colorResId;
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return R$color.torviria_vtoolbar_menu_icon_color_white_style_rom16_0;
            }
            if (!VRomVersionUtils.isOS4_0(romVersion)) {
                return R$color.torviria_vtoolbar_menu_icon_color_white_style_rom15_0;
            }
            return colorResId;
        } else if (vToolbarCurThemeResId == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return R$color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0;
            }
            if (!VRomVersionUtils.isOS4_0(romVersion)) {
                return R$color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0;
            }
            return colorResId;
        } else {
            return colorResId;
        }
    }

    /**
     * True only for a non-null toolbar with vToolbar.E() true and vToolbar.B() false, under
     * DomesticStyle15.
     */
    public static boolean isCardStyleEnabled(VToolbar vToolbar) {
        if (vToolbar == null || !vToolbar.E() || vToolbar.B() || !VRomVersionUtils.isDomesticStyle15(vToolbar.getContext())) {
            return false;
        }
        return true;
    }

    /**
     * Returns [0] minimum width and [1] minimum height in pixels.
     */
    public static int[] getNavigationViewMinSize(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int[] size = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minwidth_vos5_0);
            size[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minheight_vos5_0);
        } else {
            size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minwidth_rom13_5);
            size[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minheight_rom13_5);
        }
        return size;
    }

    // Modes 4..6 match when iconMode is false, modes 0..3 when it is true; -1 never matches
    public static boolean isUiModeType(int uiMode, boolean iconMode) {
        // Any other value, such as 7 or -2, returns true for both iconMode settings.
        if (uiMode == -1) {
            return false;
        }
        if (uiMode == 4 || uiMode == 5 || uiMode == 6) {
            return !iconMode;
        } else if (uiMode == 0 || uiMode == 1 || uiMode == 2 || uiMode == 3) {
            return iconMode;
        } else {
            return true;
        }
    }

    /**
     * Land-style counterpart of getNavigationViewMinSize, with the same [width, height] layout.
     */
    public static int[] getLandNavigationViewMinSize(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int[] size = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_vos5_0);
            size[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minheight_landstyle_vos5_0);
        } else {
            size[0] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5);
            size[1] = VResUtils.getDimensionPixelSize(context, R$dimen.torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5);
        }
        return size;
    }

    /**
     * True on deviceType 2, under VDeviceUtils.isAarOverSeas, or from romVersion 14.
     * responsiveState must not be null, since its deviceType is read first.
     */
    public static boolean isTabletOrRomAtLeast14(float romVersion, gridcontainer.ResponsiveState responsiveState) {
        if (responsiveState.deviceType == 2 || VDeviceUtils.isAarOverSeas()) {
            return true;
        }
        if (romVersion >= 14.0f) {
            return true;
        }
        return false;
    }

    /**
     * Start inset in pixels for a title without navigation. Under AarOverSeas it is a fixed 13dp
     * past isGreaterThanVos6_0, otherwise a vos6 or vos5 dimension. Under DomesticStyle16 it is a
     * fixed 18dp. Otherwise landStyle picks the landstyle rom13_5 variant.
     */
    public static int getTitleInsetStart(float romVersion, Context context, boolean landStyle) {
        int dimenId;
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                return VResUtils.dp2Px(13);
            }
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                dimenId = R$dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos6_0;
            } else {
                dimenId = R$dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, dimenId);
        } else if (VRomVersionUtils.isDomesticStyle16(context)) {
            return VResUtils.dp2Px(18);
        } else {
            return VResUtils.getDimensionPixelSize(context, landStyle ? R$dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5 : R$dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5);
        }
    }

    /**
     * isUiModeType(0, true) is true, so this returns true exactly for 0.
     */
    public static boolean isTypeZeroStrict(int uiMode) {
        if (!isUiModeType(uiMode, true)) {
            return false;
        }
        return uiMode == 0;
    }

    /**
     * Swaps colorResId for a ramless id only when AarOverSeas, isRamLessScreen and
     * isAvailableResId all hold and the style is one of the five known ones. The WhiteStyle
     * variants map to menu_text ramless ids. In every other case colorResId comes back unchanged.
     */
    public static int getRamlessTitleColor(VToolbar vToolbar, int colorResId) {
        if (VRomVersionUtils.isAarOverSeas() && VDeviceUtils.isRamLessScreen() && VResUtils.isAvailableResId(colorResId)) {
            if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar) {
                return R$color.torviria_vtoolbar_title_text_color_ramless_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
                return R$color.torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle) {
                return R$color.torviria_vtoolbar_menu_text_color_ramless_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
                return R$color.torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0;
            }
        }
        return colorResId;
    }

    /**
     * True only for 1 and 2.
     */
    public static boolean isTypeOneOrTwo(int uiMode) {
        if (!isUiModeType(uiMode, true)) {
            return false;
        }
        return uiMode == 1 || uiMode == 2;
    }

    /**
     * Subtitle color resource id. A known style picks, in order: under DomesticStyle16, vos7 past
     * isGreaterThanVos6_0 or rom16_0; under the plain domestic style, rom13_5 below OS5_0 or
     * rom15_0; otherwise rom15_0. With a global theme from vToolbar.B() the computed id is dropped
     * and colorResId is returned.
     */
    public static int getSubtitleColor(VToolbar vToolbar, int colorResId) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean isGlobalTheme = vToolbar.B();
        int styleColorResId = colorResId;
        if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_vos7_0;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_rom13_5;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                }
            } else {
                styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_rom15_0;
            }
        } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                }
            } else {
                styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
            }
        } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_vos7_0;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_rom13_5;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                }
            } else {
                styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
            }
        } else if (vToolbar.getVToolbarCurThemeResId() == R$style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5;
                } else {
                    styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                }
            } else {
                styleColorResId = R$color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
            }
        }
        return !isGlobalTheme ? styleColorResId : colorResId;
    }

    /**
     * True for 0..3 and for values outside -1..6; false for -1 and for 4..6.
     */
    public static boolean isTypeEnabled(int uiMode) {
        return isUiModeType(uiMode, true);
    }

    /**
     * Returns a color int, not a resource id. A global theme wins, and a null responsiveState
     * resolves colorResId. deviceType 2, AarOverSeas and romVersion 14 and up use
     * getMenuTextColor, which on this path reads the theme menu text color because isGlobalTheme
     * is false here.
     */
    public static int getTitleColorForResponsiveState(Context context, float romVersion, boolean isGlobalTheme, gridcontainer.ResponsiveState responsiveState, int colorResId) {
        if (isGlobalTheme) {
            return VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, VGlobalThemeUtils.getGlobalIdentifier(context, "window_Title_Color_light", "color", "vivo"), true, "title_btn_text_defualt_normal_light"));
        } else if (responsiveState == null) {
            return VResUtils.getColor(context, colorResId);
        } else {
            if (isTabletOrRomAtLeast14(romVersion, responsiveState)) {
                return getMenuTextColor(context, isGlobalTheme);
            }
            return VResUtils.getColor(context, colorResId);
        }
    }
}
