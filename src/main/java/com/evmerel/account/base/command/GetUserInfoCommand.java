/*
 * Command of type getUserInfo that asks the service for account information and hands the reply to
 * a listener. Every reply with stat 0 first refreshes AccountInfoCache, even when there is no
 * listener. Operation type 0 forwards the whole reply bundle. Type 1 copies only the requested
 * fields into a new bundle, and any other type reaches no listener.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.data.AccountInfoCache;

public class GetUserInfoCommand extends Command {

    public String clientId;
    public String scene;
    public int baseInfoCategory;
    public int extendInfoCategory;
    public OnUserInfoReceiveListener listener;
    public int operationType;
    public String[] fields;
    public boolean isImmediately;

    public GetUserInfoCommand(String clientId,
                              String scene,
                              int baseInfoCategory,
                              int extendInfoCategory,
                              int operationType,
                              String[] fields,
                              boolean isImmediately,
                              OnUserInfoReceiveListener listener) {
        this.clientId = clientId;
        this.scene = scene;
        this.baseInfoCategory = baseInfoCategory;
        this.extendInfoCategory = extendInfoCategory;
        this.operationType = operationType;
        this.fields = fields;
        this.isImmediately = isImmediately;
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getUserInfo";
    }

    @Override
    public void fillBundle(Bundle intent) {
        intent.putString("clientId", clientId);
        intent.putString("scene", scene);
        // The numeric categories and operationType travel as strings while isImmediately stays a
        // boolean; fields is never sent and is used only locally when the reply arrives.
        intent.putString("baseInfoCategory", String.valueOf(baseInfoCategory));
        intent.putString("extendInfoCategory", String.valueOf(extendInfoCategory));
        intent.putString("operationType", String.valueOf(operationType));
        intent.putBoolean("isImmediately", isImmediately);
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        // A missing stat defaults to -1, so such a reply never counts as stat 0 and never touches
        // the cache.
        int status = resultBundle.getInt("stat", -1);
        String msg = resultBundle.getString("msg");

        // refresh data cache when info success
        if (status == 0) {
            AccountInfoCache.getInstance().putAll(resultBundle);
        }

        if (listener == null) {
            return;
        }

        // write basic info to listener
        if (operationType == 0) {
            listener.userInfoReceive(new AccountSDKRspCode(status, msg), resultBundle);

            return;
        }

        // write single info to listener
        if (fields == null ||
                fields.length == 0 ||
                operationType != 1 ||
                resultBundle.isEmpty()) {
            return;
        }

        Bundle infoBundle = new Bundle();
        // Each requested field is read as a string; an absent key is stored as null, so the new
        // bundle holds every requested key.
        for (String field : fields) {
            String value = resultBundle.getString(field);
            infoBundle.putString(field, value);
        }

        listener.userInfoReceive(new AccountSDKRspCode(status, msg), infoBundle);
    }
}
