package callback;

/**
 * Offers the owner of a found earphone a chance to share its location with a contact.
 */
public interface OwnerCallback {
    /**
     * The account info is passed on as a string as the caller gives it.
     */
    void onOwnerLocationShare(String accountInfo);
}
