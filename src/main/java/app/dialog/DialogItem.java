/*
 * Plain data holder for one dialog list entry: title, subtitle, label, a type code, layout params,
 * an icon as Drawable or resource id, and a checked flag. Only title and checked have setters; all
 * other fields are written directly, since they are public.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

public class DialogItem {
    public String title;
    public String subtitle;
    public String label;
    public int type;
    public RelativeLayout.LayoutParams layoutParams;
    public Drawable icon;
    public int iconResId;
    public boolean checked = false;

    public String getLabel() {
        return label;
    }


    public Drawable getIcon() {
        return icon;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked =checked;
    }

    public void setTitle(String  title) {
        this.title = title;
    }

}
