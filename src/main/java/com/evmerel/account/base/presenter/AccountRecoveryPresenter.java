/*
 * Collects the current account's recovery fields into a Bundle by one of two routes, chosen by
 * AccountUtils.isAccountSupportAIDLVerifyPassword. Without that support it builds the bundle
 * locally from AccountInfoSysAppImpl: masked phone, email and user name plus openid. With it, key
 * and value rows are copied from the recovery content provider. Either route returns an empty
 * Bundle rather than null when nothing is found.
 */
package com.evmerel.account.base.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountRecoveryPresenter {

    private static final String TAG_RECOVERY = "AccountRecoveryPresenter";

    public static final Uri recoveryUri = Uri.parse("content://com.evmerel.account.accountinfo/recoveryAccountInfo");

    public final static Uri reinstallRomUri =  Uri.parse("content://com.evmerel.account.accountinfo/reinstallRomAccountInfo");

    public Bundle getAccountRecovery() {
        LogUtils2.info(TAG_RECOVERY, "getAccountRecovery");
        if (!AccountUtils.isAccountSupportAIDLVerifyPassword()) {
            LogUtils2.debug(TAG_RECOVERY, "getAccountOldRecovery");
            Bundle accountOldRecoveryBundle = new Bundle();
            // When logged out the bundle stays empty; each field is added only when non-empty, so
            // a missing key means the value was missing or empty.
            if (AccountInfoSysAppImpl.getInstance().isLogin()) {
                LogUtils2.debug(TAG_RECOVERY, "isLogin true");
                // The true flags request masked forms, so phone and email are stored under the
                // encrypt keys and name holds the masked user name.
                String mPhone = AccountInfoSysAppImpl.getInstance().getPhonenum(true);
                String mEmail = AccountInfoSysAppImpl.getInstance().getEmail(true);
                String mName = AccountInfoSysAppImpl.getInstance().getUserName(true);
                String mOpenid = AccountInfoSysAppImpl.getInstance().getAccountInfo("openid");
                if (!TextUtils.isEmpty(mPhone)) {
                    LogUtils2.debug(TAG_RECOVERY, "encryptPhone not empty");
                    accountOldRecoveryBundle.putString("encryptPhone", mPhone);
                }
                if (!TextUtils.isEmpty(mEmail)) {
                    LogUtils2.debug(TAG_RECOVERY, "encryptEmail not empty");
                    accountOldRecoveryBundle.putString("encryptEmail", mEmail);
                }
                if (!TextUtils.isEmpty(mName)) {
                    LogUtils2.debug(TAG_RECOVERY, "name not empty");
                    accountOldRecoveryBundle.putString("name", mName);
                }
                if (!TextUtils.isEmpty(mOpenid)) {
                    accountOldRecoveryBundle.putString("openid", mOpenid);
                }
            }
            return accountOldRecoveryBundle;
        }
        LogUtils2.info(TAG_RECOVERY, "isAccountSupportAIDLVerifyPassword");
        LogUtils2.debug(TAG_RECOVERY, "getAccountNewRecovery");
        Bundle accountNewRecoveryBundle = new Bundle();
        Cursor cursor = null;
        try {
            // Null projection and selection fetch every row; column 0 is read as the key and
            // column 1 as the value.
            cursor = AccountBaseLib.getContext().getContentResolver().query(recoveryUri, null, null, null, null);
            LogUtils2.info(TAG_RECOVERY, "cursor is null " + (cursor == null));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtils2.info(TAG_RECOVERY, "cursor has data");
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    // Rows with an empty key or value are skipped, and a repeated key overwrites
                    // the earlier value.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        accountNewRecoveryBundle.putString(key, value);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a query or read error, the rows already copied are still returned.
            LogUtils2.error(TAG_RECOVERY, "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return accountNewRecoveryBundle;
    }
}
