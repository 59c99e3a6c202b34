/*
 * Runs the account checks that must pass before the find-phone switch opens, and reports the
 * outcome to a FindPhoneSwitchHandler through openFindPhone or onFinished. openFindPhone starts a
 * login when no account is signed in; otherwise it fetches account info, then the user role, and
 * opens the feature unless the account has role "2" with no bound phone. Login results come back
 * through the update and change listeners, which re-run the check after a one-second debounce, and
 * info codes 20002 or 441 lead to a password verification whose listener re-checks when it passes.
 * All listeners are registered on the shared account manager singleton, so release() must be
 * called to remove them.
 */
package com.vivo.findphone;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.OnAccountsChangeListener;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.vivo.findphone.R;
import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;
import app.report.Reporter;
import handler.HandlerHolder;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.ToastUtil;

import org.json.JSONObject;

public class AccountVerifyHandler implements OnAccountsUpdateListener {
    private static final String TAG = "AccountVerifyHandler";

    /**
     * Receives the end of each flow: openFindPhone when the account may open the feature,
     * onFinished when login is cancelled or a check fails.
     */
    public final FindPhoneSwitchHandler callback;

    public Activity activity;

    public Application application;

    /**
     * Bound to the main looper in the constructor, so every debounced checkRunnable runs on the UI
     * thread; the debounce clears all pending posts on it.
     */
    public Handler handler;

    public BBKAccountManager accountManager;

    /**
     * Handle from the latest getAccountInfoForResult call; it is unregistered when that result
     * arrives or in release().
     */
    public UnRegisterble infoRequestHandle;

    public OnAccountInfoResultListener accountInfoListener;

    /**
     * Re-check run after a login; unlike openFindPhone, success goes straight to
     * callback.openFindPhone without the role check.
     */
    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccount(new AccountVerifyHandler.VerifyCallback() {
                @Override
                public void onSuccess() {
                    callback.openFindPhone();
                }

                @Override
                public void onFailure() {
                    callback.onFinished();
                }
            });
            FindPhoneLog.logDebug(TAG, "runnable check");
        }
    };

    public final OnBBKAccountsUpdateListener accountsUpdateListener = new OnBBKAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            FindPhoneLog.logInfo(TAG, "bbk account updated!");
            // Dropping any pending check before posting a new one folds a burst of updates into
            // one check, e.g. events at 0 ms and 400 ms give a single check at 1400 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(checkRunnable, 1000);
        }
    };

    public final OnAccountsChangeListener accountsChangeListener = new OnAccountsChangeListener() {
        @Override
        public void onAccountsChanged(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int stat = obj.optInt("stat");
                // Only stat 0 and -3 end the flow here; any other stat, or a response that fails
                // to parse, is ignored and the update listener drives the next step.
                if (stat == 0 || stat == -3) {
                    //login cancel or skip
                    FindPhoneLog.logDebug(TAG, "account login cancel or skip");
                    if (null != callback) {
                        callback.onFinished();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    public final OnPasswordInfoVerifyListener passwordVerifyListener = new OnPasswordInfoVerifyListener() {
        @Override
        public void onPasswordInfoVerifyResult(final String result) {
            // The result is handled on the HandlerHolder handler rather than on the thread that
            // delivered it.
            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FindPhoneLog.logInfo(TAG, "onPasswordInfoVerifyResult: " + result);
                    // Unregistering first makes each verifyPasswordInfo request handled once;
                    // verifyPassword registers again before the next request.
                    accountManager.unRegistOnPasswordInfoVerifyListener(passwordVerifyListener);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("stat");
                        // stat "-1" counts as a passed verification and the account check runs
                        // again; the report uses event "20002" with result "0" for pass and "1"
                        // otherwise. If "stat" is missing, getString throws and only the error is
                        // logged, so callback hears nothing.
                        if ("-1".equals(code)) {
                            checkAccount(new VerifyCallback() {
                                @Override
                                public void onSuccess() {
                                    callback.openFindPhone();
                                }

                                @Override
                                public void onFailure() {
                                    callback.onFinished();
                                }
                            });
                            Reporter.getInstance().reportStatusSourceResult("20002", callback.getSource(), "0");
                        } else {
                            callback.onFinished();
                            Reporter.getInstance().reportStatusSourceResult("20002", callback.getSource(), "1");
                        }
                    } catch (Exception e) {
                        FindPhoneLog.logError(TAG, e.getMessage());
                    }
                }
            });
        }
    };

    public AccountVerifyHandler(Activity activity, FindPhoneSwitchHandler callback) {
        this.application = AppUtils2.getInstance().getApplication();
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        accountManager = BBKAccountManager.getInstance();
        this.callback = callback;
    }

    /**
     * Entry point. With no signed-in account it only starts login and returns, and the rest
     * continues from the listeners; with an account it checks account info and then the role.
     */
    public void openFindPhone() {
        boolean accountStatus = AccountUtil.isLoggedIn();
        FindPhoneLog.logInfo(TAG, "open find phone! account is login: " + accountStatus);
        if (!accountStatus) {
            addNewAccount();
            return;
        }
        checkAccount(new AccountVerifyHandler.VerifyCallback() {
            @Override
            public void onSuccess() {
                FindPhoneLog.logInfo(TAG, "doOpenFindPhone check account suc.");
                checkAccountRole();
            }

            @Override
            public void onFailure() {
                FindPhoneLog.logInfo(TAG, "doOpenFindPhone check account fail.");
                callback.onFinished();
            }
        });
    }

    public void addNewAccount() {
        FindPhoneLog.logInfo(TAG, "addNewAccount ");
        // The listeners are registered after login starts and removed again in checkAccountInfo
        // once an account is present.
        accountManager.accountLogin("com.vivo.findphone", "findphone_mainpage", "2", activity);
        accountManager.registBBKAccountsUpdateListener(accountsUpdateListener);
        accountManager.registeOnAccountsChangeListeners(accountsChangeListener);
        // The not-logged-in toast is posted 300 ms later on the shared HandlerHolder handler.
        HandlerHolder.getInstance().getHandler().postDelayed(
                new Runnable() {
                    public void run() {
                        ToastUtil.showToast(R.string.fp_not_login_toast_revision);
                    }
                },
                300
        );
    }

    /**
     * Each call replaces accountInfoListener and infoRequestHandle, so only the latest request can
     * be unregistered by the listener or release().
     */
    public final void checkAccountInfoWithoutEmail(final VerifyCallback verifyCallback) {
        FindPhoneLog.logInfo(TAG, "check account info without email");
        accountInfoListener = new OnAccountInfoResultListener() {
            @Override
            public void onAccountInfoResult(String response) {
                // One-shot request: the listener removes itself on the first result.
                if (null != infoRequestHandle) {
                    infoRequestHandle.unregisterListener();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String respcode = jsonObject.optString("stat");
                    FindPhoneLog.logInfo(TAG, "respcode is " + respcode);
                    // An empty or missing "stat" means success, e.g. a response of {} gives
                    // optString "" and onSuccess.
                    if (TextUtils.isEmpty(respcode)) {
                        if (null != verifyCallback) {
                            verifyCallback.onSuccess();
                        }
                    } else if ("20002".equalsIgnoreCase(respcode) || "441".equalsIgnoreCase(respcode)) {
                        // verifyCallback is not called on this path; the outcome reaches callback
                        // later, through passwordVerifyListener.
                        verifyPassword();
                    } else if ("13".equalsIgnoreCase(respcode)) {
                        ToastUtil.showToast(R.string.novalid_netconnect);
                        // Code "13" shows the network toast and reports it with result "1" before
                        // failing; any other code only shows the generic toast and fails.
                        Reporter.getInstance().reportStatusSourceResult(respcode, callback.getSource(), "1");
                        if (null != verifyCallback) {
                            verifyCallback.onFailure();
                        }
                    } else {
                        ToastUtil.showToast(R.string.user_info_get_failed);
                        if (null != verifyCallback) {
                            verifyCallback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    // A response that does not parse is treated the same as an unknown code.
                    FindPhoneLog.logErrorWithThrowable(TAG, "checkAccountInfoWithoutEmail e : ", e);
                    ToastUtil.showToast(R.string.user_info_get_failed);
                    if (null != verifyCallback) {
                        verifyCallback.onFailure();
                    }
                }
            }
        };
        infoRequestHandle = accountManager.getAccountInfoForResult(false, null,
                accountInfoListener);
    }

    /**
     * Acts only when an account is signed in; otherwise neither verifyCallback method is called.
     * The login listeners are removed first because login is already done.
     */
    public final void checkAccountInfo(VerifyCallback verifyCallback) {
        boolean accountStatus = AccountUtil.isLoggedIn();
        FindPhoneLog.logInfo(TAG, "checkAccountInfo: isLogin " + accountStatus);
        if (accountStatus) {
            accountManager.unRegistBBKAccountsUpdateListener(accountsUpdateListener);
            accountManager.unRegistOnAccountsChangeListeners(accountsChangeListener);
            checkAccountInfoWithoutEmail(verifyCallback);
        }
    }

    public final void checkAccountRole() {
        FindPhoneLog.logInfo(TAG, "start check AccountRole!");
        final String sc = "1";
        BBKAccountManager.getInstance().getUserInfo(sc, "01234567890123456789012345678901", 2, 2, new OnUserInfoReceiveListener() {
            @Override
            public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
                FindPhoneLog.logInfo(TAG, "accountSDKRspCode: " + accountSDKRspCode);
                if (accountSDKRspCode.isSuccess() && null != bundle) {
                    String accountRole = bundle.getString("accountRole");
                    String encryptPhoneNum = bundle.getString("encryptPhonenum");
                    FindPhoneLog.logInfo(TAG, "accountRole: " + accountRole + " encryptPhoneNum: " + encryptPhoneNum);
                    // Only role "2" with an empty encryptPhonenum goes to the bind-phone dialog;
                    // every other successful response, including one with no role, opens the
                    // feature.
                    if (!TextUtils.isEmpty(accountRole) && TextUtils.equals("2", accountRole) && TextUtils.isEmpty(encryptPhoneNum)) {
                        FindPhoneLog.logInfo(TAG, "children account and no phone , go bind phone!");
                        showBindPhoneDialog();
                    } else {
                        FindPhoneLog.logInfo(TAG, "normal account, open FindPhone!");
                        callback.openFindPhone();
                    }
                } else if (accountSDKRspCode.isTokenInvalid()) {
                    FindPhoneLog.logInfo(TAG, "account token failure");
                    callback.onFinished();
                } else {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Same one-second debounce as accountsUpdateListener; both post the shared checkRunnable, so
     * an update from either source cancels the other's pending check.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        FindPhoneLog.logInfo(TAG, "account updated!");
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(checkRunnable, 1000);
    }

    public void checkAccount(VerifyCallback verifyCallback) {
        checkAccountInfo(verifyCallback);
    }

    public interface VerifyCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Removes every listener this class may have registered on the singleton account manager; call
     * it when the owner is torn down.
     */
    public void release() {
        if (null != infoRequestHandle) {
            infoRequestHandle.unregisterListener();
        }
        accountManager.unRegistOnPasswordInfoVerifyListener(passwordVerifyListener);
        accountManager.unRegistBBKAccountsUpdateListener(accountsUpdateListener);
        accountManager.unRegistOnAccountsChangeListeners(accountsChangeListener);
    }

    public final void showBindPhoneDialog() {
        // If the activity is missing, finishing or destroyed, no dialog is shown and callback is
        // not told.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        new AlertDialogBuilder2(activity, -2)
                .setTitle(R.string.fp_bind_phone_dialog_title)
                .setMessage(R.string.fp_bind_phone_dialog_message)
                .setPositiveButton(R.string.fp_bind_phone_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts phone binding; no callback fires from this button, so the flow
                        // continues only through later events.
                        BBKAccountManager.getInstance().accountBindPhone(1, "", activity);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the cancel button and a back-press cancel end the flow with
                        // onFinished.
                        if (null != callback) {
                            callback.onFinished();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != callback) {
                            callback.onFinished();
                        }
                    }
                }).create().show();
    }

    public final void verifyPassword() {
        // Only runs with a live activity; otherwise nothing is requested and the flow stops
        // silently. The listener is registered before the request so the result is not missed.
        if (null != activity && activity instanceof Activity
                && !activity.isFinishing()) {
            accountManager.registeOnPasswordInfoVerifyListener(passwordVerifyListener);
            accountManager.verifyPasswordInfo(1,
                    AppUtils2.getInstance().getApplication().getPackageName(), activity, "");
        }
    }
}
