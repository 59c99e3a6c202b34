/*
 * Drives a single "bind email" row through a multi-step flow against BBKAccountManager and
 * external account screens. A tap requests the account's retrieved info on a worker thread, and
 * the answer is handled on the HandlerHolder handler. Depending on its stat, the screen closes
 * with RESULT_OK, shows a toast, or opens the external verify screen and then the bind-email
 * screen. For stat 20002 it instead runs an in-process password check, whose -1 result retries the
 * request. retrieveState and pendingRequestCode gate these later steps, so each step is accepted
 * only after the one before it.
 */
package com.vivo.findphone.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnRetrievedInfoListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.vivo.findphone.R;
import app.device.ThreadPools;
import handler.HandlerHolder;
import com.vivo.findphone.ui.widget.HeaderView;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.ic.VLog;

import org.json.JSONObject;

/**
 * Also listens for password-verification results from BBKAccountManager, but registers for them
 * only in the stat 20002 branch.
 */
public class AddAccountInfoActivity extends BaseTitleCollectActivity implements View.OnClickListener,
        OnPasswordInfoVerifyListener {
    private static final String TAG = "AddAccountInfoActivity";

    private final Application application = AppUtils2.getInstance().getApplication();
    private Context context;
    private BBKAccountManager accountManager;
    private RelativeLayout bindEmailLayout;
    private static final String BIND_EMAIL_CLASS = "com.evmerel.account.activity.BindEmailActivity";

    /**
     * Request code for the external bind-email screen; a RESULT_OK from it closes this screen with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_BIND_EMAIL = 4;
    /**
     * Request code for the external verify screen; its success is answered in onActivityResult by
     * opening the bind-email screen.
     */
    private static final int PASSWORD_VERIFY = 6;

    /**
     * 用来保存阻塞"绑定邮件"按钮的状态信息
     **/
    private int retrieveState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_account_info;
    }

    @Override
    protected int getTitleResId() {
        return R.string.complete_information;
    }

    @Override
    protected void initTitleBar() {
        // Replaces the base title setup entirely without calling super. The top_layout status-bar
        // padding and white title from BaseTitleActivity are therefore not applied; this screen
        // uses a white status bar and a black title instead.
        setStatusBarColor(this, getResources().getColor(R.color.color_white));
        final HeaderView header = (HeaderView) findViewById(R.id.title_bar);
        header.setBackgroundResource(android.R.color.transparent);
        header.setTitle(R.string.complete_information);
        header.setTitleColor(Color.BLACK);
        header.setLeftButtonBackground(R.drawable.fp_title_back_black_night);
        header.setLeftButtonVisibility(View.VISIBLE);
        header.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountInfoActivity.this.finish();
            }
        });
        header.getLeftButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the back button to 30% opacity while pressed and restores it on release.
                // Returning false lets the click listener still receive the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    header.getLeftButton().setAlpha(0.3F);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    header.getLeftButton().setAlpha(1.0F);
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        context = this;
        // The account manager is fetched once here and used by every later step.
        accountManager = BBKAccountManager.getInstance(context);

        bindEmailLayout = (RelativeLayout) findViewById(R.id.bind_email_layout);
        bindEmailLayout.setOnClickListener(this);
    }

    private void startAccountVerify() {
        VLog.i(TAG, "setBindEmail");
        Intent intent = new Intent();
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
        try {
            // The verify screen answers with PASSWORD_VERIFY. The pending code of 2 is set only
            // after a successful launch, and onActivityResult checks it before opening the
            // bind-email screen; a launch that throws leaves it unset.
            this.startActivityForResult(intent, PASSWORD_VERIFY);
            overridePendingTransition(0, 0);
            pendingRequestCode = 2;
        } catch (Exception e) {
            VLog.e(TAG, "startActivity error: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        VLog.d(TAG, "onActivityResult requestCode:" + requestCode);
        // Unknown request codes are only logged.
        switch (requestCode) {
            case REQUEST_CODE_BIND_EMAIL:
                VLog.d(TAG, "REQUEST_CODE_BIND_EMAIL, resultCode=" + resultCode);
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.user_info_bind_failed);
                }
                break;
            case PASSWORD_VERIFY:
                try {
                    // Opens the bind-email screen only after a successful verify started by
                    // startAccountVerify; a cancelled verify ends the flow with nothing shown.
                    if (resultCode == RESULT_OK && pendingRequestCode == 2) {
                        intent = new Intent();
                        intent.setClassName("com.evmerel.account", BIND_EMAIL_CLASS);
                        startActivityForResult(intent, REQUEST_CODE_BIND_EMAIL);
                    }
                } catch (Exception e) {

                    VLog.e(TAG, "startActivity error: " + e.getMessage());
                }
                break;
            default:
                VLog.e(TAG, "onActivityResult unknown requestCode");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_email_layout:
                requestRetrievedInfo();
                break;
        }
    }

    private void requestRetrievedInfo() {
        // Once onDestroy has nulled the listener, no new request starts. The retrieval runs on the
        // thread pool and stores its handle for later unregistration. The row stays disabled until
        // a result is handled, which blocks repeated taps meanwhile.
        if (retrievedInfoListener != null) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    VLog.d(TAG, "onBindEmailClick...");
                    retrievedInfoUnregisterable =
                            accountManager.getRetrievedInfo(retrievedInfoListener);
                }
            });
            setBindEmailEnabled(false);

        }
    }

    private void setBindEmailEnabled(boolean enabled) {
        bindEmailLayout.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from both account-manager callbacks and drops the retrieval listener, so
        // requestRetrievedInfo stops issuing requests.
        if (retrievedInfoUnregisterable != null) {
            retrievedInfoUnregisterable.unregisterListener();
        }

        accountManager.unRegistOnPasswordInfoVerifyListener(this);
        retrievedInfoListener = null;
    }

    private void handleRetrievedInfo(final int oldState, final String info) {
        // The row is re-enabled first, whatever the outcome, so a failed or unparsable result
        // never leaves it disabled.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                // Only a retrieveState of 2 lets a later password-verify result retry the request.
                retrieveState = oldState;
                VLog.i(TAG, "onRetrievedInfoResult : " + info);
                setBindEmailEnabled(true);
                try {
                    JSONObject json = new JSONObject(info);
                    // getString throws when stat is absent, which lands in the catch and shows the
                    // failure toast. msg is optional and reads as an empty string when missing.
                    String status = json.getString("stat");
                    String msg = json.optString("msg");
                    // For stat 34, a msg of true in any letter case closes the screen with
                    // RESULT_OK. Any other msg starts the external verify flow, because the only
                    // caller passes an oldState of 2.
                    if ("34".equals(status)) {
                        if ("true".equalsIgnoreCase(msg)) {
                            AddAccountInfoActivity.this.setResult(RESULT_OK);
                            AddAccountInfoActivity.this.finish();
                        } else if (oldState == 2) {
                            startAccountVerify();
                        }
                    } else if ("13".equals(status)) {
                        ToastUtil.showToast(R.string.novalid_netconnect);
                    } else if ("35".equals(status)) {
                        ToastUtil.showToast(R.string.user_info_get_failed);
                    } else if ("20002".equals(status)) {
                        accountManager.registeOnPasswordInfoVerifyListener(
                                AddAccountInfoActivity.this);
                        accountManager.verifyPasswordInfo(
                                1, AppUtils2.getInstance().getApplication().getPackageName(),
                                AddAccountInfoActivity.this, "");
                    } else {
                        ToastUtil.showToast(R.string.user_info_get_failed);
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "handleInfoResult e : ", e);
                    ToastUtil.showToast(R.string.user_info_get_failed);
                }
            }
        });
    }

    /**
     * Releases the stored registration before handling, then passes state 2 along with the raw
     * info string.
     */
    private OnRetrievedInfoListener retrievedInfoListener = new OnRetrievedInfoListener() {
        @Override
        public void onRetrievedInfoResult(String info) {
            // 解注册监听器
            if (retrievedInfoUnregisterable != null) {
                retrievedInfoUnregisterable.unregisterListener();
            }
            handleRetrievedInfo(2, info);
        }
    };

    /**
     * Handle returned by getRetrievedInfo on the pool thread; it is used to unregister in the
     * listener and in onDestroy.
     */
    UnRegisterble retrievedInfoUnregisterable;
    /**
     * Set to 2 only after the verify screen has launched, and checked when that screen's result
     * returns.
     */
    private int pendingRequestCode;

    /*
     * 密码验证回调
     */
    @Override
    public void onPasswordInfoVerifyResult(final String info) {
        // The listener is unregistered first, so it serves only this one verification. A stat of
        // -1 starts a fresh retrieval if an earlier result set retrieveState to 2. Any other stat,
        // or a parse error, ends here with only a log.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                VLog.i(TAG, "onPasswordInfoVerifyResult: " + info);

                try {
                    //解除注册监听器，并重新发起getRetrievedInfo流程
                    accountManager.unRegistOnPasswordInfoVerifyListener(AddAccountInfoActivity.this);
                    JSONObject json = new JSONObject(info);
                    String passwordStatus = json.getString("stat");
                    if ("-1".equals(passwordStatus)) {
                        if (retrieveState == 2) {
                            requestRetrievedInfo();
                        }
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "onPasswordInfoVerifyResult e ; ", e);
                }
            }
        });
    }
}
