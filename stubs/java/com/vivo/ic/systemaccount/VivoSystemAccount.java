// Stands in for the system account SDK's VivoSystemAccount: the phone's signed-in account, read
// from the platform AccountManager (account type "BBKOnLineService").
package com.vivo.ic.systemaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class VivoSystemAccount {
    private static final String ACCOUNT_TYPE = "BBKOnLineService";

    public static Account getNativeAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean isLogin(Context context) {
        return getNativeAccount(context) != null;
    }
}
