package provider.account;

import android.net.Uri;

/**
 * Uris of the account content provider.
 *
 */
public abstract class AccountUris
{
    
    /** The base uri of the content provider */
    public static final Uri BASE_URI =
            Uri.parse("content://com.vivo.daemonService.bbkaccount");
    
    /**
     * The accounts uri
     */
    public static final Uri ACCOUNTS_URI =
            BASE_URI.buildUpon().appendEncodedPath("accounts").build();
    /**
     * The account extras uri
     */
    public static final Uri EXTRAS_URI =
            BASE_URI.buildUpon().appendEncodedPath("extras").build();

}
