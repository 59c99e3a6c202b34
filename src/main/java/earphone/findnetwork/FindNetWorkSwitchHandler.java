package earphone.findnetwork;

import android.content.Context;

import app.command.CommonUtils;
import app.device.BleHelper;
import app.device.FindNetWorkRecoveryOperator;
import app.findnetwork.role.OpenFindNetWorkRole;
import app.findnetwork.role.StatusQueryRole;
import app.log.FindPhoneLog;
import callback.ConnectionState;
import callback.DeviceCallback;
import callback.DeviceRecord;
import handler.HandlerHolder;

import com.vivo.e2ee.api.E2EEApi;
import com.vivo.e2ee.api.IE2EECallbacks;
import com.vivo.e2ee.api.IE2EEResults;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;

/**
 * The phone's own find network switch. Opening needs an account, a network and end-to-end
 * encryption; the open role then fetches the eids and hands them to the chip. Results go to the
 * screen (record) that asked, on the main thread.
 */
public class FindNetWorkSwitchHandler implements DeviceCallback {
    private static final String TAG = "FindNetWork|FindNetWorkSwitchHandler";
    private static final String KEY_OPENED = "com.vivo.findphone.spkey.FIND_NETWORK_OPENED";
    /**
     * The screen that currently shows the switch, if any.
     */
    public DeviceRecord record;

    @Override
    public void openFindNetwork(final DeviceRecord record, final String reason) {
        FindPhoneLog.logDebug(TAG, "openFindNetwork reason: " + reason);
        // Not signed in reports 2 and no network reports 1, and E2EE is not asked in either case.
        if (!AccountUtil.isLoggedIn()) {
            notifyOpenResult(record, 2, reason);
            return;
        }
        if (NetUtils.isDisconnected()) {
            notifyOpenResult(record, 1, reason);
            return;
        }
        // Each open asks E2EE to enable, even when it is already on.
        E2eeHelper.enableE2ee(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                // The open role runs only once E2EE reports enabled; its code is passed on
                // otherwise (-1 for no answer).
                if (baseResult instanceof IE2EEResults.EnableE2EEResult && baseResult.isSuccess()
                        && ((IE2EEResults.EnableE2EEResult) baseResult).IsEnable()) {
                    // The open role reports its own result to record.
                    new OpenFindNetWorkRole(record, reason).runTasks();
                } else {
                    int code = baseResult == null ? -1 : baseResult.getCode();
                    FindPhoneLog.logError(TAG, "enable e2ee failed: " + code);
                    notifyOpenResult(record, code, reason);
                }
            }
        });
    }

    @Override
    public void startFindNetwork(final DeviceRecord record, final String path, boolean online, String source) {
        FindPhoneLog.logDebug(TAG, "startFindNetwork path: " + path + " source: " + source + " online: " + online);
        // The online flag becomes switchFindNetwork's open argument.
        queryE2eeEnabled(new ConnectionState() {
            @Override
            public void onE2eeStatus(boolean isEnabled) {
                switchFindNetwork(record, path, online, source, isEnabled ? 1 : 0);
            }
        });
    }

    @Override
    public boolean isFindNetworkSupported() {
        return CommonUtils.isBluetoothFinderSupported();
    }

    @Override
    public boolean isFindNetworkEnabled() {
        return isFindNetWorkOpen();
    }

    /**
     * A switch closed for a cause that asks for it is opened again silently; otherwise the screen
     * is offered the open dialog.
     */
    @Override
    public void onFindPhoneOpened(String path, String source) {
        FindPhoneLog.logDebug(TAG, "onFindPhoneOpened path: " + path + " source: " + source);
        // Nothing happens unless the find network and E2EE are both supported and the switch is
        // off.
        if (!isFindNetworkSupported() || !isE2eeSupported() || isFindNetWorkOpen()) {
            return;
        }
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", false)) {
            // The silent reopen uses path as its reason and the current screen, which may be null.
            new OpenFindNetWorkRole(record, path).runTasks();
            return;
        }
        // Copied, so the posted task uses this screen even if release clears the field before it
        // runs.
        final DeviceRecord current = record;
        if (current != null) {
            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    current.showLinkOpenFindNetWorkDialog(path);
                }
            });
        }
    }

    @Override
    public void onE2eeOpen(Context context) {
        FindPhoneLog.logDebug(TAG, "onE2eeOpen");
        // Reopens only if find phone is on and the reopen key is set.
        if (!isFindNetWorkOpen() && FindPhoneSetting.getInstance().isFindPhoneOpened()
                && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", false)) {
            new OpenFindNetWorkRole(record, "").runTasks();
        }
    }

    @Override
    public void onE2eeClose(Context context) {
        FindPhoneLog.logDebug(TAG, "onE2eeClose");
        if (!isFindNetWorkOpen()) {
            return;
        }
        // Saved off before advertising stops, and the screen is told code 0.
        setFindNetWorkOpen(false);
        BleHelper.getInstance().stopAdvertising();
        notifyCloseResult(record, 0);
    }

    @Override
    public boolean isE2eeSupported() {
        return E2eeHelper.isE2eeSupported();
    }

    /**
     * With E2EE already enabled the open starts at once (and the screen shows loading); otherwise
     * the screen first explains the safety setting that opening needs.
     */
    @Override
    public void switchFindNetwork(final DeviceRecord record, final String path, boolean open, String source, int e2eStatus) {
        FindPhoneLog.logDebug(TAG, "switchFindNetwork path: " + path + " source: " + source + " e2e: " + e2eStatus);
        // 1 means E2EE is enabled, as startFindNetwork passes it.
        if (e2eStatus == 1) {
            // The screen is told permission is granted before the open starts.
            DeviceCallback.onOpenPermissionResult(record, open, true);
            openFindNetwork(record, path);
            return;
        }
        if (record != null) {
            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    record.showOpenFindNetWorkDialog(path);
                }
            });
        }
    }

    @Override
    public void queryE2eeStatus(DeviceRecord record, ConnectionState state) {
        // record is not used; the answer goes to state on the main thread.
        queryE2eeEnabled(state);
    }

    @Override
    public void queryConnection(DeviceRecord record, final listener.ConnectionState state) {
        queryE2eeEnabled(new ConnectionState() {
            @Override
            public void onE2eeStatus(boolean isEnabled) {
                if (state != null) {
                    // A null state is ignored.
                    state.onResult(isEnabled);
                }
            }
        });
    }

    @Override
    public boolean isFindNetWorkOpen() {
        return FindPhoneSetting.getInstance().getBoolean(KEY_OPENED, false);
    }

    /**
     * Keeps the switch, the system setting and the account recovery copy in step.
     */
    @Override
    public void setFindNetWorkOpen(boolean open) {
        FindPhoneLog.logDebug(TAG, "setFindNetWorkOpen: " + open);
        FindPhoneSetting setting = FindPhoneSetting.getInstance();
        // Order: own key, then the open marker or the close time, then the system setting, then
        // the recovery copy.
        setting.putBoolean(KEY_OPENED, open);
        if (open) {
            // Set on the first open and never cleared here.
            setting.putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_HAS_OPENED", true);
        } else {
            // Every close records its start time.
            setting.putLong("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_START_TIME", System.currentTimeMillis());
        }
        setting.setSystemFindNetWorkOpened(open);
        try {
            FindNetWorkRecoveryOperator.getInstance().setFindNetWorkSwitch(open);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "save recovery switch failed: " + e.getMessage());
        }
    }

    /**
     * The switch was tapped while on: the screen asks before closing.
     */
    @Override
    public void openFindNetwork(final DeviceRecord record) {
        // A null record means no dialog and no other effect.
        if (record != null) {
            HandlerHolder.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    record.showCloseFindNetWorkDialog();
                }
            });
        }
    }

    @Override
    public void closeFindNetwork(final DeviceRecord record) {
        FindPhoneLog.logDebug(TAG, "closeFindNetwork");
        // Advertising stops before the status role runs, whatever the close result.
        BleHelper.getInstance().stopAdvertising();
        new StatusQueryRole(record) {
            @Override
            public void onCloseResult(int code, String msg) {
                // The role's own handling comes first, then the screen gets the code.
                super.onCloseResult(code, msg);
                notifyCloseResult(record, code);
            }
        }.runTasks();
    }

    @Override
    public boolean isOfflineSupported() {
        return CommonUtils.isBleSupportedByDaemon(AppUtils2.getInstance().getContext());
    }

    @Override
    public boolean isOfflineFindEnabled() {
        // Needs both daemon BLE support and the switch on.
        return isOfflineSupported() && isFindNetWorkOpen();
    }

    /**
     * Restores the switch saved when find phone was disabled.
     */
    @Override
    public void setFindNetworkWhenDisabled(boolean open) {
        // Only reopens. open false never closes the switch.
        if (open && !isFindNetWorkOpen() && isFindNetworkSupported()) {
            // Uses the current screen field and an empty reason.
            new OpenFindNetWorkRole(record, "").runTasks();
        }
    }

    @Override
    public void setCallback(DeviceRecord record) {
        this.record = record;
    }

    @Override
    public void release() {
        // Later results are still posted, with a null screen.
        this.record = null;
    }

    @Override
    public boolean isDeviceAvailable() {
        return isFindNetworkSupported() && isE2eeSupported();
    }

    @Override
    public void releaseE2EBind() {
        // Releases the shared E2EEApi instance.
        E2EEApi.getInstance().release();
    }

    public final void queryE2eeEnabled(final ConnectionState state) {
        E2eeHelper.queryE2eeEnabled(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                // Only a successful query result that says enabled counts. Any other answer, null
                // included, means not enabled.
                final boolean enabled = baseResult instanceof IE2EEResults.QueryEnableE2EEResult && baseResult.isSuccess()
                        && ((IE2EEResults.QueryEnableE2EEResult) baseResult).IsEnable();
                // Posted, so state is always called on the main thread.
                HandlerHolder.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != null) {
                            state.onE2eeStatus(enabled);
                        }
                    }
                });
            }
        });
    }

    /**
     * record is passed on as it is, null included, on the main thread.
     */
    public static void notifyOpenResult(final DeviceRecord record, final int code, final String reason) {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DeviceCallback.notifyResultWithReason(record, code, reason);
            }
        });
    }

    /**
     * record is passed on as it is, null included, on the main thread.
     */
    public static void notifyCloseResult(final DeviceRecord record, final int code) {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DeviceCallback.notifyResultCode(record, code);
            }
        });
    }
}
