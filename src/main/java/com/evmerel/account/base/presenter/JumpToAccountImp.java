/*
 * Sends family-care requests to screens of the account package by building intents with a fixed
 * action, the DEFAULT category, that package and per-screen extras. When the context is an
 * Activity, AccountUtils.needCheckPermission decides whether AccountUtils.handleIntent adjusts the
 * intent before launch. A non-Activity context either gets fixed launch flags or ends the call
 * with only a log, depending on the method. Screens that report back are started with
 * startActivityForResult under the caller's requestCode.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class JumpToAccountImp implements AccountFamilyRouterInterface {
    @Override // com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface
    public void jumpToCreateChildAccountActivity(Context context, int role, String deviceInfo, int requestCode) {
        Intent intent = new Intent("com.evmerel.account.CREATE_CHILD");
        // A feature value of 1 selects the newer flow, which needs an Activity and returns a
        // result; any other value takes the older flow in the else branch.
        int status = AccountUtils.getIntFeature(AccountBaseLib.getContext(), "familycare_support_new_create");
        LogUtils2.d("JumpToAccountImp", "isAccountSupportNewCreate:" + (1 == status));
        if (1 == status) {
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            intent.setPackage("com.evmerel.account");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("role", role);
            intent.putExtra("deviceInfo", deviceInfo);
            // fromType is the int 7 here, while the other screens receive fromType as a String.
            intent.putExtra("fromType", 7);
            if (AccountUtils.needCheckPermission(activity)) {
                AccountUtils.handleIntent(activity, intent);
            }
            // Launch failures in this branch are logged and swallowed, so the caller gets neither
            // an exception nor a result.
            try {
                activity.startActivityForResult(intent, requestCode);
                return;
            } catch (Exception e) {
                LogUtils2.i("JumpToAccountImp", "", e);
                return;
            }
        } else {
            // In the older flow no extras and no requestCode are sent, and the launch uses
            // startActivity outside any try, so a launch failure reaches the caller.
            if (!(context instanceof Activity)) {
                intent.setFlags(335544320);
            } else {
                Activity activity = (Activity) context;
                if (AccountUtils.needCheckPermission(activity)) {
                    AccountUtils.handleIntent(activity, intent);
                }
            }
            intent.setPackage("com.evmerel.account");
            intent.addCategory("android.intent.category.DEFAULT");
            context.startActivity(intent);
        }
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface
    public void jumpToFamilyListActivity(Context context, int role) {
        Intent intent = new Intent("com.evmerel.account.FAMILY_GROUP_LIST");
        intent.putExtra("role", role);
        intent.setPackage("com.evmerel.account");
        intent.addCategory("android.intent.category.DEFAULT");
        // The whole build-and-launch sequence is inside the try, so any failure is only logged.
        try {
            if (!(context instanceof Activity)) {
                intent.setFlags(335544320);
                context.startActivity(intent);
                return;
            }
            // Activity contexts launch through AccountUtils.launchIntent rather than
            // startActivity.
            AccountUtils.launchIntent((Activity) context, intent);
        } catch (Exception e) {
            LogUtils2.i("JumpToAccountImp", "", e);
        }
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface
    public void jumpToChildBindPhone(Context mContext, int role, String childOpenid, String childVivoId, String childNickName, String spaceId, boolean hasChildSpace, int requestCode) {
        LogUtils2.d("JumpToAccountImp", "jumpToChildBindPhone");
        // Returns after a warning when the context cannot start an activity for a result.
        if (!(mContext instanceof Activity)) {
            LogUtils2.w("JumpToAccountImp", "context is not a Activity");
            return;
        }
        Activity activity = (Activity) mContext;
        Intent intent = new Intent("com.evmerel.account.CHILD_BIND_PHONE");
        Bundle bundle = new Bundle();
        bundle.putString("childOpenid", childOpenid);
        bundle.putString("childVivoId", childVivoId);
        bundle.putString("childNickName", childNickName);
        bundle.putString("spaceId", spaceId);
        // hasChildSpace is sent as the string "1" or "0", not as a boolean extra.
        bundle.putString("hasChildSpace", hasChildSpace ? "1" : "0");
        bundle.putInt("role", role);
        bundle.putString("fromType", "2");
        bundle.putString("bindType", "2");
        intent.putExtras(bundle);
        intent.setPackage("com.evmerel.account");
        intent.addCategory("android.intent.category.DEFAULT");
        if (AccountUtils.needCheckPermission(activity)) {
            AccountUtils.handleIntent(activity, intent);
        }
        // This launch is not wrapped in a try, unlike the create and family-list launches, so a
        // missing target activity surfaces to the caller as an exception.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override // com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface
    public void jumpToDeleteChildAccount(Context mContext, int role, String childOpenid, String childVivoId, String spaceId, int requestCode) {
        LogUtils2.d("JumpToAccountImp", "jumpToDeleteChildAccount");
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent("com.evmerel.account.CHILD_DELETE");
            Bundle bundle = new Bundle();
            bundle.putString("childOpenid", childOpenid);
            bundle.putString("childVivoId", childVivoId);
            bundle.putString("spaceId", spaceId);
            // requestCode goes both into the bundle and into startActivityForResult, so the
            // receiving screen can read it too.
            bundle.putInt("requestCode", requestCode);
            bundle.putInt("role", role);
            bundle.putString("fromType", "1");
            bundle.putString("pageTypeFrom", "2");
            intent.putExtras(bundle);
            intent.setPackage("com.evmerel.account");
            intent.addCategory("android.intent.category.DEFAULT");
            if (AccountUtils.needCheckPermission(activity)) {
                AccountUtils.handleIntent(activity, intent);
            }
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        // A non-Activity context only logs; nothing is launched.
        LogUtils2.w("JumpToAccountImp", "context is not instanceof activity");
    }
}
