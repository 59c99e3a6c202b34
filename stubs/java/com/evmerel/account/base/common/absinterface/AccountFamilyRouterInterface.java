package com.evmerel.account.base.common.absinterface;

import android.content.Context;

/**
 * Stand-in for the account SDK's AccountFamilyRouterInterface (part of the bundled account SDK that is not in the sources).
 */
public interface AccountFamilyRouterInterface {
    void jumpToFamilyListActivity(Context context, int role);

    void jumpToCreateChildAccountActivity(Context context, int role, String deviceInfo, int requestCode);

    void jumpToDeleteChildAccount(Context context, int role, String childOpenid, String childVivoId, String spaceId,
            int requestCode);

    void jumpToChildBindPhone(Context context, int role, String childOpenid, String childVivoId, String childNickName,
            String spaceId, boolean hasChildSpace, int requestCode);
}
