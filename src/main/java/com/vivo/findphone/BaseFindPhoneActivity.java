/*
 * Base screen that turns the find-phone feature on and off through a switch and keeps the switch
 * in step with the stored setting in FindPhoneSetting. onCreate reads the launch extras and builds
 * the UI helper, permission manager and startup task; initTitleBar and initSwitch are not called
 * here and are left for subclasses. Switch changes go through CheckedChangeListener, which
 * compares each value with checkStateBefore, so an update equal to the known state starts no
 * request. While an open or close is in progress, the handler holds a single 90-second timeout.
 * Preference changes and open-state query results feed back into the switch and the bind email
 * dialog.
 */
package com.vivo.findphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.manager.FindPhoneUiHelper;
import com.vivo.findphone.manager.PermissionManager;
import com.vivo.findphone.net.request.BindEmailRequest;
import com.vivo.findphone.net.request.OpenStateRequest;
import com.vivo.findphone.receiver.ReceiverHelper;
import com.vivo.findphone.rights.LimitRightsChecker;
import com.vivo.findphone.ui.BaseActivity;
import com.vivo.findphone.ui.widget.DividerView;
import com.vivo.findphone.ui.widget.HeaderView;
import com.vivo.findphone.utils.AccountModeManager;
import com.vivo.findphone.utils.BindEmailHelper;
import com.vivo.findphone.utils.DeviceUtils;
import com.vivo.findphone.utils.EmailBindTask;
import com.vivo.findphone.baselibrary.utils.OverseaUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.utils.ScrollUtils;
import com.vivo.findphone.utils.StateQueryManager;
import com.vivo.findphone.utils.task.StartupTask;
import com.vivo.ic.NetUtils;
import com.vivo.ic.VLog;
import com.vivo.vivowidget.BbkMoveBoolButton;

public abstract class BaseFindPhoneActivity extends BaseActivity implements FindPhoneUiHelper.FindPhoneStateListener, SharedPreferences.OnSharedPreferenceChangeListener, ActivityCompat.OnRequestPermissionsResultCallback, StateQueryManager.BindStateListener, StateQueryManager.OpenStateListener {
    /**
     * Shared by all instances of this class and its subclasses, and incremented on every onCreate.
     */
    protected static int createCount;
    /**
     * The switch state last accepted as current; the change listener ignores any value equal to
     * it, and openFindPhoneIfAutoOpen does nothing while it is true.
     */
    protected boolean checkStateBefore;
    protected Context context;
    protected BbkMoveBoolButton findPhoneSwitch;
    protected HeaderView headerView;
    protected PermissionManager permissionManager;
    protected SharedPreferences preferences;
    // Runs when an open or close request has not finished in time
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A timeout that fires after the activity has started finishing does nothing further.
            if (BaseFindPhoneActivity.this.isFinishing()) {
                VLog.i("BaseFindPhoneActivity", "activity is finished");
                return;
            }
            BaseFindPhoneActivity.this.openFindPhoneIfAutoOpen();
            boolean isOpen = FindPhoneSetting.getInstance().isFindPhoneOpened();
            // onHandlingChanged gets the stored opened state only when the switch's a() returns
            // true.
            if (BaseFindPhoneActivity.this.findPhoneSwitch.a()) {
                BaseFindPhoneActivity.this.onHandlingChanged(isOpen);
            }
            VLog.i("BaseFindPhoneActivity", "open or close is timeout " + isOpen + " isLoading " + BaseFindPhoneActivity.this.findPhoneSwitch.a());
        }
    };
    private ScrollView mScrollView;
    protected String autoOpen;
    protected String comeFrom;
    /**
     * Carries only timeoutRunnable here; every post clears the handler first, so at most one
     * timeout is pending.
     */
    protected Handler handler = new Handler();
    protected int sourceId;
    protected StartupTask taskHelper;
    protected FindPhoneUiHelper uiHelper;

    private void openFindPhoneIfAutoOpen() {
        // Auto-open needs an auto_open extra of exactly "1" and checkStateBefore false; a null
        // extra returns before equals is called.
        if (this.autoOpen == null || !this.autoOpen.equals("1") || checkStateBefore) {
            return;
        }
        openFindPhone(true);
    }

    private void readIntentExtras() {
        try {
            // Missing extras leave sourceId at 0 and both strings null; if an exception is thrown,
            // it is logged and the fields keep whatever was read before it.
            this.sourceId = getIntent().getIntExtra("source_id", 0);
            this.comeFrom = getIntent().getStringExtra("come_from");
            this.autoOpen = getIntent().getStringExtra("auto_open");
        } catch (Exception e) {
            VLog.e("BaseFindPhoneActivity", "BaseFindPhoneActivity e : " + e);
        }
        VLog.i("BaseFindPhoneActivity", "sourceid is " + this.sourceId + "come_from is" + this.comeFrom);
    }

    private void syncFindPhoneState() {
        // While a request is in progress, the stored state has not flipped yet, so the switch is
        // set to the opposite of the stored state.
        if (this.uiHelper.isHandling()) {
            VLog.d("BaseFindPhoneActivity", "isStarting is " + this.uiHelper.isHandling());
            this.findPhoneSwitch.setChecked(!FindPhoneSetting.getInstance().isFindPhoneOpened());
            this.handler.removeCallbacksAndMessages(null);
            // 90000 ms is 90 seconds; clearing the handler first replaces any earlier timeout.
            this.handler.postDelayed(this.timeoutRunnable, 90000);
            // checkStateBefore ends up equal to the stored state, not to the switch: with stored
            // true, the switch is set false and checkStateBefore becomes true.
            this.checkStateBefore = !this.findPhoneSwitch.isChecked();
            return;
        }
        this.uiHelper.setHandling(false);
        // With no request in progress, the switch value applied by initSwitch becomes the baseline
        // before auto-open is tried.
        this.checkStateBefore = this.findPhoneSwitch.isChecked();
        VLog.d("BaseFindPhoneActivity", "mFindPhoneCheckStatePre is " + this.checkStateBefore);
        openFindPhoneIfAutoOpen();
    }

    @Override
    public void checkAndStart() {
        // Skipped once the activity is finishing or when DeviceUtils says the start check should
        // be skipped.
        if (!isFinishing() && !DeviceUtils.shouldSkipStartCheck()) {
            this.uiHelper.startCheck(this);
        }
    }

    protected void queryOpenStateIfNeeded() {
        // First branch: the bind state id is still 0, find-phone is on and a network is present;
        // the listener is registered before the request so the reply reaches this activity.
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0) == 0 && FindPhoneSetting.getInstance().isFindPhoneOpened() && !NetUtils.isConnectNull(this)) {
            StateQueryManager.getInstance().addBindStateListener((StateQueryManager.BindStateListener) this);
            new BindEmailRequest().request(null);
        } else if (BBKAccountManager.getInstance(this).isLogin() && !FindPhoneSetting.getInstance().isFindPhoneOpened() && !FindPhoneSetting.getInstance().hasQueriedOpenState() && !NetUtils.isConnectNull(this) && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false)) {
            VLog.d("BaseFindPhoneActivity", "query open state");
            StateQueryManager.getInstance().addOpenStateListener((StateQueryManager.OpenStateListener) this);
            new OpenStateRequest().request(null);
        }
        VLog.d("BaseFindPhoneActivity", "isLogin: " + BBKAccountManager.getInstance(this).isLogin() + "  isOpenFindPhone: " + FindPhoneSetting.getInstance().isFindPhoneOpened() + "  hasQueryedOpenState: " + FindPhoneSetting.getInstance().hasQueriedOpenState());
    }

    protected void initSwitch() {
        // Outside China registration the switch gets no listener and keeps its layout state.
        if (!OverseaUtils.isRegisteredInChina()) {
            VLog.i("BaseFindPhoneActivity", "oversea account init return");
            return;
        }
        this.findPhoneSwitch.setOnBBKCheckedChangeListener(new CheckedChangeListener());
        boolean isOpen = FindPhoneSetting.getInstance().isFindPhoneOpened();
        VLog.i("BaseFindPhoneActivity", "init isOpenFindPhone:" + isOpen);
        this.findPhoneSwitch.setChecked(isOpen);
        // This runs after the stored state is applied, so a host-user value of -1 overrides it;
        // syncFindPhoneState runs last and sets the baseline.
        updateForHostUser(this.findPhoneSwitch);
        syncFindPhoneState();
    }

    protected void initTitleBar() {
        this.mScrollView = (ScrollView) findViewById(R.id.container_scroll);
        ScrollUtils.setupScrollView(this.mScrollView);
        this.headerView = (HeaderView) findViewById(R.id.title_bar);
        this.headerView.setBackgroundResource(android.R.color.transparent);
        this.headerView.setTitle(R.string.fp_app_name_find);
        // -16777216 is 0xFF000000, opaque black; visibility 0 is View.VISIBLE.
        this.headerView.setTitleColor(-16777216);
        this.headerView.setLeftButtonBackground(R.drawable.fp_title_back_black_night);
        this.headerView.setLeftButtonVisibility(0);
        this.headerView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFindPhoneActivity.this.finish();
            }
        });
        ((DividerView) this.headerView.findViewById(R.id.head_divider)).setScrollView(this.mScrollView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The UI helper gets every result first; request code 1 also resets its state whatever the
        // result code.
        this.uiHelper.onActivityResult(requestCode, resultCode, data);
        VLog.d("BaseFindPhoneActivity", "onActivityResult requestCode:" + requestCode + "resultcode :" + resultCode);
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK; any other result code still reaches resetState.
            if (resultCode == -1) {
                VLog.d("BaseFindPhoneActivity", "bind phone success!");
            }
            this.uiHelper.resetState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createCount++;
        super.onCreate(savedInstanceState);
        BaseActivity.applyStatusBarStyle(this);
        BaseActivity.setStatusBarColor(this, getResources().getColor(R.color.color_white));
        // Extras are read first, so sourceId, comeFrom and autoOpen are set before the helpers and
        // the startup task run.
        readIntentExtras();
        this.context = this;
        this.uiHelper = new FindPhoneUiHelper(this, this);
        this.preferences = FindPhoneSetting.getInstance().getPreferences();
        // Paired with the unregister in onDestroy.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        this.permissionManager = new PermissionManager(this);
        // The startup task gets the helper and the permission manager, so both must exist before
        // execute(1).
        this.taskHelper = new StartupTask(this, this.uiHelper, this.permissionManager);
        AccountModeManager.update();
        this.taskHelper.execute(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Drops any pending timeout so timeoutRunnable cannot run after destruction.
        this.handler.removeCallbacksAndMessages(null);
        this.uiHelper.release();
        StateQueryManager.getInstance().removeBindStateListener((StateQueryManager.BindStateListener) this);
        StateQueryManager.getInstance().removeOpenStateListener((StateQueryManager.OpenStateListener) this);
    }

    @Override
    public void onHandlingChanged(boolean isOpenFindPhone) {
        // The bind email dialog is shown only when the device supports it and the new state is on;
        // turning off does nothing here.
        if (DeviceUtils.isBindEmailSupported() && isOpenFindPhone) {
            BindEmailHelper.getInstance().showBindEmailDialog(this.context, new ReceiverHelper.BindEmailCallback() {
                @Override
                public void onResult(int status) {
                    // Status 1 sets the notice count to Integer.MAX_VALUE; status 0 starts an
                    // EmailBindTask and sets the count to 1; any other status is only logged.
                    if (status == 1) {
                        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", Integer.MAX_VALUE);
                    } else if (status == 0) {
                        new EmailBindTask(1).execute();
                        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", 1);
                        VLog.d("BaseFindPhoneActivity", "bind email count is " + 1);
                    } else {
                        VLog.d("BaseFindPhoneActivity", "unknown problem");
                    }
                }
            });
        }
    }

    @Override
    public void onFindPhoneChanged() {
        // Marks a request as in progress and restarts the 90-second timeout, replacing any earlier
        // one.
        this.uiHelper.setHandling(true);
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.timeoutRunnable, 90000);
    }

    @Override
    public void onOpenStateQueried(CheckStateData checkStateData) {
        VLog.d("BaseFindPhoneActivity", "onQueryReturn...checkStateData: " + checkStateData);
        // A null result or a closed state leaves everything unchanged, and an open state is
        // ignored outside China registration.
        if (checkStateData != null && checkStateData.isOpened() && OverseaUtils.isRegisteredInChina()) {
            this.findPhoneSwitch.setChecked(true);
            FindPhoneSetting.getInstance().setFindPhoneOpened(true);
            // From now on, the change listener ignores callbacks that report true.
            this.checkStateBefore = true;
        }
        StateQueryManager.getInstance().removeBindStateListener((StateQueryManager.BindStateListener) this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VLog.d("BaseFindPhoneActivity", "onResume ");
        // When isLimitRights returns false, the switch is forced off, the rights check runs and
        // the account checks below are skipped.
        if (!RightsManager.getInstance().isLimitRights()) {
            VLog.i("BaseFindPhoneActivity", "isLimitRights is false ");
            this.findPhoneSwitch.setChecked(false);
            new LimitRightsChecker(this).check();
            return;
        }
        if (!BBKAccountManager.getInstance(this).isLogin()) {
            Bundle account = BBKAccountManager.getInstance(this).getRecoveryAccount();
            // Logged out with a null or empty recovery account means the switch is forced off;
            // otherwise toVivoAccount is called with this activity.
            if (account == null || account.isEmpty()) {
                this.findPhoneSwitch.setChecked(false);
            } else {
                BBKAccountManager.getInstance(this).toVivoAccount(this);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        VLog.d("BaseFindPhoneActivity", "key " + key);
        // Only the checkbox-state key reacts; the value passed on is read from the separate
        // checkbox key and defaults to false.
        if ("com.vivo.findphone.spkey.ACTION_CHECKBOX_STATE".equals(key)) {
            onHandlingChanged(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_KEY", false));
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false)) {
                onSourceIdChanged(this.sourceId);
            }
        }
    }

    /**
     * Empty hook for subclasses; it gets sourceId after a user switch-on, and on checkbox-state
     * changes once the SMS tips flag is set.
     */
    protected void onSourceIdChanged(int sourceId) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        VLog.d("BaseFindPhoneActivity", "onStart ");
    }

    private void openFindPhone(boolean isOpen) {
        VLog.d("BaseFindPhoneActivity", "openFindPhone " + isOpen);
        // Registered before the request so that a bind state result reaches this activity;
        // onDestroy removes it.
        StateQueryManager.getInstance().addBindStateListener((StateQueryManager.BindStateListener) this);
        this.uiHelper.doOpenFindPhone("base", isOpen);
    }

    private void updateForHostUser(BbkMoveBoolButton switchButton) {
        // A host-user value of -1 locks the switch off; when the layout has findphone_web_address,
        // its text is also replaced.
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.isHostUser", 0) == -1) {
            switchButton.setChecked(false);
            switchButton.setEnabled(false);
            TextView tv = (TextView) findViewById(R.id.findphone_web_address);
            if (tv != null) {
                tv.setText(R.string.fp_set_main_user);
            }
        }
    }

    private void openFindPhoneWithPermissions(final boolean isOpen) {
        // A null permission manager counts as nothing to request.
        if (this.permissionManager == null || !this.permissionManager.needRequest()) {
            openFindPhone(isOpen);
        } else {
            this.permissionManager.requestPermissions(new PermissionManager.PermissionCallback() {
                @Override
                public void onSomeDenied(String[] deniedPermissions) {
                    // Any denial turns the switch back off, and no request is sent.
                    BaseFindPhoneActivity.this.findPhoneSwitch.setChecked(false);
                    VLog.i("BaseFindPhoneActivity", "denySomePermission, do not open findphone");
                }

                @Override
                public void onAllGranted() {
                    VLog.i("BaseFindPhoneActivity", "grantAllPermission");
                    BaseFindPhoneActivity.this.openFindPhone(isOpen);
                }
            });
        }
    }

    private class CheckedChangeListener implements BbkMoveBoolButton.f {
        @Override
        public void a(BbkMoveBoolButton buttonView, boolean isChecked) {
            // A value equal to the known baseline is a no-op, so a setChecked that matches it
            // starts nothing.
            if (BaseFindPhoneActivity.this.checkStateBefore == isChecked) {
                VLog.d("BaseFindPhoneActivity", "find phone checkbox no change");
                return;
            }
            VLog.i("BaseFindPhoneActivity", "find phone onCheckedChanged : " + isChecked);
            // Any real change sets the SMS tips flag, which queryOpenStateIfNeeded and
            // onSharedPreferenceChanged both check.
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", true);
            // Turning on may wait for permissions first; turning off calls openFindPhone with
            // false at once.
            if (isChecked) {
                BaseFindPhoneActivity.this.openFindPhoneWithPermissions(isChecked);
            } else {
                BaseFindPhoneActivity.this.openFindPhone(isChecked);
            }
            // This check runs right after the request starts, before any permission result
            // arrives.
            if (buttonView.isChecked()) {
                BaseFindPhoneActivity.this.onSourceIdChanged(BaseFindPhoneActivity.this.sourceId);
            }
        }
    }
}
