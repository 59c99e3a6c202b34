package popup;

/**
 * One entry of the home page's more-menu popup.
 */
public class PopupItem extends popupstyle.CookieAgent {
}
