package com.evmerel.account.base.passport;

import android.content.Context;
import com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface;
import com.evmerel.account.base.utils.LogUtils2;

/**
 * Stand-in for the account SDK's PassportFamilyRouterPresenter (part of the bundled account SDK that is not in the sources).
 */
public class PassportFamilyRouterPresenter implements AccountFamilyRouterInterface {
    /** The passport SDK isn't bundled, so there are no family pages to open. */
    @Override
    public void jumpToFamilyListActivity(Context context, int role) {
        LogUtils2.w("PassportFamilyRouterPresenter", "passport sdk not imported");
    }

    @Override
    public void jumpToCreateChildAccountActivity(Context context, int role, String deviceInfo, int requestCode) {
        LogUtils2.w("PassportFamilyRouterPresenter", "passport sdk not imported");
    }

    @Override
    public void jumpToDeleteChildAccount(Context context, int role, String childOpenid, String childVivoId,
            String spaceId, int requestCode) {
        LogUtils2.w("PassportFamilyRouterPresenter", "passport sdk not imported");
    }

    @Override
    public void jumpToChildBindPhone(Context context, int role, String childOpenid, String childVivoId,
            String childNickName, String spaceId, boolean hasChildSpace, int requestCode) {
        LogUtils2.w("PassportFamilyRouterPresenter", "passport sdk not imported");
    }
}
