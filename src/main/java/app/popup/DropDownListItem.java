/*
 * Holds the data for one row of a popup drop-down list, plus the views that row was bound to.
 * Content fields (icons, title, tag, divider and dot flags) are set through setters that return
 * this, so calls can be chained. setViews keeps the row's views so later code can reach them.
 * position stays -1 until setPosition is called. Equality and hashing use only tag, title, both
 * icons and id, so two items with the same content but different ids are unequal.
 */
package app.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;
import java.util.UUID;

public class DropDownListItem {
    public int id;
    public Drawable leftIcon;              //左侧图标
    public String title;                 //标题
    public Drawable rightIcon;             //右侧图标
    public Object tag;                //itemTag, 存放额外信息
    public boolean showDivider;          //是否显示分隔线
    public boolean showDot;              //是否显示点提示

    //item enable state, true-enabled; false-disabled, default is true.
    public boolean itemEnable = true;                  //is item enable
    //item selected state, true-selected; false-released, default is false.
    public boolean itemSelected = false;               //is item selected
    /**
     * Stays -1 until setPosition assigns a real row index.
     */
    public int position = -1;  //记录item position
    /*VListPopupWindow组件对应的View对象 ↓↓↓begin*/
    public ImageView menuLeftIconView;
    public ImageView menuRightIconView;
    public TextView titleView;
    public View topDividerView;
    public View bottomDividerView;
    /*VListPopupWindow组件对应的View对象 ↑↑↑end*/

    public DropDownListItem() {
        // The default id is the hash of the current time joined with a random UUID, so new items
        // almost always differ. It is still an int hash and can collide; setId replaces it.
        this.id = (System.currentTimeMillis()+"-"+UUID.randomUUID()).hashCode();
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    /**
     * Same value as isShowDivider.
     */
    public boolean hasDivider() {
        return isShowDivider();
    }

    public boolean isShowDot() {
        return showDot;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only stores references; none of these views take part in equals, hashCode or setters for
     * content.
     */
    public void setViews(ImageView leftIconView, ImageView rightIconView, TextView titleView, View topDividerView, View bottomDividerView) {
        this.menuLeftIconView = leftIconView;
        this.menuRightIconView = rightIconView;
        this.titleView = titleView;
        this.topDividerView = topDividerView;
        this.bottomDividerView = bottomDividerView;
    }

    public boolean isItemEnable() {
        return itemEnable;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public DropDownListItem setId(int id) {
        this.id =  id;
        return this;
    }

    public DropDownListItem setPosition(int position) {
        this.position =  position;
        return this;
    }

    public DropDownListItem setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public DropDownListItem setShowDivider(Boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public DropDownListItem setShowDot(Boolean showDot) {
        this.showDot = showDot;
        return this;
    }

    public DropDownListItem setTitle(String title) {
        this.title = title;
        return this;
    }


    @Override
    public String toString() {
        // Reports only whether tag, leftIcon and menuLeftIconView are null, not their contents;
        // rightIcon and the other views are left out.
        StringBuffer buffer = new StringBuffer("VDropDownListItem{");
        buffer.append("itemTag.isNull = " + (tag == null) + ";");
        buffer.append("title = " + title + ";");
        buffer.append("itemId = " + id + ";");
        buffer.append("itemPos = " + position + ";");
        buffer.append("leftIcon.isNull = " + (leftIcon == null) + ";");
        buffer.append("showDot = " + showDot + ";");
        buffer.append("showDivider = " + showDivider + ";");
        buffer.append("itemEnable = " + itemEnable + ";");
        buffer.append("itemSelected = " + itemSelected + ";");
        buffer.append("menuLefticon.isNull = " + (menuLeftIconView == null) + ";");
        buffer.append("'}'");
        return buffer.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DropDownListItem)) {
            return false;
        }

        DropDownListItem sObject = (DropDownListItem) obj;
        // position, the enable, selected, divider and dot flags, and the bound views are ignored,
        // so items differing only in those compare equal.
        return Objects.equals(this.getTag(), sObject.getTag())
                && Objects.equals(this.getTitle(), sObject.getTitle())
                && Objects.equals(this.getLeftIcon(), sObject.getLeftIcon())
                && Objects.equals(this.getRightIcon(), sObject.getRightIcon())
                && (this.getId() == sObject.getId());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal items always share a hash code.
        return Objects.hash(this.getTag(), this.getTitle(), this.getLeftIcon(), this.getRightIcon(), this.getId());
    }
}
