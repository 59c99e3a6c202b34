package contract;

/**
 * The share location screen as the family rows' listener.
 */
public interface OnFamilyShareCheckedListener extends callback.CookieAgent {
}
