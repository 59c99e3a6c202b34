/*
 * Opens the account package's security-center screen for the given activity and, if that launch
 * throws, tries its account-info screen instead; a null activity does nothing.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.content.Intent;

import com.evmerel.account.base.common.absinterface.AccountDeleteInterface;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountDeletePresenter implements AccountDeleteInterface {
    @Override // com.evmerel.account.base.common.absinterface.AccountDeleteInterface
    public void deleteAccountForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // Both intents carry an action, the DEFAULT category and the account package, so only a
        // matching activity in that package can receive them.
        Intent intent = new Intent("com.evmerel.account.SECURITY_CENTER");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.evmerel.account");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.w("AccountDeletePresenter", "start security center error");
            Intent fallbackIntent = new Intent("com.evmerel.account.ACCOUNT_INFO");
            fallbackIntent.addCategory("android.intent.category.DEFAULT");
            fallbackIntent.setPackage("com.evmerel.account");
            try {
                activity.startActivity(fallbackIntent);
            } catch (Exception ee) {
                LogUtils2.w("AccountDeletePresenter", "start account info error");
            }
        }
    }
}
