/*
 * Transparent routing activity that sends an incoming intent to the right screen and then
 * finishes. It first redirects to the home page when device policy disables the feature, then
 * records the source id in JumpHandleUtil, lets the earbud bridge handle device types "18" and
 * "21", and chooses a target from the authorization and welcome flags. With both flags set it goes
 * to a wearable, group B device, JumpHandleUtil's own target or the home page; otherwise to the
 * welcome page when Bluetooth authorisation exists, else to the authorization page. The same
 * intent is forwarded with only its component changed, so the caller's extras reach the target.
 */
package com.vivo.findphone;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.log.FindPhoneLog;
import app.report.Reporter;
import tws.bridge.TwsManager;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.ui.AuthorizationActivity;
import com.vivo.findphone.ui.HomePageActivity;
import com.vivo.findphone.ui.WelcomeActivity;

public class PushActivity extends FragmentActivity {

    private static final String TAG = "PushActivity";

    /**
     * Returns true after starting the home page; the caller must then finish.
     */
    public final boolean redirectIfDisabled(Intent intent) {
        if (!DevicePolicyChecker.getInstance().isEnabled()) {
            intent.setComponent(new ComponentName(this, HomePageActivity.class));
            startActivity(intent);
            return true;
        }
        return false;
    }

    public final void readSourceId(Intent intent) {
        int sourceId = 0;
        try {
            // A failed read leaves sourceId at 0, which is still passed on to JumpHandleUtil.
            sourceId = IntentUtil.getIntExtra(intent, "source_id", 0);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        JumpHandleUtil.setDeviceTypeFromCode(sourceId);
        FindPhoneLog.logInfo(TAG, "source id is " + sourceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FindPhoneLog.logInfo(TAG, "onCreate!");

        // Transparent background so nothing visible appears before the activity finishes.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Intent intent = getIntent();
        if (null == intent) {
            // An empty intent keeps the later extras reads and forwarding free of null checks.
            intent = new Intent();
        }
        if (this instanceof OffLineSuggestionActivity || this instanceof OnLineSuggestionActivity) {
            intent.putExtra(":settings:fragment_args_key", "fp_find_network");
            // Set before readSourceId, so these subclasses always record source 118 whatever the
            // caller passed.
            intent.putExtra("source_id", 118);
        }
        if (redirectIfDisabled(intent)) {
            finish();
            return;
        }

        readSourceId(intent);

        FindPhoneLog.logInfo(TAG, "action: " + intent.getAction());
        FindPhoneLog.logDebug(TAG, "sourcePath: " + JumpHandleUtil.getDeviceType());

        if (BluetoothManager.isAuthorized()) {
            TwsManager.getInstance().getEarbudFeature().refresh();
        }
        // getDeviceType reflects the source id set by readSourceId just above.
        if (TextUtils.equals(JumpHandleUtil.getDeviceType(), "18")
                || TextUtils.equals(JumpHandleUtil.getDeviceType(), "21")) {
            TwsManager.getInstance().getEarbudFeature().handleIntent(intent);
        }

        boolean authorized = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY",
                false);
        boolean welcomePageShown = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY",
                false);

        if (authorized && welcomePageShown) {
            // Needs an earphone or watch type, the IoT authorization flag and the feature opened;
            // otherwise the later checks run.
            if (JumpHandleUtil.isEarphoneOrWatchType()
                    && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY",
                    false)
                    && FindPhoneSetting.getInstance().isFindPhoneOpened()
            ) {
                String macAddress = IntentUtil.getStringExtra(intent, "macAddress", "");
                // Type "21" identifies the device by its deviceId extra, other types by
                // macAddress; a missing extra gives "".
                String id = TextUtils.equals(JumpHandleUtil.getDeviceType(), "21")
                        ? IntentUtil.getStringExtra(intent, "deviceId", "") : macAddress;
                JumpHandleUtil.jumpToWearable(this, intent, id);
                finish();
                return;
            }
            if (JumpHandleUtil.isDeviceTypeGroupB()
                    && FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                FindPhoneLog.logInfo(TAG, "jump to iphone page!");
                JumpHandleUtil.jumpToIphone(this, intent, IntentUtil.getStringExtra(intent, "deviceId", ""));
                finish();
                return;
            }
            // When JumpHandleUtil does not handle the intent, the home page is the fallback.
            if (!JumpHandleUtil.handleJumpIntent(this, intent)) {
                FindPhoneLog.logInfo(TAG, "jump to home page!");
                intent.setComponent(new ComponentName(this, HomePageActivity.class));
                startActivity(intent);
            }
        } else if (BluetoothManager.isAuthorized()) {
            // 跳转到欢迎页面
            FindPhoneLog.logInfo(TAG, "jump to welcome page!");
            intent.setComponent(new ComponentName(this, WelcomeActivity.class));
            startActivity(intent);
            Reporter.getInstance().reportWelcomeShow();
        } else {
            // 跳转到授权界面
            FindPhoneLog.logInfo(TAG, "jump to authorization page!");
            intent.setComponent(new ComponentName(this, AuthorizationActivity.class));
            if (this instanceof OffLineSuggestionActivity || this instanceof OnLineSuggestionActivity) {
                intent.putExtra(":settings:fragment_args_key", "fp_find_network");
            }
            startActivity(intent);
        }
        // Every branch that reaches here finishes this activity after starting its target.
        finish();
    }
}
