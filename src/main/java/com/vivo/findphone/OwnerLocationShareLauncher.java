/*
 * Implements the owner callback by posting, on the shared handler, a start of
 * OwnerLocationShareDialogActivity from the application context. The account info string is passed
 * as the accountInfo extra. Each call starts the activity again.
 */
package com.vivo.findphone;

import android.content.Intent;

import callback.OwnerCallback;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.ui.OwnerLocationShareDialogActivity;
import handler.HandlerHolder;

public class OwnerLocationShareLauncher implements OwnerCallback {

    @Override
    public void onOwnerLocationShare(String accountInfo) {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppUtils2.getInstance().getApplication(), OwnerLocationShareDialogActivity.class);
                intent.putExtra("accountInfo", accountInfo);
                intent.setFlags(268435456);
                AppUtils2.getInstance().getApplication().startActivity(intent);
            }
        });
    }
}
