package com.evmerel.account.base.data;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the account SDK's AccountExtrasOperator (part of the bundled account SDK that is not in the sources).
 */
public class AccountExtrasOperator {
    /** The account app's provider of account key/value entries. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.evmerel.account.extras");
    public static final Uri QUERY_URI = Uri.withAppendedPath(CONTENT_URI, "entries");
    public static final Uri TYPE_URI = QUERY_URI;

    public Context context;

    public AccountExtrasOperator(Context context) {
        this.context = context;
    }
}
