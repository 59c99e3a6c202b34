package app.toolbar.icon;

/**
 * The style resources of the toolbar that ToolbarStyleUtils reads, with the ids of the toolbar
 * package's generated R.
 */
public final class R$style {
    /**
     * Each field copies the id of the same name from the toolbar package's R. A style renamed
     * there must be renamed here too.
     */
    public static int Torviria_VToolBar = com.torviria.widget.toolbar.R.style.Torviria_VToolBar;
    public static int Torviria_VToolBar_BlackStyle = com.torviria.widget.toolbar.R.style.Torviria_VToolBar_BlackStyle;
    public static int Torviria_VToolBar_BlackStyle_NoNight = com.torviria.widget.toolbar.R.style.Torviria_VToolBar_BlackStyle_NoNight;
    public static int Torviria_VToolBar_WhiteStyle = com.torviria.widget.toolbar.R.style.Torviria_VToolBar_WhiteStyle;
    public static int Torviria_VToolBar_WhiteStyle_NoNight = com.torviria.widget.toolbar.R.style.Torviria_VToolBar_WhiteStyle_NoNight;
}
