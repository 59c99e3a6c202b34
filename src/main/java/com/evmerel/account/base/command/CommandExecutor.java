/*
 * Static entry points for the account operations. Most build the Command subclass for one
 * operation, start it, and return it as UnRegisterble so the caller can cancel it. accountLogin
 * switches to a local check when the account app's version code is below 5100 and then returns
 * null. reportSecurityEvent returns nothing, sends only when several conditions hold, and queues
 * its work on a private single-thread executor.
 */
package com.evmerel.account.base.command;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.OnAccountsLoginListener;
import com.evmerel.account.base.OnChildAutoLoginListener;
import com.evmerel.account.base.OnFamilyGroupRealTimeListener;
import com.evmerel.account.base.OnGetChildAccountInfoListener;
import com.evmerel.account.base.OnNickNameRealTimeListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.OnUserInfoUpdateListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoReader;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.presenter.AccountInfoImpl;
import com.evmerel.account.base.presenter.SdkInfoReporter;
import com.evmerel.account.base.securityevent.BaseSecurityEvent;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.BackgroundExecutor;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 指令执行器
 */
public class CommandExecutor {

    /**
     * Because the core size is 0, at most one worker thread is created on demand, and it exits
     * after 10 idle seconds. Up to 20 tasks can wait. With one task running and 20 waiting, a new
     * task makes DiscardOldestPolicy drop the oldest waiting one.
     */
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 用户是否登录
     */
    public static UnRegisterble accountLogin(final OnAccountsLoginListener listener) {
        // SDK info is reported before the login check. Any exception is only logged, so it never
        // blocks the check.
        try {
            SdkInfoReporter sdkInfoReporter = new SdkInfoReporter(AccountBaseLib.getContext());
            sdkInfoReporter.reportSdkInfo();
        } catch (IllegalStateException e) {
            LogUtils2.error("CommandExecutor", e.getMessage());
        } catch (Exception e) {
            LogUtils2.error("CommandExecutor", e.getMessage());
        }

        // Account app version 5100 or higher uses IsAccountLoginCommand. Older versions take the
        // local path below and this method returns null, so callers must accept a null
        // UnRegisterble.
        if (AccountUtils.getAccountAppVersionCode() >= 5100) {
            Command command = new IsAccountLoginCommand(listener);
            command.start();
            return command;
        } else {
           //针对低版本的兼容
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A null listener skips the local read entirely.
                    if (listener != null) {
                        AccountInfoImpl.getInstance();
                        // The user counts as logged in when the account info read for
                        // BBKOnLineService contains an openid key. The result always goes out with
                        // code 200, delivered on the main thread.
                        final boolean containsKey = new AccountInfoReader(AccountBaseLib.getContext())
                                .getAccountInfo("BBKOnLineService").containsKey("openid");
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAccountLogin(200, containsKey, containsKey ? "success" : "account is null");
                                }
                            }
                        });

                    }
                }
            });
        }
        return null;
    }

    /**
     * 获取openID
     *
     * @param context 上下文
     * @param listener 监听者
     * @return
     */
    public static UnRegisterble getOpenToken(final boolean needVerify, final Activity context, final OnAccountInfoRemouteResultListener listener) {
        LogUtils2.debug("CommandExecutor", "getOpenToken");
        // needVerify and the Activity are passed unchanged to GetOpenTokenCommand.
        Command command = new GetOpenTokenCommand(needVerify, context, listener);
        command.start();
        return command;
    }

    /**
     * 子账号自动登录
     *
     * @param listener listener
     */
    public static UnRegisterble childAutoLogin(OnChildAutoLoginListener listener) {

        LogUtils2.debug("CommandExecutor", "childAutoLogin");
        Command command = new ChildAutoLoginCommand(listener);
        command.start();
        return command;
    }

    /**
     * 获取家庭组信息
     *
     * @param listener listener
     * @param context context
     */
    public static UnRegisterble getFamilyGroupRealTime(OnFamilyGroupRealTimeListener listener, Context context) {

        LogUtils2.debug("CommandExecutor", "getFamilyGroupRealTime");
        Command command = new FamilyGroupCommand(listener, context);
        command.start();
        return command;
    }

    /**
     * 更新用户信息
     *
     * @param openId 用户open_id
     * @param userMap 用户信息
     * @param listener 监听者
     */
    public static UnRegisterble updateUserInfo(String openId, HashMap<String, String> userMap, OnUserInfoUpdateListener listener) {
        // openId and userMap go to UpdateUserInfoCommand as given; the listener receives the
        // result.
        Command command = new UpdateUserInfoCommand(openId, userMap, listener);
        command.start();
        return command;
    }

    /**
     * 实时获取昵称
     */
    public static UnRegisterble getNickNameRealTime(OnNickNameRealTimeListener listener, Context context) {

        LogUtils2.debug("CommandExecutor", "getNickNameRealTime");
        Command command = new NickNameCommand(listener, context);
        command.start();
        return command;
    }

    /**
     * 密码验证
     *
     * @param password 密码
     * @param listener 监听者
     * @return
     */
    public static UnRegisterble verifyPassword(String password, boolean removeAccount, OnPasswordInfoVerifyListener listener) {
        // The password and the removeAccount flag are put into the command Bundle by
        // PasswordVerifyCommand.fillBundle.
        Command command = new PasswordVerifyCommand(password,removeAccount,listener);
        command.start();
        return command;
    }
    /**
     * 获取子账户信息
     *
     * @param listener
     * @return
     */
    public static UnRegisterble getChildAccountInfo(OnGetChildAccountInfoListener listener) {
        LogUtils2.debug("CommandExecutor", "getChildAccountInfo");
        Command command = new ChildAccountInfoCommand(listener);
        command.start();
        return command;
    }

    /**
     * 获取用户信息
     *
     * @param channelId channelId
     * @param requestSource 请求来源
     * @param noCache 是否不使用缓存数据
     * @param listener 回调监听者
     * @return UnRegisterble
     */
    public static UnRegisterble getUserInfo(String channelId, String requestSource, int category, int info,
                                            int action, String[] cachedExpiredTime, boolean noCache,
                                            OnUserInfoReceiveListener listener) {
        // Passes every option straight to GetUserInfoCommand, including noCache and
        // cachedExpiredTime.
        Command command = new GetUserInfoCommand(channelId, requestSource, category, info, action,
                cachedExpiredTime, noCache, listener);
        command.start();
        return command;
    }

    /**
     * 通过Activity获取用户信息
     *
     * @param channelId channelId
     * @param requestSource 请求来源
     * @param context 上下文句柄
     * @param listener 回调监听者
     * @return UnRegisterble
     */
    public static UnRegisterble getUserInfoForActivity(String channelId, String requestSource,
                                                       Activity context, OnUserInfoReceiveListener listener) {
        // The Activity variant uses ValidateTokenCommand rather than GetUserInfoCommand.
        Command command = new ValidateTokenCommand(channelId, requestSource, context, listener);
        command.start();
        return command;
    }

    /**
     * 上报事件
     */
    public static UnRegisterble reportEvents(String videoId, String event, String identifyTime, Bundle customInfo) {

        LogUtils2.debug("CommandExecutor", "reporterEvents");
        Command command = new ReporterCommand(videoId, event, identifyTime, customInfo);
        command.start();
        return command;
    }

    /**
     * 按指定包名获取openID
     *
     * @param context 上下文
     * @param listener 监听者
     * @return
     */
    public static UnRegisterble getOpenTokenForPackage(final boolean needVerify, String packageName, final Activity context,
                                      final OnAccountInfoRemouteResultListener listener) {
        LogUtils2.debug("CommandExecutor", "getOpenToken");
        // Unlike getOpenToken, passes an explicit target packageName to
        // GetOpenTokenOverseaCommand.
        Command command = new GetOpenTokenOverseaCommand(needVerify, packageName, context, listener);
        command.start();
        return command;
    }

    /**
     * 上报安全事件报警信息
     * @param securityEvent
     */
    public static void reportSecurityEvent(final BaseSecurityEvent securityEvent) {
        // The event is dropped silently unless all of these hold: the account app reports
        // support_security_event of at least 1, the user is logged in, and both eventId and
        // eventData are non-empty. These checks run on the caller's thread.
        if(AccountUtils.getAccountAppIntValue(AccountBaseLib.getContext(), "support_security_event") >= 1 && BBKAccountManager.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(securityEvent.eventId) &&
                    !TextUtils.isEmpty(securityEvent.eventData)){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // shouldSkip and beforeReport run on the executor thread, in that order,
                        // before the command is built, so a skipped event never reaches the
                        // command service. The command is not returned and cannot be cancelled by
                        // the caller.
                        if(securityEvent.shouldSkip()) {
                            return;
                        }
                        LogUtils2.debug("security_event_client_CommandExecutor", "securityEvent "+securityEvent.getEventInfo());
                        securityEvent.beforeReport();
                        SecurityEventCommand securityEventCommand = new SecurityEventCommand(securityEvent);
                        securityEventCommand.start();
                    }
                });
            }
        }
    }
}
