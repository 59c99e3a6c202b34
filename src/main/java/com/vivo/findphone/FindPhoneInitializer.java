/*
 * Installs the owner location-share callback on TwsManager and registers the find-phone broadcast
 * receivers through BroadcastDispatcher. registerReceivers() builds one action list per receiver,
 * creates a new receiver instance and registers the pair. The lists cover boot, password and
 * account events, SIM and connectivity changes, alarms, power-off, location reports, boot-guard
 * checks, cloud backup results, share failures and incoming SMS.
 */
package com.vivo.findphone;

import tws.bridge.TwsManager;
import broadcast.BroadcastDispatcher;
import app.findphone.receiver.ActiveLocationReceiverHelper;
import app.findphone.receiver.AlarmReceiverHelper;
import app.findphone.receiver.BootGuardOpenReceiverHelper;
import app.findphone.receiver.BootReceiverHelper;
import app.findphone.receiver.CheckAccountPwdReceiverHelper;
import app.findphone.receiver.CloudBackupResultReceiverHelper;
import app.findphone.receiver.EasyShareReceiver;
import app.findphone.receiver.OpenRemindReceiver;
import app.findphone.receiver.ResetCloseFindReceiver;
import app.findphone.receiver.ShutdownReceiver;
import app.findphone.receiver.SimCNetReceiver;
import app.sms.SmsReceiver;

import java.util.ArrayList;
import java.util.List;

public abstract class FindPhoneInitializer {

    public static void init() {
        TwsManager.getInstance().setOwnerCallback(new OwnerLocationShareLauncher());
        // Receiver registration follows the callback install in the same call, and each call
        // creates and registers a new set of receiver instances.
        registerReceivers();
    }

    public static void registerReceivers() {
        List<String> actions = new ArrayList<>();
        // Both boot actions are listed, so the helper hears the locked boot that comes before the
        // first unlock as well as the normal boot completion.
        actions.add("android.intent.action.BOOT_COMPLETED");
        actions.add("android.intent.action.LOCKED_BOOT_COMPLETED");
        actions.add("com.vivo.Findphone.PswInputOK");
        actions.add("com.vivo.Findphone.PswInputTwice");
        actions.add("com.evmerel.account.action.ACCOUNT_REMOVED");
        actions.add("com.evmerel.account.action.LOGIN_SUCESS");
        actions.add("com.vivo.findphone.action.PASSWORD_CHECK_RESULT");
        actions.add("com.evmerel.cloud.action.USER_PRESENT");
        BootReceiverHelper bootReceiverHelper = new BootReceiverHelper();
        // One helper takes a mixed list of boot, password-input results, account removal and
        // login, the password-check result and user present, and it has to tell them apart by
        // action.
        BroadcastDispatcher.getInstance().register(actions, bootReceiverHelper);

        List<String> actionsCheckAccount = new ArrayList<>();
        actionsCheckAccount.add("com.vivo.findphone.action.checkVivoAccountPassword");
        CheckAccountPwdReceiverHelper checkAccountPwdReceiverHelper = new CheckAccountPwdReceiverHelper();
        BroadcastDispatcher.getInstance().register(actionsCheckAccount, checkAccountPwdReceiverHelper);

        List<String> actionsOpenRemind = new ArrayList<>();
        actionsOpenRemind.add("com.evmerel.cloud.action.SIM_STATE_CHANGED");
        actionsOpenRemind.add("com.evmerel.cloud.action.CONNECTIVITY_CHANGE");
        OpenRemindReceiver openRemindReceiver = new OpenRemindReceiver();
        BroadcastDispatcher.getInstance().register(actionsOpenRemind, openRemindReceiver);

        // OpenRemindReceiver and SimCNetReceiver are given the same two actions, so a single SIM
        // or connectivity change is registered for both.
        List<String> actionsSimCNet = new ArrayList<>();
        actionsSimCNet.add("com.evmerel.cloud.action.SIM_STATE_CHANGED");
        actionsSimCNet.add("com.evmerel.cloud.action.CONNECTIVITY_CHANGE");
        SimCNetReceiver simCNetReceiver = new SimCNetReceiver();
        BroadcastDispatcher.getInstance().register(actionsSimCNet, simCNetReceiver);

        List<String> actionsResetCloseFind = new ArrayList<>();
        actionsResetCloseFind.add("com.evmerel.account.action.CLOSE_FIND_PHONE_SWITCH");
        ResetCloseFindReceiver resetCloseFindReceiver = new ResetCloseFindReceiver();
        BroadcastDispatcher.getInstance().register(actionsResetCloseFind, resetCloseFindReceiver);

        List<String> actionsAlarm = new ArrayList<>();
        actionsAlarm.add("com.vivo.findphone.action.ALARM_VALUE");
        AlarmReceiverHelper alarmReceiverHelper = new AlarmReceiverHelper();
        BroadcastDispatcher.getInstance().register(actionsAlarm, alarmReceiverHelper);

        // ENTER_POWER_OFF is also registered for BootAndShutReceiver in FindNetworkInitializer, so
        // power-off is registered for both receivers when both initializers run.
        List<String> actionsShutdown = new ArrayList<>();
        actionsShutdown.add("com.vivo.systemui.poweroff.action.ENTER_POWER_OFF");
        ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
        BroadcastDispatcher.getInstance().register(actionsShutdown, shutdownReceiver);

        List<String> actionsActiveLocation = new ArrayList<>();
        actionsActiveLocation.add("com.vivo.findphone.action.LOCATION_INFO_REPORT");
        ActiveLocationReceiverHelper activeLocationReceiverHelper = new ActiveLocationReceiverHelper();
        BroadcastDispatcher.getInstance().register(actionsActiveLocation, activeLocationReceiverHelper);

        List<String> actionsBootGuardOpen = new ArrayList<>();
        actionsBootGuardOpen.add("com.vivo.findphone.action.CHECK_OPERATION_FROM_BOOT_GUARD");
        BootGuardOpenReceiverHelper bootGuardOpenReceiverHelper = new BootGuardOpenReceiverHelper();
        BroadcastDispatcher.getInstance().register(actionsBootGuardOpen, bootGuardOpenReceiverHelper);

        List<String> actionsCloudBackupResult = new ArrayList<>();
        actionsCloudBackupResult.add("com.evmerel.cloud.ITEMS_BACKUP_END");
        CloudBackupResultReceiverHelper cloudBackupResultReceiverHelper = new CloudBackupResultReceiverHelper();
        BroadcastDispatcher.getInstance().register(actionsCloudBackupResult, cloudBackupResultReceiverHelper);

        List<String> actionsEasyShare = new ArrayList<>();
        actionsEasyShare.add("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED");
        EasyShareReceiver easyShareReceiver = new EasyShareReceiver();
        BroadcastDispatcher.getInstance().register(actionsEasyShare, easyShareReceiver);

        // Incoming SMS goes to its own receiver, separate from the other find-phone helpers.
        List<String> actionsSms = new ArrayList<>();
        actionsSms.add("android.provider.Telephony.SMS_RECEIVED");
        SmsReceiver smsReceiver = new SmsReceiver();
        BroadcastDispatcher.getInstance().register(actionsSms, smsReceiver);
    }
}
