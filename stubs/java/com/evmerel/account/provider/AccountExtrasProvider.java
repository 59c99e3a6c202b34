package com.evmerel.account.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the system account app's account extras provider (authority
 * "com.evmerel.account.extras", not in the sources), which the account SDK's AccountInfoReader
 * reads: one key/value row per field of the signed-in account. The account app keeps that account
 * in Android's AccountManager (type "BBKOnLineService"), so the rows come from there: the user
 * name is the account's name, the other fields its user data. Signed out, there are no rows.
 */
public class AccountExtrasProvider extends ContentProvider {

    /** The fields that the SDK reads from this provider. */
    private static final String[] USER_DATA_KEYS = {"openid", "vivotoken", "vivoToken", "validateToken", "uuid", "sk",
            "phonenum", "email", "accountNameType", "encryptPhone", "encryptPhonenum", "encryptEmail", "regionCode"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.account.entries";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accounts = accountManager.getAccountsByType("BBKOnLineService");
        if (accounts.length == 0) {
            return cursor;
        }
        Account account = accounts[0];
        cursor.addRow(new Object[] {"userName", account.name});
        cursor.addRow(new Object[] {"name", account.name});
        for (String key : USER_DATA_KEYS) {
            String value = accountManager.getUserData(account, key);
            if (value != null) {
                cursor.addRow(new Object[] {key, value});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
