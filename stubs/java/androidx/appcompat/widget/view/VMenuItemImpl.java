// Stands in for androidx.appcompat.widget.view.VMenuItemImpl (the widget library's toolbar menu item): a MenuItem
// shown either by its own VMenuItemView or by a caller's action view; the view carries the item in the tag that
// ToolbarStyleUtils.getMenuItemImpl reads.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.widget.toolbar.R;

public class VMenuItemImpl implements MenuItem {
    private final Context context;
    private int itemId;
    private int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private View actionView;
    private VMenuItemView menuView;
    private VToolbarInternal toolbar;
    private int menuViewUIMode;
    private Drawable icon;
    private String lottieDrawableFileName;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    private boolean visible = true;
    private boolean enabled = true;
    private OnMenuItemClickListener clickListener;

    public VMenuItemImpl(Context context) {
        this.context = context;
    }

    /** Makes this item stand for a caller's view. */
    public VMenuItemImpl initActionView(int id, int order, View actionView, CharSequence title) {
        return initActionView(id, order, actionView, title, null);
    }

    public VMenuItemImpl initActionView(int id, int order, View actionView, CharSequence title, VToolbarInternal toolbar) {
        this.itemId = id;
        this.order = order;
        this.title = title;
        this.toolbar = toolbar;
        this.actionView = actionView;
        if (actionView != null) {
            actionView.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        }
        return this;
    }

    /** Makes this item shown by its own menu item view. */
    public VMenuItemImpl initVMenuView(int id, int order, CharSequence title, VToolbarInternal toolbar) {
        this.itemId = id;
        this.order = order;
        this.title = title;
        this.toolbar = toolbar;
        menuView = new VMenuItemView(context);
        menuView.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        menuView.setItemData(this);
        return this;
    }

    public VMenuItemView getVMenuView() {
        return menuView;
    }

    /** The view that shows this item: the caller's action view when there is one, else the menu item view. */
    public View getMenuViewMergeActionView() {
        return actionView != null ? actionView : menuView;
    }

    public void setGravity(int gravity) {
        if (menuView != null) {
            menuView.setGravity(gravity);
        }
    }

    public void setMenuViewUIMode(int uiMode) {
        this.menuViewUIMode = uiMode;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setIcon(Drawable icon, boolean isIconSizeLimit) {
        this.icon = icon;
        if (menuView != null) {
            menuView.setIcon(icon, isIconSizeLimit);
        }
    }

    public String getLottieDrawableFileName() {
        return lottieDrawableFileName;
    }

    // ---- MenuItem ----

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        if (menuView != null && icon == null) {
            menuView.setText(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(context.getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        setIcon(icon, true);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        return setIcon(context.getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.clickListener = menuItemClickListener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        this.actionView = view;
        if (view != null) {
            view.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        }
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return setActionView(android.view.LayoutInflater.from(context).inflate(resId, null));
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
