package popup;

/**
 * One entry of the home page's more-menu popup.
 */
public class PopupItem extends popupstyle.CookieAgent {
    public String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
