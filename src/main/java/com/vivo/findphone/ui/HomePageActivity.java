/*
 * Runs the phone-finding home screen. It binds a column of switch rows (main switch, network find,
 * final location, SMS find, desktop shortcut) and link rows, seeds their state from
 * FindPhoneSetting and TwsManager, and routes taps either to HomePagePresenter or to listeners
 * that write settings directly. The presenter reports back through the FindPhoneCallback and
 * DeviceRecord methods implemented here, such as onResult, handleProcessState, queryReturn and the
 * find-network callbacks. onSharedPreferenceChanged keeps the switches in step with stored values.
 * The dependent rows read the main switch while they are set up, so it is initialised first. A
 * static provider feeds system settings search with keys that initHighLight later matches to
 * highlight a row.
 */
package com.vivo.findphone.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.ConnectionState;
import callback.DeviceRecord;
import presenter.PresenterParams;

import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexableIntent;
import searchindex.SearchIndexableRaw;

import app.account.PermissionManager;
import app.account.VersionUpgradeManager;
import app.command.CommandUtil;
import app.command.CommonUtils;
import app.command.OpenProcessUtil;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.NotLevitateNotification;
import app.log.FindPhoneLog;
import popup.PopupItem;
import app.report.Reporter;
import app.theme.ThemeCompatUtils;
import app.TurboManager;
import tws.bridge.TwsManager;
import dialog2.FindPhoneOpenDialogHelper;
import dialog2.OverseaTipDialogHelper;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.popup.VListPopupWindow;
import com.vivo.findphone.FindPhoneCallback;
import com.vivo.findphone.FindPhoneDialogs;
import com.vivo.findphone.HomePagePresenter;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.ui.widget.CoAnimButton;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AgreementClickSpan;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FinalLocationUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.HighlightHelper;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.OverseaUtils;
import com.vivo.findphone.baselibrary.utils.PhoneGuideUtils;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.ShortcutHelper;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.baselibrary.utils.UserIdUtil;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.data.FindPhoneSwitchResult;
import com.vivo.findphone.search.Indexable;
import com.vivo.tipshelper.TipsHelperSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own DeviceRecord. onCreate stores it in mFindNetWorkMainView, and that
 * reference is what TwsManager and FindPhoneDialogs receive for find-network operations.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, FindPhoneCallback, SharedPreferences.OnSharedPreferenceChangeListener, DeviceRecord {

    private static final String TAG = "HomePageActivity";
    private RelativeLayout mMainViewGroup;
    private VListContentEx mFindDeviceGroup;
    private VListContentEx mFindNetWorkGroup;
    private VListContentEx mFinalLocationViewGroup;
    private VListContentEx mUseSmsFindViewGroup;
    private VListContentEx mAddShortcutGroup; // 桌面快捷方式
    /**
     * This is the switch view of mFindDeviceGroup. The init methods for network find, final
     * location and SMS find read it through k() to decide whether their rows start enabled, so it
     * must be set up before them.
     */
    protected VLoadingMoveBoolButton mFindDeviceCb;
    /**
     * Holds the main switch state recorded before an open or close attempt.
     * openFindPhoneCheckedHandle compares it with the requested state to ignore repeats. onResult
     * compares it with the result to pick a failure toast.
     */
    protected boolean mFindPhoneCheckStatePre;
    protected VLoadingMoveBoolButton mFindNetWorkCb;
    private VLoadingMoveBoolButton mFinalLocationCb;
    private VLoadingMoveBoolButton mUseSmsFindCb;
    private VLoadingMoveBoolButton mAddShortcutCb; // 桌面快捷方式
    private VListContentEx mFindPhoneRightNowGroup;
    private VListContentEx mShareLocationGroup;
    private VListContentEx mCheckUpdateGroup;
    private VListContentEx mAbout;
    private VListContent mPhoneGuide;
    private VListContent mGuideBeforeLoss;
    private VListContent mGuideAfterLoss;
    private VListContent mCommonQuestion;
    private LinearLayout mUseGuideGroup;
    private CoAnimButton mHelpFindView;
    /**
     * Stays at -2 until initE2EStatus runs. It becomes -1 when E2EE is not supported, and 1 or 0
     * when the asynchronous query answers. openFindNetWorkCallBack sets it to 1 after a successful
     * open. The value is passed unchanged to every switchFindNetwork call.
     */
    private int mE2EStatus = -2;
    /**
     * Holds the search key read from EXTRA_FRAGMENT_ARG_KEY. It is set only when the device type
     * matches none of the types initHighLight checks first.
     */
    private String mSettingsSearchJump;
    private HomePagePresenter mHomePagePresenter;
    private OverseaTipDialogHelper mOverseaTipDialogHelper;
    /**
     * Set to this activity in onCreate after the presenter exists, and cleared in onDestroy.
     * Callbacks that run after destruction therefore pass null to switchFindNetwork and the dialog
     * helpers.
     */
    private DeviceRecord mFindNetWorkMainView;
    /**
     * Intent extra that carries a settings search key. Its value is compared against the
     * SearchIndexableRaw keys defined below.
     */
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    /**
     * Supplies settings search with entries that all open this screen. getNonIndexableKeys
     * withdraws the entries whose rows are hidden on the current device.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER = new BaseSearchIndexProvider() {
        @Override
        public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
            FindPhoneLog.logInfo(TAG, "getRawDataToIndex");

            // Searching index should only be done for supported devices and owner
            if (!DeviceIdUtil.isSearchIndexSupported()
                    || UserIdUtil.getCurrentUserId() != 0) {
                return null;
            }

            final List<SearchIndexableRaw> indexables = new ArrayList<SearchIndexableRaw>();

            final Resources res = context.getResources();
            // Every entry shares the same screenTitle, className, action and targetPackage, and
            // differs only in key and title. Each key must match a string that initHighLight
            // compares, or a search hit opens the screen without highlighting a row.
            SearchIndexableRaw appNameRevision = new SearchIndexableRaw(context);
            appNameRevision.key = "fp_app_name_revision";
            appNameRevision.title = res.getString(R.string.fp_app_name_revision);
            appNameRevision.screenTitle = res.getString(R.string.fp_app_name_find);
            appNameRevision.className = "com.vivo.findphone.ui.HomePageActivity";
            appNameRevision.action = "com.vivo.findphone.action.MAIN_SCREEN";
            appNameRevision.targetPackage = "com.vivo.findphone";
            indexables.add(appNameRevision);

            SearchIndexableRaw finalLocationLabel = new SearchIndexableRaw(context);
            finalLocationLabel.key = "fp_final_location_label";
            finalLocationLabel.title = res.getString(R.string.fp_final_location_label);
            finalLocationLabel.screenTitle = res.getString(R.string.fp_app_name_find);
            finalLocationLabel.className = "com.vivo.findphone.ui.HomePageActivity";
            finalLocationLabel.action = "com.vivo.findphone.action.MAIN_SCREEN";
            finalLocationLabel.targetPackage = "com.vivo.findphone";
            indexables.add(finalLocationLabel);

            SearchIndexableRaw openSmsfind = new SearchIndexableRaw(context);
            openSmsfind.key = "fp_open_sms_find";
            openSmsfind.title = res.getString(R.string.fp_open_sms_find);
            openSmsfind.screenTitle = res.getString(R.string.fp_app_name_find);
            openSmsfind.className = "com.vivo.findphone.ui.HomePageActivity";
            openSmsfind.action = "com.vivo.findphone.action.MAIN_SCREEN";
            openSmsfind.targetPackage = "com.vivo.findphone";
            indexables.add(openSmsfind);

            SearchIndexableRaw right = new SearchIndexableRaw(context);
            right.key = "fp_find_right_now";
            right.title = res.getString(R.string.fp_find_right_now);
            right.screenTitle = res.getString(R.string.fp_app_name_find);
            right.className = "com.vivo.findphone.ui.HomePageActivity";
            right.action = "com.vivo.findphone.action.MAIN_SCREEN";
            right.targetPackage = "com.vivo.findphone";
            indexables.add(right);

            SearchIndexableRaw location = new SearchIndexableRaw(context);
            location.key = "fp_location_reminder";
            location.title = res.getString(R.string.fp_location_reminder);
            location.screenTitle = res.getString(R.string.fp_app_name_find);
            location.className = "com.vivo.findphone.ui.HomePageActivity";
            location.action = "com.vivo.findphone.action.MAIN_SCREEN";
            location.targetPackage = "com.vivo.findphone";
            indexables.add(location);

            SearchIndexableRaw findNetWork = new SearchIndexableRaw(context);
            findNetWork.key = "fp_find_network";
            findNetWork.title = res.getString(R.string.fn_find_network);
            findNetWork.screenTitle = res.getString(R.string.fp_app_name_find);
            findNetWork.className = "com.vivo.findphone.ui.HomePageActivity";
            findNetWork.action = "com.vivo.findphone.action.MAIN_SCREEN";
            findNetWork.targetPackage = "com.vivo.findphone";
            indexables.add(findNetWork);

            SearchIndexableRaw shortcut = new SearchIndexableRaw(context);
            shortcut.key = "fp_add_shortcut_title";
            shortcut.title = res.getString(R.string.fp_add_shortcut_title);
            shortcut.screenTitle = res.getString(R.string.fp_app_name_find);
            shortcut.className = "com.vivo.findphone.ui.HomePageActivity";
            shortcut.action = "com.vivo.findphone.action.MAIN_SCREEN";
            shortcut.targetPackage = "com.vivo.findphone";
            indexables.add(shortcut);

            // The list holds seven entries. Some are later excluded through getNonIndexableKeys
            // rather than omitted here.
            return indexables;
        }

        @Override
        public List<SearchIndexableIntent> getIntentsToIndex(Context context) {
            // Searching index should only be done for supported devices
            if (!DeviceIdUtil.isSearchIndexSupported()) {
                return null;
            }

            final List<SearchIndexableIntent> intents = new ArrayList<SearchIndexableIntent>();

            SearchIndexableIntent demesticIntent = new SearchIndexableIntent();
            demesticIntent.targetPackage = "com.vivo.findphone.ui.HomePageActivity";
            demesticIntent.targetClass = "com.android.settings.Settings$VivoSecurityDemesticActivity";
            intents.add(demesticIntent);

            return intents;
        }

        @Override
        public List<String> getNonIndexableKeys(Context context) {
            // Searching index should only be done for supported devices
            if (!DeviceIdUtil.isSearchIndexSupported()) {
                return null;
            }

            final List<String> keys = new ArrayList<String>();

            // 如果最终位置的开关没有显示，不参与搜索
            if (!FinalLocationUtils.isLowBatteryLocationEnabled(context)) {
                keys.add("fp_final_location_label");
            }

            // 如果是平板不参与搜索
            if ("tablet".equalsIgnoreCase(DeviceInfo2.getDeviceType())) {
                keys.add("fp_open_sms_find");
            }

            if (!CommonUtils.isE2eeBaseSupported()) {
                keys.add("fp_find_network");
            }

            return keys;
        }
    };

    /**
     * Attached to the final-location row in initView. It stores the new state and reports the
     * click together with the jump device type, with no presenter round trip.
     */
    public class FinalLocationCheckedListener implements VLoadingMoveBoolButton.e_2 {
        @Override
        public void a(VLoadingMoveBoolButton Button, boolean isChecked) {
            FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(isChecked);
            Reporter.getInstance().reportFinalLocationClick(isChecked, JumpHandleUtil.getDeviceType());
        }
    }

    /**
     * Attached to the shortcut row in initView. Each branch first checks whether the shortcut
     * exists, so repeated or stale toggles only log a warning.
     */
    public class ShortcutCheckedListener implements VLoadingMoveBoolButton.e_2 {
        @Override
        public void a(VLoadingMoveBoolButton Button, boolean isChecked) {
            if (isChecked) {
                if (!ShortcutHelper.hasShortcut()) {
                    ShortcutHelper.createShortcut();
                    // 记录用户添加过快捷方式
                    if (!FindPhoneSetting.getInstance().getBooleanValue("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", false)) {
                        FindPhoneSetting.getInstance().setBooleanValue("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", true);
                    }
                    // 在系统通知栏取消快捷方式推送
                    BaseNotification notification = new NotLevitateNotification(4);
                    if (notification.isNotificationActive(4)) {
                        FindPhoneLog.logWarn(TAG, "shortcut add notice is showing, cancel it!");
                        notification.cancel();
                    }
                } else {
                    FindPhoneLog.logWarn(TAG, "shortcut had exist, need not create!");
                }
            } else {
                if (ShortcutHelper.hasShortcut()) {
                    ShortcutHelper.removeShortcut();
                    ToastUtil.showToast(HomePageActivity.this.getString(R.string.fp_shortcut_has_been_removed));
                } else {
                    FindPhoneLog.logWarn(TAG, "shortcut not exist, need not remove!");
                }
            }
        }
    }

    /**
     * The presenter delivers switch results here. Anything that is not a FindPhoneSwitchResult,
     * and any failed operation, is dropped before any row changes.
     */
    public PresenterParams mFindPhoneCheckResultCallback = new PresenterParams() {
        @Override
        public void onResult(Object result) {
            if (!(result instanceof FindPhoneSwitchResult)) {
                return;
            }
            FindPhoneSwitchResult findPhoneSwitchResult = (FindPhoneSwitchResult) result;
            if (!findPhoneSwitchResult.isOperationSuccess()) {
                return;
            }

            FindPhoneLog.logInfo(TAG, "find phone switch success!");
            // All three row handlers run before the branch on switchType. The network,
            // final-location and SMS rows are therefore refreshed for both outcomes, even when the
            // open path goes on to show dialogs.
            int switchType = findPhoneSwitchResult.getSwitchType();
            findNetWorkHandle(switchType);
            finalLocationHandle(switchType);
            useSmsFindHandle(switchType);
            if (switchType == 0) {
                FindPhoneLog.logInfo(TAG, "find phone switch open success");
                // The password query answers asynchronously. The activity may have finished by
                // then, so the callback checks for that before building any dialog.
                OpenProcessUtil.queryAccountPassword(new OpenProcessUtil.AccountPasswordCallback() {
                    @Override
                    public void onResult(boolean passwordState) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // The helper is kept in mOpenFindPhoneDialog so onResume can re-check the
                        // password later. When it is dismissed, permissions are requested, and
                        // both outcomes reach permissionCheckedEnd, which runs the jump handlers.
                        mOpenFindPhoneDialog = new FindPhoneOpenDialogHelper(HomePageActivity.this,
                                passwordState, new FindPhoneOpenDialogHelper.DismissListener() {
                            @Override
                            public void onDismiss() {
                                mHomePagePresenter.requestPermissionsWithCallback(
                                        true, new PermissionManager.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                FindPhoneLog.logInfo(TAG, "grantAllPermission");
                                                permissionCheckedEnd();
                                            }

                                            @Override
                                            public void onDenied(String[] permissions, boolean shouldShow) {
                                                permissionCheckedEnd();
                                            }
                                        });
                            }
                        });
                        // With E2EE supported and mE2EStatus at 1, permissions are requested
                        // before the success dialog and the network switch. With any other status,
                        // for example 0 or -2 when the query has not yet answered,
                        // switchFindNetwork runs at once and no success dialog is shown from here.
                        // Without E2EE support only the dialog is shown.
                        if (TwsManager.getInstance().getDeviceCallback().isE2eeSupported()) {
                            if (mE2EStatus == 1) {
                                mHomePagePresenter.requestPermissions(new PermissionManager.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        mOpenFindPhoneDialog.showOpenSuccessDialog(null);
                                        TwsManager.getInstance().getDeviceCallback()
                                                .switchFindNetwork(mFindNetWorkMainView,
                                                        "2",
                                                        true,
                                                        "6",
                                                        mE2EStatus);
                                    }

                                    @Override
                                    public void onDenied(String[] permissions, boolean shouldShow) {
                                        // When a rationale is to be shown, the success dialog is
                                        // deferred to the permission listener and appears only if
                                        // the user does not confirm.
                                        if (shouldShow) {
                                            mHomePagePresenter.setPermissionListener(confirmed -> {
                                                if (!confirmed) {
                                                    mOpenFindPhoneDialog.showOpenSuccessDialog(null);
                                                }
                                            });
                                        } else {
                                            mOpenFindPhoneDialog.showOpenSuccessDialog(null);
                                        }
                                    }
                                });
                            } else {
                                TwsManager.getInstance().getDeviceCallback()
                                        .switchFindNetwork(mFindNetWorkMainView,
                                                "2", true,
                                                "6", mE2EStatus);
                            }
                        } else {
                            mOpenFindPhoneDialog.showOpenSuccessDialog(null);
                        }
                    }
                });
            } else if (switchType == 1) {
                FindPhoneLog.logInfo(TAG, "find phone switch close success");
                FindPhoneSetting.getInstance().setIntValue(
                        "com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
            }
        }
    };

    /**
     * Does nothing when low-battery location is disabled, which matches initFinalLocationButton
     * hiding the row. Otherwise the checked state is read again from the stored setting whatever
     * the switchType is.
     */
    private void finalLocationHandle(int switchType) {
        if (!FinalLocationUtils.isLowBatteryLocationEnabled(AppUtils2.getInstance().getApplication())) {
            return;
        }

        if (switchType == 0) {
            mFinalLocationViewGroup.setEnabled(true);
        } else if (switchType == 1) {
            mFinalLocationViewGroup.setEnabled(false);
        }
        mFinalLocationCb.setChecked(FindPhoneSetting.getInstance().isFinalLocationSwitchOn());
    }

    /**
     * Unlike the final-location and SMS handlers, this one has no support check, so it also
     * updates the row initFindNetWorkButton hides when E2EE is unsupported. The checked state
     * always comes from isFindNetworkOpened.
     */
    private void findNetWorkHandle(int switchType) {
        if (switchType == 0) {
            mFindNetWorkGroup.setEnabled(true);
        } else if (switchType == 1) {
            mFindNetWorkGroup.setEnabled(false);
        }

        FindPhoneLog.logInfo(TAG, "findNetWorkHandle open success:" +
                TwsManager.getInstance().getDeviceCallback().isFindNetworkOpened());
        mFindNetWorkCb.setChecked(TwsManager.getInstance().getDeviceCallback().isFindNetworkOpened());
    }

    /**
     * Tablets return early because initUseSmsFindButton hides this row on them.
     */
    private void useSmsFindHandle(int switchType) {
        if (DeviceInfo2.isTablet()) {
            return;
        }

        if (switchType == 0) {
            mUseSmsFindViewGroup.setEnabled(true);
        } else if (switchType == 1) {
            mUseSmsFindViewGroup.setEnabled(false);
        }

        mUseSmsFindCb.setChecked(FindPhoneSetting.getInstance().isUseSmsFindOpen());
    }

    /**
     * Runs after permission checks end. Either handler can start another screen and finish this
     * activity.
     */
    private void jumpOperationHandle() {
        iphoneHandler();
        earphoneAndWatchHandle();
    }

    /**
     * Created only on a successful open. A non-null value makes onResume query the password state
     * again.
     */
    private FindPhoneOpenDialogHelper mOpenFindPhoneDialog;
    /**
     * The menu id registered in initTitleView, used to look up the popup anchor and to filter menu
     * clicks.
     */
    private static final int MENU_ID_SETTINGS = 1;

    /**
     * 处理带operationType参数的跳转
     * operationType=1时走开启查找手机流程
     */
    private void OpenFindHandle() {
        // Leaves the screen alone when finding is already on, whatever operationType says.
        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            FindPhoneLog.logDebug(TAG, "OpenFindHandle but findPhone is open");
            return;
        }

        int operationType = 0;
        try {
            // A failure to read the extra is logged and ends the method, so no permission flow
            // starts.
            operationType = IntentUtil.getIntExtra(this.getIntent(), "operationType", 0);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            return;
        }
        if (operationType != 1) {
            return;
        }
        // Only operationType 1 reaches this point. It starts the same permission-first open flow
        // that a switch tap does.
        mHomePagePresenter.grantAllPermissions(true, true);
    }

    /**
     * Runs on each onResume, but only when BluetoothManager reports authorization. The answer
     * comes back on a callback, so hiding the share-location row happens after resume returns.
     */
    private void checkAccountRole() {
        if (!BluetoothManager.isAuthorized()) {
            return;
        }

        FindPhoneLog.logInfo(TAG, "start check AccountRole!");
        BBKAccountManager.getInstance().getUserInfo("1", "01234567890123456789012345678901", 2, 2, new OnUserInfoReceiveListener() {
            @Override
            public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
                FindPhoneLog.logInfo(TAG, "accountSDKRspCode: " + accountSDKRspCode);

                // 在登录为子账号状态时，隐藏共享定位入口
                if (accountSDKRspCode.isSuccess() && bundle != null) {
                    String accountRole = bundle.getString("accountRole");

                    FindPhoneLog.logInfo(TAG, "accountRole: " + accountRole);
                    if (!TextUtils.isEmpty(accountRole) && TextUtils.equals("2", accountRole)) {
                        FindPhoneLog.logInfo(TAG, "login child account, forbidden share location page!");
                        // The reply can arrive after the activity has started finishing. In that
                        // case the row stays visible and neither the flag nor the broadcast is
                        // sent.
                        if (!(HomePageActivity.this.isFinishing() || HomePageActivity.this.isDestroyed())) {
                            mShareLocationGroup.setVisibility(View.GONE);

                            // 先判断spkey是否被设置，未设置则设置为true，之后发通知
                            if (!FindPhoneSetting.getInstance().getBooleanValue("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false)) {
                                FindPhoneSetting.getInstance().setBooleanValue("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
                                LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication()).sendBroadcast(new Intent("com.vivo.findphone.notice.allowShareLocationAuthorization"));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Device type takes priority. The types "10", "11" and "20" each highlight a fixed row, and
     * the search extra is read only otherwise. For example, an extra of "fp_final_location_label"
     * with another device type highlights the final-location row. An empty extra highlights
     * nothing.
     */
    private void initHighLight() {
        HighlightHelper highlightHelper = new HighlightHelper(this);
        if ("10".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
            highlightHelper.highlight(mAddShortcutGroup, true);
        } else if ("11".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
            highlightHelper.highlight(mFindDeviceGroup, true);
        } else if ("20".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
            highlightHelper.highlight(mFindNetWorkGroup, true);
        } else {
            mSettingsSearchJump = IntentUtil.getStringExtra(getIntent(), EXTRA_FRAGMENT_ARG_KEY, "");

            if (TextUtils.isEmpty(mSettingsSearchJump)) {
                return;
            }

            if ("fp_app_name_revision".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mFindDeviceGroup, true);
            } else if ("fp_final_location_label".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mFinalLocationViewGroup, true);
            } else if ("fp_open_sms_find".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mUseSmsFindViewGroup, true);
            } else if ("fp_find_right_now".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mFindPhoneRightNowGroup, true);
            } else if ("fp_location_reminder".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mShareLocationGroup, true);
            } else if ("fp_find_network".equalsIgnoreCase(mSettingsSearchJump)) {
                highlightHelper.highlight(mFindNetWorkGroup, true);
            } else if ("fp_add_shortcut_title".equalsIgnoreCase(mSettingsSearchJump)) {
                // The shortcut row is scrolled into view before it is highlighted. post defers
                // both until layout has given the row its top. With no fast-scroll view, nothing
                // is highlighted for this key.
                final VListContentEx groupView = mAddShortcutGroup;
                if (mVFastScrollView != null) {
                    mVFastScrollView.post(() -> {
                        mVFastScrollView.smoothScrollTo(0, groupView.getTop());
                        highlightHelper.highlight(groupView, true);
                    });
                }
            }
        }
    }

    /**
     * Acts only when dual-machine support is present and the jump type is in group B. With finding
     * on, the deviceId extra (default empty) is appended to a web page URL and this screen
     * finishes. Otherwise the main switch row is highlighted so the user can turn it on.
     */
    private void iphoneHandler() {
        FindPhoneLog.logDebug(TAG, "iphoneHandler");
        if (!CommonUtils.isDualMachineSupported()) {
            return;
        }

        if (JumpHandleUtil.isDeviceTypeGroupB()) {
            if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                String deviceId = "";
                try {
                    deviceId = IntentUtil.getStringExtra(getIntent(), "deviceId", "");
                    FindPhoneLog.logInfo(TAG, "deviceId: " + deviceId);
                } catch (Exception e) {

                }

                Intent intent = new Intent();
                WebPageLauncher.startWebActivity(this, intent, "com.vivo.findphone.ui.FindPhoneWebActivity",
                        "https://find.vendor.example/h5/home/iosDetail?ev=nbw&showtitle=true&iosId=" + deviceId,
                        "", true, true);
                finish();
            } else {
                new HighlightHelper(this).highlight(mFindDeviceGroup, true);
            }
        }
    }

    /**
     * The macAddress extra supplies the id, except for device type "21", which reads deviceId
     * instead. Without the stored IoT authorization flag, the activity always finishes, after
     * jumping to the device find page only when watch jumps are enabled and source_page is 0.
     */
    private void earphoneAndWatchHandle() {
        if (JumpHandleUtil.isEarphoneOrWatchType()) {
            String iotMac = "";
            try {
                iotMac = IntentUtil.getStringExtra(getIntent(), "macAddress", "");
                FindPhoneLog.logInfo(TAG, "macAddress: " + iotMac);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }

            if (TextUtils.equals(JumpHandleUtil.getDeviceType(), "21")) {
                iotMac = IntentUtil.getStringExtra(getIntent(), "deviceId", "");
            }

            if (FindPhoneSetting.getInstance().getBooleanValue("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false)) {
                if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    Intent intent = new Intent();
                    WebPageLauncher.startWebActivity(this, intent, "com.vivo.findphone.ui.FindPhoneWebActivity",
                            "https://find.vendor.example/h5/home/wearable?ev=nbw&showtitle=true&iotMac=" + iotMac + "&deviceType=" + JumpHandleUtil.getDeviceTypeLabel(),
                            "", true, true);
                    finish();
                } else {
                    new HighlightHelper(this).highlight(mFindDeviceGroup, true);
                }
            } else {
                int sourcePage = IntentUtil.getIntExtra(getIntent(), "source_page", 0);
                FindPhoneLog.logInfo(TAG, "sourcePage: " + sourcePage);

                if (!DeviceIdUtil.isWatchJumpDisabled() && sourcePage == 0) {
                    JumpHandleUtil.jumpToDeviceFindPage(this, iotMac);
                }
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FindPhoneLog.logInfo(TAG, "onCreate!");
        initE2EStatus();
        initView();

        mHomePagePresenter = new HomePagePresenter(this, mFindPhoneCheckResultCallback, this);
        mHomePagePresenter.initData();
        this.mFindNetWorkMainView = this;
        OpenFindHandle();
        if (AccountUtil.isLoggedIn() && !JumpHandleUtil.isEarphoneOrWatchType() && !JumpHandleUtil.isDeviceTypeGroupB()) {
            TurboManager.startDefault();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FindPhoneLog.logInfo(TAG, "onResume!");

        checkAccountRole();

        if (!AccountUtil.isLoggedIn()) {
            if (!AccountUtil.hasRecoveryAccount()) {
                mFindDeviceCb.setChecked(false);
                mFindNetWorkGroup.setEnabled(false);
                mFinalLocationViewGroup.setEnabled(false);
                mUseSmsFindViewGroup.setEnabled(false);
            } else {
                AccountUtil.openVivoAccountPage(this);
            }
        }

        // A kept dialog means the open flow ran earlier. If the password is no longer valid on
        // return, its security dialog is dismissed.
        if (mOpenFindPhoneDialog != null) {
            // 再次查询账号密码状态
            OpenProcessUtil.queryAccountPassword(new OpenProcessUtil.AccountPasswordCallback() {
                @Override
                public void onResult(boolean passwordState) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // 密码无效时关闭弹窗
                    if (!passwordState) {
                        if (mOpenFindPhoneDialog != null) {
                            mOpenFindPhoneDialog.dismissSecurityDialog();
                        }
                    }
                }
            });
        }

        initShortcutButton();
    }

    /**
     * Speaks the on or off state of the network-find switch only while touch exploration is
     * enabled. The wording comes from the platform's own strings, found through a global
     * identifier lookup in the "android" package.
     */
    private void announceForLoadingMoveBoolButton(boolean isChecked) {
        if (null == mFindNetWorkCb || !ThemeCompatUtils.isTouchExplorationEnabled(this)) {
            return;
        }
        String openDescription = VResUtils.getString(this, VGlobalThemeUtils.getGlobalIdentifier(this,
                "accessibility_shortcut_menu_item_status_on", "string", "android"));
        String closeDescription = VResUtils.getString(this, VGlobalThemeUtils.getGlobalIdentifier(this,
                "accessibility_shortcut_menu_item_status_off", "string", "android"));
        mFindNetWorkCb.announceForAccessibility(isChecked ? openDescription : closeDescription);
    }

    @Override
    public void onPause() {
        super.onPause();
        FindPhoneLog.logInfo(TAG, "onPause!");
    }

    private SpannableString getFindNetWorkSubTitle() {
        String knowMoreText = this.getString(R.string.fp_share_location_know_more);
        // The stored close reason defaults to -1. Reason 202 or 204 selects the closed-exception
        // text ahead of the offline-support check.
        int reason = FindPhoneSetting.getInstance().getIntValue("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON", -1);
        String text;
        if (reason == 202 || reason == 204) {
            text = getString(R.string.fn_find_network_close_exp, knowMoreText);
        } else if (TwsManager.getInstance().getDeviceCallback().isFindNetworkSupportOffline()) {
            text = getString(R.string.fn_find_network_sup_offline, knowMoreText);
        } else {
            text = getString(R.string.fn_find_network_not_sup_offline, knowMoreText);
        }
        SpannableString subTitle = new SpannableString(text);
        AgreementClickSpan clickSpan = new AgreementClickSpan(5, this);
        // The clickable span covers the first occurrence of the know-more text. For example, a
        // 4-character link text found at index 10 gives a span of 10 to 14. If the text is absent,
        // start is -1 and no span is set.
        int start = text.indexOf(knowMoreText);
        int end = start + knowMoreText.length();
        if (start >= 0 && end <= text.length()) {
            subTitle.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subTitle;
    }

    /**
     * 特定文字设置点击事件
     *
     * @return span类
     */
    private SpannableString getPrivacyText() {
        String knowMore = this.getString(R.string.fp_share_location_know_more);
        String privacyText = this.getString(R.string.fp_share_location_list_describe);
        SpannableString privacy = new SpannableString(privacyText);
        AgreementClickSpan clickSpan = new AgreementClickSpan(4, this);
        // The same guard as in getFindNetWorkSubTitle. A translation that lacks the know-more text
        // yields plain text, not an exception.
        int start = privacyText.indexOf(knowMore);
        int end = start + knowMore.length();
        if (start >= 0 && end <= privacyText.length()) {
            privacy.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return privacy;
    }

    /**
     * Accounts registered outside China return before any state or listener is set. The main
     * switch then keeps its layout default, and taps on it reach no handler here.
     */
    private void initFindPhoneButton() {
        if (!OverseaUtils.isRegisteredInChina()) {
            FindPhoneLog.logInfo(TAG, "oversea account init return");
            return;
        }
        boolean isChecked = FindPhoneSetting.getInstance().isFindPhoneOpened();
        FindPhoneLog.logInfo(TAG, "init isOpenFindPhone:" + isChecked);
        mFindDeviceCb.setChecked(isChecked);
        mFindDeviceCb.setNotWait(false);
        // The tap asks for the opposite of the value k() returns. openFindPhoneCheckedHandle then
        // decides whether that differs from the recorded state. Rapid repeats are dropped through
        // isDuplicateCall.
        mFindDeviceGroup.setOnWaitListener(button -> {
            if (CommonUtils.isDuplicateCall()) {
                return;
            }

            openFindPhoneCheckedHandle(!mFindDeviceCb.k());
        });

        // Runs last so that a non-host user overrides the checked state set above.
        checkIsHostUser(mFindDeviceCb);
    }

    /**
     * A stored value of -1 unchecks and disables the given switch and replaces the main row's
     * subtitle. Any other value, including the default 0, leaves everything as it is.
     */
    public void checkIsHostUser(VLoadingMoveBoolButton button) {
        int currentUserType = FindPhoneSetting.getInstance().getIntValue("com.vivo.findphone.spkey.isHostUser", 0);
        if (currentUserType == -1) {
            button.setChecked(false);
            button.setEnabled(false);
            mFindDeviceGroup.getSubtitleView().setText(R.string.fp_set_main_user);
        }
    }

    private void initFindNetWorkButton() {
        // Without E2EE support both the row and its switch are hidden, and no tap listener is
        // attached.
        if (!TwsManager.getInstance().getDeviceCallback().isE2eeSupported()) {
            mFindNetWorkGroup.setVisibility(View.GONE);
            mFindNetWorkCb.setVisibility(View.GONE);
            return;
        }
        // The row is enabled from the main switch, and it shows checked only when both the main
        // switch and the network-find state are on.
        boolean findPhoneOpened = mFindDeviceCb.k();
        mFindNetWorkGroup.setEnabled(findPhoneOpened);
        mFindNetWorkCb.setAnnounceStatusForAccessibility(false);
        mFindNetWorkCb.setChecked(findPhoneOpened &&
                TwsManager.getInstance().getDeviceCallback().isFindNetworkOpened());
        mFindNetWorkCb.setNotWait(false);
        mFindNetWorkGroup.setOnWaitListener(button -> {
            if (CommonUtils.isDuplicateCall()) {
                return;
            }
            // When the switch reads checked, the click is reported with false and passed to
            // openFindNetwork with this activity. Otherwise permissions are requested first, and
            // switchFindNetwork runs only once they are granted.
            if (button.isChecked()) {
                Reporter.getInstance().reportFindNetWorkClick(false, JumpHandleUtil.getDeviceType());
                TwsManager.getInstance().getDeviceCallback().openFindNetwork(HomePageActivity.this);
            } else {
                mHomePagePresenter.requestPermissions(new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Reporter.getInstance().reportFindNetWorkClick(true, JumpHandleUtil.getDeviceType());
                        TwsManager.getInstance().getDeviceCallback().switchFindNetwork(mFindNetWorkMainView,
                                "1",
                                false, "4",
                                mE2EStatus);
                    }

                    @Override
                    public void onDenied(String[] permissions, boolean shouldShow) {
                        // When a rationale is shown, the pending permission listener is cleared,
                        // so no follow-up runs after the user answers.
                        if (shouldShow) {
                            mHomePagePresenter.setPermissionListener(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * When low-battery location is disabled the row is hidden. Otherwise its enabled and checked
     * state follows the main switch, and it is checked only if the stored final-location setting
     * is also on.
     */
    private void initFinalLocationButton() {
        boolean isMasterOpen = mFindDeviceCb.k();
        if (!FinalLocationUtils.isLowBatteryLocationEnabled(AppUtils2.getInstance().getApplication())) {
            showFinalLocationView(false);
        } else {
            mFinalLocationViewGroup.setEnabled(isMasterOpen);
            mFinalLocationCb.setChecked(isMasterOpen && FindPhoneSetting.getInstance().isFinalLocationSwitchOn());
        }
    }

    private void showFinalLocationView(boolean shown) {
        mFinalLocationViewGroup.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Tablets hide the row. Otherwise it is enabled from the main switch and checked only when the
     * main switch and the stored SMS-find setting are both on.
     */
    private void initUseSmsFindButton() {
        boolean isChecked = mFindDeviceCb.k();
        if (DeviceInfo2.isTablet()) {
            showSmsFindView(false);
        } else {
            mUseSmsFindViewGroup.setEnabled(isChecked);
            mUseSmsFindCb.setChecked(isChecked && FindPhoneSetting.getInstance().isUseSmsFindOpen());
            mUseSmsFindCb.setNotWait(false);
            mUseSmsFindViewGroup.setOnWaitListener(button -> {
                if (CommonUtils.isDuplicateCall()) {
                    return;
                }

                useSmsFindCheckedHandle(button);
            });
        }
    }

    private void showAddShortcutView(boolean show) {
        mAddShortcutGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from initFindPhoneCb and again on each onResume, so a shortcut added or removed
     * outside the app is reflected when the user returns.
     */
    private void initShortcutButton() {
        if (!ShortcutHelper.isShortcutSupported()) {
            showAddShortcutView(false);
        } else {
            mAddShortcutCb.setChecked(ShortcutHelper.hasShortcut());
        }
    }

    private void showSmsFindView(boolean show) {
        mUseSmsFindViewGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on a checked switch turns SMS find off here and stores and reports the change. A tap
     * on an unchecked switch changes nothing locally and asks the presenter to refresh the page.
     */
    private void useSmsFindCheckedHandle(VMoveBoolButton b) {
        boolean isChecked = b.isChecked();
        if (isChecked) {
            b.setChecked(false);
            FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
            Reporter.getInstance().reportUseSmsFindClick(false, JumpHandleUtil.getDeviceType());
        } else {
            mHomePagePresenter.refreshPage();
        }
    }

    /**
     * The main switch is set up first because the following init methods read its state through
     * k().
     */
    private void initFindPhoneCb() {
        initFindPhoneButton(); // 初始化手机查找开关和标题
        initFindNetWorkButton(); // 初始化手机查找开关下的联网查找开关
        initFinalLocationButton();
        initUseSmsFindButton();
        initShortcutButton();
        initGuideLayout();
    }

    /**
     * Exactly one of the two guide entries becomes visible, depending on needShutdownVerify. The
     * after-loss guide is added when loss protection is supported.
     */
    private void initGuideLayout() {
        if (PhoneGuideUtils.needShutdownVerify()) {
            mGuideBeforeLoss.setVisibility(View.VISIBLE);
        } else {
            mPhoneGuide.setVisibility(View.VISIBLE);
        }
        if (DeviceIdUtil.isLossProtectionSupported()) {
            mGuideAfterLoss.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The query answers asynchronously. Code that reads mE2EStatus before the answer sees -2.
     */
    private void initE2EStatus() {
        if (!TwsManager.getInstance().getDeviceCallback().isE2eeSupported()) {
            mE2EStatus = -1;
            return;
        }

        TwsManager.getInstance().getDeviceCallback().queryE2eeStatus(this, new ConnectionState() {
            @Override
            public void onE2eeStatus(boolean isEnabled) {
                mE2EStatus = isEnabled ? 1 : 0;
            }
        });
    }

    /**
     * Views are bound before any init method reads them. Three switch rows get tap listeners later
     * in their init methods, while final location and shortcut get checked-change listeners here.
     * initFindPhoneCb runs before initHighLight so that highlighting sees the final row
     * visibility.
     */
    private void initView() {
        initTitleView();
        mMainViewGroup = findViewById(R.id.main);
        mFindDeviceGroup = findViewById(R.id.fp_find_device);
        mFindNetWorkGroup = findViewById(R.id.fp_find_network);
        mFinalLocationViewGroup = findViewById(R.id.fp_final_location);
        mUseSmsFindViewGroup = findViewById(R.id.fp_sms_find);
        mAddShortcutGroup = findViewById(R.id.fp_add_shortcut);
        mFindDeviceCb = (VLoadingMoveBoolButton) mFindDeviceGroup.getSwitchView();
        mFindNetWorkCb = (VLoadingMoveBoolButton) mFindNetWorkGroup.getSwitchView();
        mFinalLocationCb = (VLoadingMoveBoolButton) mFinalLocationViewGroup.getSwitchView();
        mUseSmsFindCb = (VLoadingMoveBoolButton) mUseSmsFindViewGroup.getSwitchView();
        mAddShortcutCb = (VLoadingMoveBoolButton) mAddShortcutGroup.getSwitchView();
        mFindPhoneRightNowGroup = findViewById(R.id.find_phone_right_now);
        mShareLocationGroup = findViewById(R.id.fp_share_location);
        mCheckUpdateGroup = findViewById(R.id.check_update);
        // The version resource is a format string filled with the app version name.
        String versionText = getString(R.string.cur_version_new);
        String appName = DeviceInfo2.DeviceInfoAccessor.getAppVersionName();
        versionText = String.format(versionText, appName);
        mCheckUpdateGroup.setSummary(versionText);
        mCheckUpdateGroup.setBadgeVisible(false);
        mAbout = findViewById(R.id.fp_about);
        mHelpFindView = findViewById(R.id.fp_help_find_title);
        // Applies only when mBottomLayout is a VBlurLinearLayout; any other layout is left
        // unchanged.
        if (mBottomLayout instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) mBottomLayout).setBlurAlpha(1.0F);
            ((VBlurLinearLayout) mBottomLayout).c();
        }
        mPhoneGuide = findViewById(R.id.fp_phone_guide);
        mGuideBeforeLoss = findViewById(R.id.fp_guide_before_loss);
        mGuideAfterLoss = findViewById(R.id.fp_guide_after_loss);
        mCommonQuestion = findViewById(R.id.fp_common_questions);
        mUseGuideGroup = findViewById(R.id.fp_use_guide);
        mMainViewGroup.setLayoutTransition(new LayoutTransition());
        mFindDeviceCb.setCallbackType(1);
        mFindNetWorkCb.setCallbackType(1);
        mFinalLocationCb.setCallbackType(1);
        mFinalLocationViewGroup.setCompatCheckedChangedListener(new FinalLocationCheckedListener());
        mUseSmsFindCb.setCallbackType(1);
        mAddShortcutCb.setCallbackType(1);
        mAddShortcutGroup.setCompatCheckedChangedListener(new ShortcutCheckedListener());
        mFindPhoneRightNowGroup.setOnClickListener(this);
        mShareLocationGroup.setOnClickListener(this);
        mCheckUpdateGroup.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHelpFindView.setOnClickListener(this);
        mPhoneGuide.setOnClickListener(this);
        mGuideBeforeLoss.setOnClickListener(this);
        mGuideAfterLoss.setOnClickListener(this);
        mCommonQuestion.setOnClickListener(this);
        mFindNetWorkGroup.setSubtitle(getFindNetWorkSubTitle());
        initFindPhoneCb();
        initHighLight();
        initSpannableString();
        adjustAccessibility();
        registerWindowInsetsListener(mBottomLayout);
    }

    /**
     * Applied to each of the five switch rows once they have been bound in initView.
     */
    public void adjustAccessibility() {
        mFindDeviceGroup.setupSwitchAccessibility();
        mFindNetWorkGroup.setupSwitchAccessibility();
        mFinalLocationViewGroup.setupSwitchAccessibility();
        mUseSmsFindViewGroup.setupSwitchAccessibility();
        mAddShortcutGroup.setupSwitchAccessibility();
    }

    /**
     * LinkMovementMethod is needed for the clickable span in the subtitle to receive taps. Making
     * the subtitle non-focusable keeps focus on the row.
     */
    private void initSpannableString() {
        if (DeviceIdUtil.isLossProtectionSupported()) {
            mShareLocationGroup.setSubtitle(getPrivacyText());
            TextView mSubTitleView = mShareLocationGroup.getSubtitleView();
            mSubTitleView.setMovementMethod(LinkMovementMethod.getInstance());
            mSubTitleView.setFocusable(false);
        } else {
            mShareLocationGroup.setSubtitle(getString(R.string.fp_share_location_list_describe_no_jump));
        }
    }

    /**
     * Without a header view, no title, back action or menu is set up. The menu listener returns
     * false after handling the settings id.
     */
    public void initTitleView() {
        if (null == mHeaderView) {
            return;
        }
        mHeaderView.setTitle(getString(R.string.fp_app_name_find));
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderView.l(3861, MENU_ID_SETTINGS);
        mHeaderView.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == MENU_ID_SETTINGS) {
                    showListPopupWindow();
                    Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "6");
                }
                return false;
            }
        });

        if (null != mHeaderView) {
            mHeaderView.o0(MENU_ID_SETTINGS, getResources().getString(R.string.fp_more_menu));
        }
    }

    /**
     * Dispatches on the clicked view id. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.fp_phone_guide) {
            FindPhoneLog.logInfo(TAG, "onClick  phone_guide");
            Intent mIntent = new Intent(this, PhoneSecurityGuideActivity.class);
            startActivity(mIntent);

        } else if (id == R.id.fp_guide_before_loss) {
            FindPhoneLog.logInfo(TAG, "onClick  guide before loss!");
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "2");
            Intent mIntent = new Intent(this, PhoneGuideBeforeLossActivity.class);
            startActivity(mIntent);

        } else if (id == R.id.fp_guide_after_loss) {
            FindPhoneLog.logInfo(TAG, "onClick  guide after loss!");
            TipsHelperSdk.getInstance().jumpToTips(this, 1, false, true);
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "3");

        } else if (id == R.id.fp_common_questions) {
            FindPhoneLog.logInfo(TAG, "onClick  common question guide!");
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "4");
            Intent mIntent = new Intent(this, CommonQuestionActivity.class);
            startActivity(mIntent);

        } else if (id == R.id.find_phone_right_now) {
            FindPhoneLog.logInfo(TAG, "onClick  find_phone_right_now");
            Reporter.getInstance().reportPath("00017|002", JumpHandleUtil.getDeviceType());
            mHomePagePresenter.openWebPage(this);

        } else if (id == R.id.fp_help_find_title) {
            FindPhoneLog.logInfo(TAG, "onClick  help_find");
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "5");
            WebViewActivity.jumpUrlByBrowser("https://find.vendor.example/h5", this);

        } else if (id == R.id.fp_share_location) {
            FindPhoneLog.logInfo(TAG, "onClick share location!");
            mHomePagePresenter.openShareLocation(this);

        } else if (id == R.id.check_update) {
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "8");
            VersionUpgradeManager.checkSelfUpdate(this, 0, null);

        } else if (id == R.id.fp_about) {
            FindPhoneLog.logInfo(TAG, "onClick  about!");
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "9");
            Intent mIntent = new Intent(this, AboutActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * The popup holds a single item. Any item click reports, opens SettingsActivity and dismisses
     * the popup, whatever the position. The anchor is set only when the header exists.
     */
    private void showListPopupWindow() {
        final VListPopupWindow mListPopupWindow = new VListPopupWindow(this);
        PopupItem mPopupItem = new PopupItem();
        mPopupItem.setTitle(getString(R.string.fp_more_find_settings));

        List<PopupItem> list = new ArrayList<>();
        list.add(mPopupItem);

        mListPopupWindow.s0(list);
        mListPopupWindow.o0(0);

        if (null != mHeaderView) {
            mListPopupWindow.setAnchorView(mHeaderView.w(MENU_ID_SETTINGS));
        }
        mListPopupWindow.p0();
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "7");
                startActivity(new Intent(HomePageActivity.this, SettingsActivity.class));
                mListPopupWindow.dismiss();
            }
        });
        mListPopupWindow.show();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter is null only before onCreate has built it. Results arriving then are
        // passed only to the superclass.
        if (mHomePagePresenter != null) {
            mHomePagePresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int onInflaterLayoutRes() {
        return R.layout.new_main;
    }

    private void openFindPhoneCheckedHandle(boolean isChecked) {
        // A request equal to the recorded state does nothing. For example, with the recorded state
        // false, a request for false returns here.
        if (mFindPhoneCheckStatePre == isChecked) {
            FindPhoneLog.logDebug(TAG, "find phone checkbox no change");
            return;
        }

        FindPhoneLog.logInfo(TAG, "find phone onCheckedChanged : " + isChecked);
        // The SMS-tips flag is set for both directions before the branch.
        FindPhoneSetting.getInstance().setBooleanValue("com.vivo.findphone.spkey.SMS_TIPS_DISPED", true);
        // Opening goes through the permission flow first, while closing switches at once.
        if (isChecked) {
            mHomePagePresenter.grantAllPermissions(isChecked, true);
        } else {
            mHomePagePresenter.switchFindPhone(isChecked);
        }
        Reporter.getInstance().reportFindPhoneSwitchClick(isChecked ? "1" : "0", JumpHandleUtil.getDeviceType());
    }

    @Override
    public void setFindPhoneState(Boolean checked) {
        mFindDeviceCb.setChecked(false);
    }

    @Override
    public void setSmsFindState(Boolean checked) {
        mUseSmsFindCb.setChecked(checked);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // For accounts registered outside China, back only dismisses the oversea tip dialog, if
        // one exists, and never calls the superclass, so the activity stays open.
        if (!OverseaUtils.isRegisteredInChina()) {
            if (mOverseaTipDialogHelper != null) {
                FindPhoneLog.logInfo(TAG, "onBackPressed oversea account finish");
                mOverseaTipDialogHelper.dismissDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeFindNetWorkClickCallBack(boolean isFound) {
    }

    @Override
    public void closeFindNetWorkCallBack(int requestState1) {
        FindPhoneLog.logDebug(TAG, "execute closeFindNetWorkCallBack Home");
        if (isFinishing() || isDestroyed() || mFindNetWorkGroup == null) {
            return;
        }
        mFindNetWorkGroup.dismissLoadingDelayed();
        if (requestState1 == 0) {
            mFindNetWorkCb.setChecked(false);
        } else {
            mFindNetWorkCb.setChecked(true);
        }
        announceForLoadingMoveBoolButton(mFindNetWorkCb.k());
    }

    @Override
    public void openFindNetWorkCallBack(int requestState1, String response) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mFindNetWorkGroup != null) {
            mFindNetWorkGroup.dismissLoadingDelayed();
            if (requestState1 == 0) {
                mE2EStatus = 1;
                mFindNetWorkCb.setChecked(true);
            } else {
                mFindNetWorkCb.setChecked(false);
            }
            announceForLoadingMoveBoolButton(mFindNetWorkCb.k());
        }
        dealOpenNetWorkResult(requestState1, response);
        permissionCheckedEnd();
    }

    @Override
    public void openFindNetWorkClickCallBack(boolean b, boolean showLoadingTime) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The waiting timer starts only when the caller asks for loading to show and the row is
        // bound.
        if (showLoadingTime && mFindNetWorkGroup != null) {
            this.mFindNetWorkGroup.startWaitingTimer();
        }
    }

    @Override
    public void showOpenFindNetWorkDialog(String response) {
        FindPhoneDialogs.showSafetySettingDialog(mFindNetWorkMainView, response);
    }

    @Override
    public void showLinkOpenFindNetWorkDialog(String url) {
        FindPhoneDialogs.showFindDeviceOpenDialog(mFindNetWorkMainView, url);
    }

    @Override
    public void showCloseFindNetWorkDialog() {
        FindPhoneDialogs.showCloseFindNetworkDialog(mFindNetWorkMainView);
    }

    @Override
    public void findPhoneStartLoading() {
        if (isFinishing() || isDestroyed() || mFindDeviceGroup == null) {
            return;
        }
        mFindDeviceGroup.startWaitingTimer();
    }

    public void findPhoneEndLoading() {
        if (isFinishing() || isDestroyed() || mFindDeviceGroup == null) {
            return;
        }
        mFindDeviceGroup.dismissLoadingDelayed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        FindPhoneLog.logDebug(TAG, "key " + key);
        if ("com.vivo.findphone.spkey.ACTION_CHECKBOX_STATE".equals(key)) {
            boolean isChecked = FindPhoneSetting.getInstance().getBooleanValue("com.vivo.findphone.spkey.ACTION_CHECKBOX_KEY", false);
            mHomePagePresenter.onResult(isChecked);

            // The operation result is reported only when BluetoothManager reports authorization.
            if (BluetoothManager.isAuthorized()) {
                mHomePagePresenter.reportOperationResult();
            }
            // 刷新联网查找界面
            if (mFindNetWorkGroup != null) {
                mFindNetWorkGroup.setEnabled(FindPhoneSetting.getInstance().isFindPhoneOpened());
            }
            // 刷新最终位置界面
            if (mFinalLocationViewGroup != null) {
                mFinalLocationViewGroup.setEnabled(FindPhoneSetting.getInstance().isFindPhoneOpened());
            }
            // 刷新发送短信定位界面
            if (mUseSmsFindViewGroup != null) {
                mUseSmsFindViewGroup.setEnabled(FindPhoneSetting.getInstance().isFindPhoneOpened());
            }
        }

        // 接收手机查找开关变化
        if ("isFindPhoneOpened".equals(key)) {
            if (mFindDeviceCb != null) {
                mFindDeviceCb.setChecked(FindPhoneSetting.getInstance().isFindPhoneOpened());
            }
        }

        // 接收最终位置开关变化
        if ("com.vivo.findphone.spkey.finalLocationSwitchStatus".equals(key)) {
            if (mFinalLocationCb != null) {
                mFinalLocationCb.setChecked(FindPhoneSetting.getInstance().isFinalLocationSwitchOn());
            }
        }

        // 接收发送短信定位开关变化
        if ("useSmsFindOpen".equals(key)) {
            if (mUseSmsFindCb != null) {
                mUseSmsFindCb.setChecked(FindPhoneSetting.getInstance().isUseSmsFindOpen());
            }
        }

        if ("isFindNetWorkOpened".equals(key)) {
            if (mFindNetWorkCb != null) {
                mFindNetWorkCb.setChecked(TwsManager.getInstance().getDeviceCallback().isFindNetworkOpened());
            }
        }

        // A change to the stored close reason rebuilds the network-find subtitle, because that
        // reason chooses its text.
        if ("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON".equals(key)) {
            if (mFindNetWorkGroup != null) {
                mFindNetWorkGroup.setSubtitle(getFindNetWorkSubTitle());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FindPhoneLog.logInfo(TAG, "onDestroy!");
        if (mHomePagePresenter != null) {
            mHomePagePresenter.release();
        }
        mFindNetWorkMainView = null;
        TwsManager.getInstance().getDeviceCallback().release();
        TurboManager.shutdown();
    }

    @Override
    public PermissionManager getPermissionsManager() {
        return mHomePagePresenter.getPermissionHelper();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void permissionCheckedEnd() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        FindPhoneLog.logInfo(TAG, "permission check end!");
        jumpOperationHandle();
    }

    @Override
    public void handleProcessState(Boolean starting) {
        if (starting) {
            FindPhoneLog.logDebug(TAG, "handleProcessState, isStarting");
            if (mFindDeviceCb.k() == FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                // 记录状态
                mFindPhoneCheckStatePre = mFindDeviceCb.k();
                mFindDeviceCb.setChecked(!FindPhoneSetting.getInstance().isFindPhoneOpened());
            }
        } else {
            FindPhoneSetting.getInstance().setPassPreCheck(false);
            mFindPhoneCheckStatePre = mFindDeviceCb.k();
            FindPhoneLog.logDebug(TAG, "mFindPhoneCheckStatePre is " + mFindPhoneCheckStatePre);
        }
    }

    @Override
    public void onResult(Boolean result) {
        // The failure toasts depend on the pass-pre-check flag. Open failed: recorded false and
        // result false. For example, a China account with an empty client id gets the
        // IMEI-exception toast. Close failed: recorded true and result true. Afterwards the flag
        // is cleared, the result becomes the recorded state, and loading ends.
        mFindDeviceCb.setChecked(result);
        if (FindPhoneSetting.getInstance().isPassPreCheck()) {
            // 显示开启失败的提示语
            if (!mFindPhoneCheckStatePre && !result) {
                if (!OverseaUtils.isRegisteredInChina()) {
                    // Outside China a failed open also disables the main switch and shows the
                    // oversea tip. onBackPressed then dismisses that tip instead of leaving.
                    mFindDeviceCb.setChecked(false);
                    mFindDeviceCb.setEnabled(false);
                    mOverseaTipDialogHelper = new OverseaTipDialogHelper(this);
                    mOverseaTipDialogHelper.showOverseaTip();
                } else if (TextUtils.isEmpty(PushUtil.getClientId2())) {
                    ToastUtil.showToast(getString(R.string.fp_open_failed_imei_exception));
                } else {
                    ToastUtil.showToast(getString(R.string.findphone_open_failed));
                }
            }

            // 显示关闭失败的提示语
            if (mFindPhoneCheckStatePre && result) {
                ToastUtil.showToast(getString(R.string.findphone_close_failed));
            }
        }

        FindPhoneSetting.getInstance().setPassPreCheck(false);
        mFindPhoneCheckStatePre = result;
        findPhoneEndLoading();
    }

    @Override
    public void handleVersion(Boolean hasVersion) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Shows the update badge when a new version exists and hides it otherwise. Both are
        // skipped once the activity is finishing.
        if (hasVersion) {
            mCheckUpdateGroup.setBadgeVisible(true);
        } else {
            mCheckUpdateGroup.setBadgeVisible(false);
        }
    }

    @Override
    public void queryReturn(CheckStateData data) {
        // Applies only when the server reports finding open and the account is registered in
        // China. It then checks the main switch, stores final location as on, enables finding
        // through CommandUtil, and records true so a later identical tap is ignored.
        if (data != null && data.isOpenInServer() && OverseaUtils.isRegisteredInChina()) {
            mFindDeviceCb.setChecked(true);
            FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
            CommandUtil.setFindPhoneEnabled(1, true);
            mFindPhoneCheckStatePre = true;
        }

    }
}
