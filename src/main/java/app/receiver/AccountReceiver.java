/*
 * Reacts to account broadcasts that change this device's location-sharing state. onReceive
 * dispatches on the action. A login stores the account openid and a logged-in flag in
 * FindPhoneSetting. An account removal runs handleAccountRemoved, which tells the server to stop
 * using this device and wipes the sharing tokens and stored sharing state. Both branches do their
 * sharing work only when the stored family-find authorization flag is true. On removal, the openid
 * saved at login is the fallback when the broadcast carries none.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;
import com.vivo.findphone.ShareLocationHelper;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

/**
 * 账户信息广播接收类 account broadcast receiver
 */
public class AccountReceiver implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo("AccountReceiverHelper", "onReceive action = " + action);
        if (action == null) {
            FindPhoneLog.logInfo("AccountReceiverHelper", "account remove action == null!");
            return;
        }

        // A removal is ignored entirely unless authorization is on, so the stored openid and the
        // logged-in flag survive in that case.
        if (action.equals("com.evmerel.account.action.ACCOUNT_REMOVED")) {
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false)) {
                FindPhoneLog.logInfo("AccountReceiverHelper", "received account remove broadcast, notice stop use current device!");
                handleAccountRemoved(intent);
            }
        } else if (action.equals("com.evmerel.account.action.LOGIN_SUCESS")) {
            String openid = VivoSystemAccount.getAccount();
            // Saved even when empty; handleAccountRemoved later reads this same setting as its
            // fallback openid.
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.ACCOUNT_OPENID", openid);
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.HAS_LOGIN_ACCOUNT_UP_TO_NOW", true);
            FindPhoneLog.logInfo("AccountReceiverHelper", "save openid, openid is null? " + TextUtils.isEmpty(openid));
            // The role check is skipped when authorization is off, but the openid and login flag
            // above are still stored.
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false)) {
                ShareLocationHelper.checkAccountRole();
            }
        }
    }

    public final void handleAccountRemoved(Intent intent) {
        // The broadcast's openid extra is preferred; an empty extra falls back to the openid
        // stored at login, which may itself be empty.
        String openid = IntentUtil.getStringExtra(intent, "openid", "");
        if (TextUtils.isEmpty(openid)) {
            openid = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.ACCOUNT_OPENID", "");
            FindPhoneLog.logInfo("AccountReceiverHelper", "openid from account is null, get openid from sp! sp openid is null? " + TextUtils.isEmpty(openid));
        }

        // The stop notice is sent before the stored openid is cleared further down, since the
        // fallback above reads that same setting.
        ShareLocationNetRequest.noticeStopUseDevice(openid);
        BluetoothManager.clearShareLocationSysToken();
        BluetoothManager.clearShareLocationKeyToken();
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.RECEIVE_OTHER_SHARE_STATUS", 1);
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", "");
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", "");
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.ACCOUNT_OPENID", "");
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.HAS_LOGIN_ACCOUNT_UP_TO_NOW", false);
    }
}
