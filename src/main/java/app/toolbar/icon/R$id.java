package app.toolbar.icon;

/**
 * The id resources of the toolbar that ToolbarStyleUtils reads, with the ids of the toolbar
 * package's generated R.
 */
public final class R$id {
    public static int torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0 = com.torviria.widget.toolbar.R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0;
}
