/*
 * Interface for item-view setters and getters in which every method is a default that does
 * nothing, returns false or returns null. Implementers override only the parts they support,
 * covering size, margins, style, check and progress state, arrow, icon, badge, divider, loading,
 * text widget, child views, title, subtitle, summary, custom widget and switch.
 */
package app.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ItemViewApi {
    default void setSize(int w, int h){}
    default void setGravity(int gravity){}
    default void setTextStyle(int type){}
    default void setMarginStart(int px){}
    default void setMarginEnd(int px){}
    default void setMarginStartAndEnd(int px){}
    /**
     * Takes two pixel values; which sides they apply to is left to the implementer.
     */
    default void setPadding(int px1, int px2){}
    default void setCardStyle(int style){}
    default void setCheckedWithAnim(boolean b, boolean b2){}
    /**
     * Returns false unless an implementer overrides it.
     */
    default boolean performClick(){return false;}
    default void setProgressAnimated(float progress, boolean a, boolean b, boolean c, boolean d){}
    default void setRange(int a, int b, boolean c){}


    /**
     * The view getters here return null by default, so callers must check for null before using
     * the arrow, icon, badge, custom widget, text or switch views.
     */
    default ImageView getArrowView(){return null;}
    default void setArrowBlueWidgetColor(ColorStateList cl){}
    default void onExpand(){}

    default ImageView getIconView(){return null;}
    default void setIcon(Drawable d){}
    default void setIconSize(int px){}
    default void setFollowSystemColor(boolean b){}

    default ImageView getBadgeView(){return null;}

    default void setFollowFillet(boolean b){}
    default void setDividerLineColor(int color){}

    default View getCustomWidget(){return null;}

    default void setLoadingVisible(boolean v){}
    default void setTextWidgetColor(ColorStateList cl){}
    default void setTextWidgetStr(String str){}

    /**
     * The default is empty, so super calls that resolve here, as in ListItemView, do nothing.
     */
    default void setChildView(int children, View view){}

    default void setSummary(CharSequence c){}
    default TextView getSummaryView(){return null;}
    default TextView getTitleView(){return null;}

    default void setSubtitle(CharSequence c){}
    default TextView getSubtitleView(){return null;}

    default void setBadgeVisible(boolean b){}
    default void setCustomIconView(ImageView a){}
    default void setTitle(CharSequence c){}
    default void setTitleViewEllipsize(TextUtils.TruncateAt a){}

    default View getSwitchView(){return null;}

    default void setWidgetType(int type){}
}
