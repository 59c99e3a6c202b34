package com.evmerel.account.base.data;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the account SDK's AccountInfoOperator (part of the bundled account SDK that is not in the sources).
 */
public class AccountInfoOperator {
    /** The account app's older provider of the account row. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.evmerel.account.info");
    public static final Uri QUERY_URI = Uri.withAppendedPath(CONTENT_URI, "account");

    public Context context;

    public AccountInfoOperator(Context context) {
        this.context = context;
    }
}
