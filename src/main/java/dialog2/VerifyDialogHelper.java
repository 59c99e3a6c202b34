/*
 * Runs the account-password check that gates switching find-phone off. startVerify stores the
 * ResultCallback and, if the account service version is at least 4020, opens the account password
 * dialog and registers verifyListener. The listener removes itself on the first result and moves
 * the work onto the HandlerHolder handler. There it parses the JSON reply and either closes
 * find-phone through the switch handler or calls its onFinished. Finally it reports switchState to
 * the stored callback.
 */
package dialog2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.vivo.findphone.FindPhoneSwitchHandler;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import app.log.FindPhoneLog;
import handler.HandlerHolder;

import org.json.JSONObject;

/**
 * 账密确认流程：
 * 1. 获取当前账号版本号；
 * 2. 判断版本号是否达到设定值；
 * 3. 版本满足时显示账密确认对话框；
 * 4. 获取账密校验结果；
 * 5. 根据返回值处理；关闭查找手机；
 */
public class VerifyDialogHelper {
    private static final String TAG = "VerifyDialogHelper";

    private final Context context;
    private final FindPhoneSwitchHandler switchHandler;
    /**
     * Not final because registerVerifyListener fills it again when it is null.
     */
    private BBKAccountManager accountManager;
    //关闭查找手机状态 1：关闭成功 0：未关闭
    private int switchState = 0;
    private ResultCallback resultCallback;

    public VerifyDialogHelper(Context context, FindPhoneSwitchHandler handler) {
        this.context = context;
        this.switchHandler = handler;
        this.accountManager = BBKAccountManager.getInstance();
    }

    /**
     * Handles one result only: the first step unregisters it, so another verification needs
     * startVerify again.
     */
    private final OnPasswordInfoVerifyListener verifyListener = new OnPasswordInfoVerifyListener() {
        @Override
        public void onPasswordInfoVerifyResult(final String data) {
            FindPhoneLog.logInfo(TAG, "NewDialogVerifyListener onPasswordInfoVerifyResult data : " + data);

            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (accountManager != null) {
                            accountManager.unRegistOnPasswordInfoVerifyListener(verifyListener);
                        }
                    } catch (Exception ex) {
                        FindPhoneLog.logDebug(TAG, "unRegistBBKAccountsUpdateListener new dialog exception: " + ex);

                    }

                    // An empty reply ends here without calling resultCallback, so the caller gets
                    // no result.
                    if (TextUtils.isEmpty(data)) {
                        FindPhoneLog.logInfo(TAG, "onAccountsPwdValidityInfo data is null");
                        return;
                    }

                    try {
                        JSONObject response = new JSONObject(data);
                        // getString throws when "stat" or "msg" is missing; the catch below then
                        // logs it without calling resultCallback.
                        String resultCode = response.getString("stat");
                        String respMsg = response.getString("msg");
                        FindPhoneLog.logInfo(TAG, "respCode : " + resultCode + ", respMsg : " + respMsg);
                        // A stat of "-1" closes find-phone, clears the stored SMS-tips flag and
                        // sets switchState to 1, while "0" calls onFinished and sets 0. Any other
                        // stat leaves switchState as an earlier result set it and still reports
                        // that value.
                        if ("-1".equals(resultCode)) {
                            if (switchHandler != null) {
                                switchHandler.closeFindPhone();
                                FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false);
                                switchState = 1;
                            } else {
                                FindPhoneLog.logInfo(TAG, "mFindPhoneSwitchHandler == null");
                            }

                        } else if ("0".equals(resultCode)) {
                            if (switchHandler != null) {
                                switchHandler.onFinished();
                            }

                            switchState = 0;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(switchState);
                        }

                    } catch (Exception e) {
                        FindPhoneLog.logError(TAG, e.getMessage());
                    }
                }
            });
        }
    };

    // 判断是否高于设定值
    private boolean isAccountVersionOver4020() {
        // Any failure while reading the version counts as below the threshold; for example, 4020
        // gives true and 4019 gives false.
        boolean isOver = false;
        try {
            int version = accountManager.getVersion();
            if (version >= 4020) {
                isOver = true;
            }
            FindPhoneLog.logInfo(TAG, "isAccountVersionOver4020 isOver : " + isOver + ", version : " + version);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "isAccountVersionOver4020 e : " + e);
        }
        return isOver;
    }

    private void showNewAccountDialog() {
        try {
            // The hint string is formatted with the current user id.
            final String title = context.getString(R.string.vivo_account_verify);
            final String hint = context.getString(R.string.please_input_password, VivoSystemAccount.getUserId());
            // context must be an Activity for this cast. Any exception, including a failed cast,
            // is caught below, and then the listener is not registered.
            accountManager.verifyPasswordInfo((Activity)context, "findphone_homepage", 0, false, title, hint, "");
            registerVerifyListener();
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "showNewAccountDialog e : " + e);
        }
    }

    /**
     * 展示密码验证弹窗
     *
     * @param callback 结果回调
     */
    public void startVerify(ResultCallback callback){
        resultCallback = callback;
        // Below version 4020 nothing is shown and resultCallback is never called.
        if (isAccountVersionOver4020()) {
            // vivo账户新版验证密码弹窗
            showNewAccountDialog();
        }
    }

    /**
     * Looks the account manager up again if the field is null before registering.
     */
    public void registerVerifyListener() {
        if (accountManager == null) {
            accountManager = BBKAccountManager.getInstance();
        }
        accountManager.registeOnPasswordInfoVerifyListener(verifyListener);
    }

}
