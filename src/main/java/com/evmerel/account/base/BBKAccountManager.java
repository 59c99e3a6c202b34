/*
 * Acts as a single entry point for the account SDK. Most calls hand off to the proxy, executor and
 * AIDL manager singletons, and those singletons hold the shared state: the info cache, the
 * listener lists and the login delegate. Where AccountUtils.isSupportCommand() is true, user-info
 * calls go through CommandExecutor. Otherwise this class checks the input and login state, builds
 * a presenter and sends an HTTP request with that presenter as the response callback. UI flows
 * start explicit intents aimed at the "com.evmerel.account" package, and avatar reads use that
 * package's content provider. Calls that use AccountBaseLib.getContext() depend on a Context given
 * earlier through the Context constructor or init.
 */
package com.evmerel.account.base;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evmerel.account.base.abspresenter.AbsOpenTokenPresenter;
import com.evmerel.account.base.command.CommandExecutor;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountDeleteInterface;
import com.evmerel.account.base.common.absinterface.AccountFamilyRouterInterface;
import com.evmerel.account.base.common.absinterface.AccountInfoInterface;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AccountInfoReader;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.listener.IAccountIdentifierCallback;
import com.evmerel.account.base.listener.OnNicknameConfigListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.manager.CustomVerifyAidlManager;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.evmerel.account.base.manager.OpenidAccountDataManager;
import com.evmerel.account.base.manager.VerifyPwdAidlManager;
import com.evmerel.account.base.net.HttpTask;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.passport.PassportDeletePresenter;
import com.evmerel.account.base.passport.PassportFamilyRouterPresenter;
import com.evmerel.account.base.presenter.AccountDeletePresenter;
import com.evmerel.account.base.presenter.JumpToAccountImp;
import com.evmerel.account.base.presenter.AccountInfoImpl;
import com.evmerel.account.base.presenter.AccountInfoResultPresenter;
import com.evmerel.account.base.presenter.AccountRecoveryPresenter;
import com.evmerel.account.base.presenter.FillNicknamePresenter;
import com.evmerel.account.base.presenter.GetAccountPhotoPresenter;
import com.evmerel.account.base.presenter.GetUserInfoPresenter;
import com.evmerel.account.base.presenter.RetrievedInfoPresenter;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.presenter.UpdateUserInfoPresenter;
import com.evmerel.account.base.presenter.UploadUserAvatarPresenter;
import com.evmerel.account.base.presenter.ValidateTokenUpdatePresenter;
import com.evmerel.account.base.presenteroversea.OverseaRetrievedInfoPresenter;
import com.evmerel.account.base.proxy.AccountLoginProxy;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.proxy.ValidateTokenProxy;
import com.evmerel.account.base.proxy.VerifyPasswordProxy;
import com.evmerel.account.base.securityevent.BaseSecurityEvent;
import com.evmerel.account.base.utils.AccountIdentifierHelper;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.EnvironmentUtils;
import com.evmerel.account.base.utils.JumpToStoreParams;
import com.evmerel.account.base.utils.LogUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * Has no instance fields. Every call either builds short-lived presenters or reads and writes
 * state held by other singletons, so instances hold no data of their own.
 */
public class BBKAccountManager {
    /**
     * The field is volatile so the double-checked locking in both getInstance overloads publishes
     * a fully constructed object to other threads. Without it, a second thread could see a
     * non-null reference before construction has finished.
     */
    public static volatile BBKAccountManager instance;
    public static final String TAG = "BBKAccountManager";

    /**
     * Leaves AccountBaseLib alone, so whoever uses this constructor must supply a context some
     * other way, for example through init.
     */
    public BBKAccountManager() {
    }

    /**
     * A null context skips AccountBaseLib.init without failing. The instance is still created, but
     * with no context registered.
     */
    public BBKAccountManager(Context context) {
        if (context != null) {
            AccountBaseLib.init(context);
        }
    }

    /**
     * The context matters only when the singleton is first created. If getInstance() with no
     * argument ran first, or an earlier call already created the instance, the context given here
     * is ignored and AccountBaseLib.init is never called with it.
     */
    public static BBKAccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Creates the singleton without any context. Any later getInstance(Context) call returns this
     * same object and does not register its context.
     */
    public static BBKAccountManager getInstance() {
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager();
                }
            }
        }

        return instance;
    }


    /**
     * Kept only for compatibility with older callers. The flag is accepted and then ignored.
     */
    @Deprecated
    public static void setSecuritySDKEnable(boolean enable) {
    }
    /**
     * Unlike the Context constructor, this goes through AccountSdkInitHelper. It can be called on
     * an instance created without a context.
     */
    public void init(Context context) {
        AccountSdkInitHelper.init(context);
    }
    /**
     * Like most getters below, this reads through AccountManagerProxy on every call and keeps
     * nothing in this class.
     */
    public String getAccountRegionCode() {
        return AccountManagerProxy.getInstance().getAccountRegionCode();
    }

    public boolean isLogin() {
        return AccountManagerProxy.getInstance().isLogin();
    }

    /**
     * Returns exactly what getvivoToken() returns and is kept only under the older name.
     */
    @Deprecated
    public String getToken() {
        return AccountManagerProxy.getInstance().getvivoToken();
    }

    public String getvivoToken() {
        return AccountManagerProxy.getInstance().getvivoToken();
    }

    public String getOpenid() {
        return AccountManagerProxy.getInstance().getOpenid();
    }

    public String getUuid() {
        return AccountManagerProxy.getInstance().getUuid();
    }

    public String getSk() {
        return AccountManagerProxy.getInstance().getSk();
    }

    /**
     * The value comes from AccountUtils. This class compares it with fixed thresholds elsewhere:
     * 6310 for the nickname check and 6060 for the newer password-verify screen.
     */
    public int getVersion() {
        return AccountUtils.getAccountVersion();
    }

    public String getPhonenum(boolean needDecrypt) {
        return AccountManagerProxy.getInstance().getPhonenum(needDecrypt);
    }

    /**
     * Passes false, so the number comes back without the decryption step that getPhonenum(true)
     * asks for.
     */
    public String getPhonenum() {
        return AccountManagerProxy.getInstance().getPhonenum(false);
    }

    public String getEmail(boolean needDecrypt) {
        return AccountManagerProxy.getInstance().getEmail(needDecrypt);
    }

    /**
     * Same as getEmail(false): no decryption is asked for.
     */
    public String getEmail() {
        return AccountManagerProxy.getInstance().getEmail(false);
    }

    public String getAccountNameType() {
        return AccountManagerProxy.getInstance().getAccountNameType();
    }

    /**
     * Goes straight to the proxy's delegate rather than a proxy method, so the delegate chosen by
     * AccountManagerProxy decides how the name is read.
     */
    public String getUserName(boolean needDecrypt) {
        return AccountManagerProxy.getInstance().delegate.getUserName(needDecrypt);
    }

    public String getUserName() {
        return AccountManagerProxy.getInstance().delegate.getUserName(false);
    }

    public String getSignKey() {
        return AccountManagerProxy.getInstance().delegate.getSignKey();
    }

    public String getVivoId() {
        return AccountManagerProxy.getInstance().delegate.getVivoId();
    }

    /**
     * The path depends on whether file-based encryption is on and the user has not unlocked yet.
     * While locked, the cache is checked first and the recovery bundle is the fallback. While
     * unlocked, a cache miss is answered live from the proxy and the result is not written to the
     * cache. Whenever the cache already holds an openid, that cached value is returned in either
     * state.
     */
    public String getSupportFbeOpenid() {
        if ((AidlManagerFactory.isFbeEncrypted() && !AidlManagerFactory.isFbeUserUnlocked(AccountBaseLib.getContext()))) {
            // This check reads the raw cache map directly, while the unlocked branch uses
            // getValue.
            if (AccountInfoCache.getInstance().cache.get("openid") == null) {
                // Fall back to the backed-up account data and cache its openid
                BaseBundle bundle = new AccountRecoveryPresenter().getAccountRecovery();
                // Storing the recovered openid means the next locked-state call finds it in the
                // cache and skips the recovery read.
                if (bundle.containsKey("openid")) {
                    AccountInfoCache.getInstance().putValue("openid", bundle.getString("openid"));
                    return bundle.getString("openid");
                }
                // Null means the device is locked and neither the cache nor the recovery data had
                // an openid.
                return null;
            }
        } else if (AccountInfoCache.getInstance().getValue("openid") == null) {
            return AccountManagerProxy.getInstance().getOpenid();
        }
        return AccountInfoCache.getInstance().getValue("openid");
    }

    /**
     * Same as the full overload with no listener. Any refresh still happens, but nobody is told
     * about its result.
     */
    public Bundle getCachedUserInfo(String bizIdentification, String clientId, int baseInfoCategory, int
            extendInfoCategory, String[] scopes) {
        return getCachedUserInfo(bizIdentification, clientId, baseInfoCategory, extendInfoCategory, scopes, null);
    }

    /**
     * Returns right away with whatever values for the requested scopes are available locally. When
     * some scope is missing or the cached categories are stale, it also starts a refresh whose
     * result arrives only through the listener. A null scopes array returns an empty Bundle with
     * no request. An empty array gives an empty Bundle with no missing scopes (0 == 0).
     */
    public Bundle getCachedUserInfo(String bizIdentification, String clientId, int baseInfoCategory, int
            extendInfoCategory, String[] scopes, OnUserInfoReceiveListener userInfoReceiveListener) {
        Bundle bundle;
        if (scopes == null) {
            return new Bundle();
        }

        // On the command path, local values come from the system account or the proxy, and
        // CommandExecutor always receives the request, with filter mode 1.
        if (AccountUtils.isSupportCommand()) {
            AccountManagerProxy proxy = AccountManagerProxy.getInstance();
            bundle = new Bundle();
            if (scopes.length != 0) {
                AccountInfoInterface delegate = proxy.delegate;
                // With the system-app delegate, values are read in one pass from the
                // "BBKOnLineService" account through AccountInfoReader. Other delegates are asked
                // for each scope in turn, and empty values are dropped.
                if (delegate instanceof AccountInfoSysAppImpl) {
                    bundle = new Bundle();
                    BaseBundle accountBundle = new AccountInfoReader(AccountBaseLib.getContext())
                            .getAccountInfo("BBKOnLineService");
                    for (String scope : scopes) {
                        if (accountBundle.containsKey(scope)) {
                            bundle.putString(scope, accountBundle.getString(scope));
                        }
                    }
                } else {
                    for (String scope : scopes) {
                        String accountInfo = proxy.getAccountInfo(scope);
                        if (!TextUtils.isEmpty(accountInfo)) {
                            bundle.putString(scope, accountInfo);
                        }
                    }
                }
            }
            // Marks the data as expired when any requested scope is missing. Example: scopes
            // {"a","b"} with only "a" found gives 1 != 2, so true. Repeated scopes always count as
            // missing, because {"a","a"} puts only one key in the bundle, so 1 != 2.
            boolean isTimeExpire = bundle.keySet() == null || bundle.keySet().size() != scopes.length;
            CommandExecutor.getUserInfo(bizIdentification, clientId, baseInfoCategory, extendInfoCategory,
                    1, scopes, isTimeExpire, userInfoReceiveListener);
        } else {
            // Without command support, each scope is looked up in the memory cache first, then in
            // the "accountSdk_shared_info" preferences. The preference key is the scope joined to
            // the current openid, so scope "nickname" with openid "X" reads "nicknameX".
            bundle = new Bundle();
            if (scopes.length != 0) {
                for (String scope : scopes) {
                    String value;
                    if (AccountInfoCache.getInstance().getValue(scope) != null) {
                        value = AccountInfoCache.getInstance().getValue(scope);
                    } else {
                        value = null;
                    }
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                        try {
                            String openid = AccountManagerProxy.getInstance().getOpenid();
                            value = AccountBaseLib.getContext().getSharedPreferences("accountSdk_shared_info", 0)
                                    .getString(scope + openid, "");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                    }
                    bundle.putString(scope, value);
                }
            }
            // Works out missing scopes exactly as the command path does, before the request
            // presenter is prepared.
            boolean isTimeExpire = bundle.keySet() == null || bundle.keySet().size() != scopes.length;
            GetUserInfoPresenter getUserInfoRequest = new GetUserInfoPresenter();
            // If the identifiers are missing, the local bundle is still returned, but no request
            // is made and the listener is not called.
            if (TextUtils.isEmpty(bizIdentification) || TextUtils.isEmpty(clientId)) {
                String errorMsg = "Error, clientId or scene is null, please fill in";
                LogUtils2.e("GetUserInfoPresenter", errorMsg);
                return bundle;
            }

            // When logged out, the listener gets code -4 with null data. The bundle of local
            // values is still returned.
            if (!BBKAccountManager.getInstance().isLogin()) {
                OnUserInfoReceiveListener listener = userInfoReceiveListener;
                if (listener != null) {
                    listener.userInfoReceive(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                }
                String errorMsg = "Error account is not login";
                LogUtils2.e("GetUserInfoPresenter", errorMsg);
            } else {
                // filterMode 1 and the scopes array mark this as a request for selected fields.
                // The categories are sent as strings.
                getUserInfoRequest.listener = userInfoReceiveListener;
                getUserInfoRequest.scopes = scopes;
                getUserInfoRequest.filterMode = 1;
                getUserInfoRequest.baseInfoCategory = String.valueOf(baseInfoCategory);
                getUserInfoRequest.extendInfoCategory = String.valueOf(extendInfoCategory);

                // When every scope was found locally, the presenter checks whether the base or
                // extended category has expired and requests again only then. With any scope
                // missing, it requests without checking.
                if (!isTimeExpire) {
                    isTimeExpire = getUserInfoRequest.isBaseInfoExpired(String.valueOf(baseInfoCategory));
                    boolean isExtendInfoExpired = getUserInfoRequest.isExtendInfoExpired(String.valueOf
                            (extendInfoCategory));
                    if (isTimeExpire || isExtendInfoExpired) {
                        getUserInfoRequest.requestUserInfo(bizIdentification, clientId, 1);
                    }
                } else {
                    getUserInfoRequest.requestUserInfo(bizIdentification, clientId, 1);
                }
            }
        }
        // The bundle is never null. Fresh data from any request made above comes only through the
        // listener.
        return bundle;
    }

    /**
     * Same as the widget overload with a null widgetId. The returned handle is whatever
     * ValidateTokenProxy gives back.
     */
    public UnRegisterble validateToken(String bizIdentification, String clientId, Activity activity,
                                      OnUserInfoReceiveListener userInfoReceiveListener) {
        ValidateTokenProxy validateTokenPresenter = new ValidateTokenProxy();
        return validateTokenPresenter.validateToken(bizIdentification, clientId, null, activity, userInfoReceiveListener);
    }

    public UnRegisterble validateToken(String bizIdentification, String clientId, String widgetId, Activity activity,
                                       OnUserInfoReceiveListener userInfoReceiveListener) {
        ValidateTokenProxy validateTokenPresenter = new ValidateTokenProxy();
        return validateTokenPresenter.validateToken(bizIdentification, clientId, widgetId, activity, userInfoReceiveListener);
    }

    /**
     * The answer always comes through nicknameListener. For account versions 6310 and up, outside
     * the overseas environment, a POST with the token, openid and both identifiers is sent, and
     * the presenter reports the response. In every other case notifyResult(false, "") is called at
     * once, on the calling thread.
     */
    public  void isOpenNicknameActivity(String bizIdentification, String clientId
            , OnNicknameConfigListener nicknameListener) {
        FillNicknamePresenter fillNicknamePresenter = new FillNicknamePresenter();
        LogUtils2.i("FillNicknamePresenter", "getNicknameConfig()");
        fillNicknamePresenter.bizIdentification = bizIdentification;
        fillNicknamePresenter.clientId = clientId;
        fillNicknamePresenter.nicknameListener = nicknameListener;
        if (AccountUtils.getAccountVersion() >= 6310 && !EnvironmentUtils.getInstance().isOversea) {
            LogUtils2.d("FillNicknamePresenter", "FillNicknameRequest run");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", AccountManagerProxy.getInstance().getvivoToken());
            params.put("openid", AccountManagerProxy.getInstance().getOpenid());
            params.put("bizIdentification", fillNicknamePresenter.bizIdentification);
            params.put("clientId", fillNicknamePresenter.clientId);
            HttpClient.getInstance().request(HttpMethod.POST,
                    "https://accountinfo.example/userplatform/nickname/consummate", params, true,
                    fillNicknamePresenter);
        } else {
            fillNicknamePresenter.notifyResult(false, "");
        }
    }

    /**
     * Returns true only when startActivityForResult did not throw. The outcome of the nickname
     * dialog then reaches the caller's onActivityResult under requestCode.
     */
    public boolean toFillNickname(Activity activity, String originFrom, String extraInfo, int requestCode) {
        LogUtils2.i("FillNicknamePresenter", "startNicknameActivity()");
        JSONObject extraJson;
        try {
            // Malformed or null extraInfo leaves extraJson null, and the guide extras are then
            // left out completely. For keys that are absent from valid JSON, optString puts empty
            // strings in.
            extraJson = extraInfo == null ? null : new JSONObject(extraInfo);
        } catch (JSONException e) {
            LogUtils2.d("FillNicknamePresenter", "", e);
            extraJson = null;
        }
        Intent intent = new Intent();
        if (extraJson != null) {
            intent.putExtra("guideTitle", extraJson.optString("guideTitle"));
            intent.putExtra("guideContent", extraJson.optString("guideContent"));
            intent.putExtra("randomNickname", extraJson.optString("randomNickname"));
        }
        intent.putExtra("originFrom", originFrom);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.NicknameDialogActivity");
        boolean started;
        // Any exception from the start, including a missing target activity or a null activity, is
        // logged and turned into false rather than thrown.
        try {
            activity.startActivityForResult(intent, requestCode);
            started = true;
        } catch (Exception e) {
            LogUtils2.d("FillNicknamePresenter", "", e);
            started = false;
        }
        return started;
    }

    /**
     * Deprecated. The result goes to OpenidAccountDataManager's listener.
     */
    @Deprecated
    public  void getAccountData(final OnAccountDataListener mDataListener) {
        OpenidAccountDataManager.getInstance().getAccountData(mDataListener);
    }

    /**
     * Clears the stored listener before unbinding, so a reply arriving late has no listener to
     * reach.
     */
    @Deprecated
    public  void unRegisterOnAccountDataListener() {
        OpenidAccountDataManager.getInstance().dataListener = null;
        AIDLManager.getInstance().unbindService2();
    }

    /**
     * Returns a handle the caller can unregister, even when validation fails. With command support
     * the whole operation belongs to CommandExecutor. Otherwise the listener is attached before
     * the checks, so the not-logged-in branch can report code -4 through it.
     */
    public UnRegisterble updateUserInfo(String clientId, HashMap<String, String> updateInfo,
                                 OnUserInfoUpdateListener userInfoUpdateListener) {
        if (AccountUtils.isSupportCommand()) {
            return CommandExecutor.updateUserInfo(clientId, updateInfo, userInfoUpdateListener);
        } else {
            UpdateUserInfoPresenter updateUserInfoRequest = new UpdateUserInfoPresenter();
            LogUtils2.d("UpdateUserInfoPresenter", "updateUserInfo");
            updateUserInfoRequest.listener = userInfoUpdateListener;
            // An empty clientId is only logged. The listener is not called, and no request is
            // sent.
            if (TextUtils.isEmpty(clientId)) {
                String errorMsg = "Error clientId is null, please fill in";
                LogUtils2.e("UpdateUserInfoPresenter", errorMsg);
                return updateUserInfoRequest;
            }
            if (!BBKAccountManager.getInstance().isLogin()) {
                OnUserInfoUpdateListener listener = updateUserInfoRequest.listener;
                if (listener != null) {
                    listener.userInfoUpdate(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                }
                String errorMsg = "Error account is not login";
                LogUtils2.e("UpdateUserInfoPresenter", errorMsg);
            } else {
                // A null map becomes a new, empty one. The clientId entry is then put into the
                // map, so a caller's own map gains or overwrites its "clientId" key.
                if (updateInfo == null) {
                    updateInfo = new HashMap<String, String>();
                }
                updateInfo.put("clientId", clientId);
                HttpClient.getInstance().request(HttpMethod.POST,
                        "https://accountinfo.example/userplatform/sdk/update/userinfo",
                        updateInfo, true, updateUserInfoRequest);
            }
            return updateUserInfoRequest;
        }
    }

    /**
     * Checks run in a fixed order: clientId, then login, then a null file, then size. Only the
     * login failure (-4) and the size failure (-2) notify the listener. The first and third
     * failures are only logged.
     */
    public UnRegisterble uploadUserAvatar(String clientId, File avatarFile, OnUserAvatarUploadListener listener) {
        UploadUserAvatarPresenter uploadUserAvatarRequest = new UploadUserAvatarPresenter();
        uploadUserAvatarRequest.listener = listener;
        if (TextUtils.isEmpty(clientId)) {
            LogUtils2.e("UploadUserAvatarPresenter", "Error clientId is null, please fill in");
            return uploadUserAvatarRequest;
        }
        if (!BBKAccountManager.getInstance().isLogin()) {
            OnUserAvatarUploadListener uploadListener = uploadUserAvatarRequest.listener;
            if (uploadListener != null) {
                uploadListener.userAvatarUpload(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
            }
            LogUtils2.e("UploadUserAvatarPresenter", "Error account is not login");
            return uploadUserAvatarRequest;
        }
        if (avatarFile == null) {
            LogUtils2.e("UploadUserAvatarPresenter", "Error file is null, please fill in");
            return uploadUserAvatarRequest;
        }
        // Avatar files above 1 MB are rejected
        if (avatarFile.length() > 1048576L) {
            OnUserAvatarUploadListener uploadListener = uploadUserAvatarRequest.listener;
            if (uploadListener != null) {
                uploadListener.userAvatarUpload(new AccountSDKRspCode(-2, new Exception("file is too big")), null);
            }
            LogUtils2.e("UploadUserAvatarPresenter", "Error file size is too big");
            return uploadUserAvatarRequest;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        // The upload runs on the shared thread pool executor rather than AsyncTask's default
        // serial one, so it does not wait behind other AsyncTasks. The presenter receives the
        // response.
        new HttpTask("https://accountinfo.example/userplatform/sdk/update/avatar",
                avatarFile, params, true, uploadUserAvatarRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return uploadUserAvatarRequest;
    }

    /**
     * Defaults to base category 2 and extended category 0.
     */
    public UnRegisterble getUserInfo(String bizIdentification, String clientId,
                                     OnUserInfoReceiveListener userInfoReceiveListener) {
        return getUserInfo(bizIdentification, clientId, 2, 0, userInfoReceiveListener);
    }

    /**
     * Asks for the full user info, with no scope filter. On the command path the request always
     * counts as expired, with filter mode 0, so the data is always fetched.
     */
    public UnRegisterble getUserInfo(String bizIdentification, String clientId, int baseInfoCategory, int
            extendInfoCategory, OnUserInfoReceiveListener userInfoReceiveListener) {
        if (AccountUtils.isSupportCommand()) {
            return CommandExecutor.getUserInfo(bizIdentification, clientId, baseInfoCategory, extendInfoCategory,
                    0, null, true, userInfoReceiveListener);
        } else {
            //app端请求获取用户信息的方式
            GetUserInfoPresenter getUserInfoRequest = new GetUserInfoPresenter();
            // Missing identifiers return the unused presenter without a callback.
            if (TextUtils.isEmpty(bizIdentification) || TextUtils.isEmpty(clientId)) {
                String errorMsg = "Error, clientId or scene is null, please fill in";
                LogUtils2.e("GetUserInfoPresenter", errorMsg);
                return getUserInfoRequest;
            }

            // Matches the logged-out handling in getCachedUserInfo: the listener gets -4 with null
            // data, and nothing is requested.
            if (!BBKAccountManager.getInstance().isLogin()) {
                OnUserInfoReceiveListener listener = userInfoReceiveListener;
                if (listener != null) {
                    listener.userInfoReceive(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                }
                String errorMsg = "Error account is not login";
                LogUtils2.e("GetUserInfoPresenter", errorMsg);
            } else {
                getUserInfoRequest.listener = userInfoReceiveListener;
                getUserInfoRequest.scopes = null;
                // filterMode 0 with null scopes asks for the whole category set, unlike the
                // filtered mode 1 used by getCachedUserInfo.
                getUserInfoRequest.filterMode = 0;
                getUserInfoRequest.baseInfoCategory = String.valueOf(baseInfoCategory);
                getUserInfoRequest.extendInfoCategory = String.valueOf(extendInfoCategory);
                getUserInfoRequest.requestUserInfo(bizIdentification, clientId, 0);
            }

            return getUserInfoRequest;
        }
    }


    /**
     * Registers without submitRecord, which is the same as passing false to the two-argument
     * overload.
     */
    public  void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener bbkAccountsUpdateListener) {
        registBBKAccountsUpdateListener(bbkAccountsUpdateListener, false);
    }

    public  void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener bbkAccountsUpdateListener) {
        AccountLoginProxy.getInstance().unRegistBBKAccountsUpdateListener(bbkAccountsUpdateListener);
    }


    /**
     * Asynchronous counterpart of isLogin(). It goes through CommandExecutor.accountLogin, and the
     * answer reaches loginListener.
     */
    public UnRegisterble isLogin(OnAccountsLoginListener loginListener) {
        return CommandExecutor.accountLogin(loginListener);
    }

    /**
     * Whether the login runs directly or through the account app depends on the delegate that
     * AccountManagerProxy has chosen.
     */
    public void accountLogin(String userName, String password, String bbkClientId, Activity activity) {
        AccountManagerProxy.getInstance().delegate.login(userName, password, bbkClientId, activity);
    }

    public  void accountLoginForExternalApp(String userName, String password, String bbkClientId,
                                                     Activity activity) {
        AidlManagerFactory.getAccountChangeAidlManager().accountLoginForExternalApp(userName, password, bbkClientId, activity);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the caller's context need not be an Activity.
     * Failures, including a missing target, are logged and not reported to the caller.
     */
    public void childAccountLogin(String loginPkgName, Context context) {
        try {
            // The launcher intent carries "autoLoginFailed" as fromDetail. The "fromcontext" extra
            // holds the context's toString() value, not the context object.
            Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
            intent.setPackage("com.evmerel.account");
            intent.putExtra("loginpkgName", loginPkgName);
            intent.putExtra("fromDetail", "autoLoginFailed");
            intent.putExtra("fromcontext", context.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.d("ChildAccountLoginProxy", "", e);
        }
    }

    /**
     * Null listeners and duplicates are ignored, so each listener is held at most once in the
     * manager's list.
     */
    public void registOnCustomVerifyListener(final OnCustomVerifyListener listener) {
        CustomVerifyAidlManager mAidlManager = AidlManagerFactory.getCustomVerifyAidlManager();
        if (listener != null && !mAidlManager.listeners.contains(listener)) {
            mAidlManager.listeners.add(listener);
        }
        LogUtils2.d("CustomVerifyAidlManager", "@@@@@ registOnCustomVerifyListener: "
                + mAidlManager.listeners.size() + " @@@@@");
    }

    /**
     * unbindService2 is called on every unregister, whatever number of listeners remain in the
     * list.
     */
    public void unRegistOnCustomVerifyListener(final OnCustomVerifyListener listener) {
        CustomVerifyAidlManager mAidlManager = AidlManagerFactory.getCustomVerifyAidlManager();
        if (listener != null) {
            mAidlManager.listeners.remove(listener);
        }
        LogUtils2.d("CustomVerifyAidlManager", "@@@@@ unRegistOnCustomVerifyListener.size(): "
                + mAidlManager.listeners.size() + " @@@@@");
        AIDLManager.getInstance().unbindService2();
    }

    /**
     * Shows the account app's custom verification screen, with verifyType 11. Calls made too soon
     * after the previous one return silently, with no callback. Failure results go to registered
     * listeners through callBack with code -4.
     */
    public void accountCustomVerify(final Activity activity, final String bbkClientId, final String fromContext,
                                              boolean useTrustDeviceVerify, final String verifyTips, final String verifyContent,
                                              final String verifyHint, boolean isShowSuccessMsg) {
        CustomVerifyAidlManager mAidlManager = AidlManagerFactory.getCustomVerifyAidlManager();
        LogUtils2.d("CustomVerifyAidlManager", "@@@@@ verifyType:11activity: " + activity + " @@@@@");
        // The interval check comes first, so a throttled call does not even reach the support or
        // login checks.
        if (!AccountUtils.checkCallInterval()) {
            VLog.d("CustomVerifyAidlManager", "call accountCustomVerify to fast!!!!!");
            return;
        }
        String errMsg;
        // Both the AIDL support check and the "com.evmerel.account.isSupportCustomVerify" metadata
        // flag must pass; the flag must equal 1.
        if (mAidlManager.isAidlSupported() && AccountUtils.getAccountMetaData(AccountBaseLib.getContext(),
                "com.evmerel.account.isSupportCustomVerify") == 1) {
            if (AccountManagerProxy.getInstance().isLogin()) {
                // A null activity ends the call with only a log entry, and no listener hears about
                // it.
                if (activity == null) {
                    LogUtils2.e("CustomVerifyAidlManager", "@@@@@ verify info error, activity is null @@@@@");
                    return;
                }
                Intent intent = new Intent();
                if (AccountUtils.needNewTask(activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("clientId", bbkClientId);
                intent.putExtra("fromcontext", fromContext);
                // The trust-device flag is sent as the string "1" or "0", not as a boolean extra.
                intent.putExtra("useTrustDeviceVerify", useTrustDeviceVerify ? "1" : "0");
                intent.putExtra("verifyType", 11);
                intent.putExtra("verifytips", verifyTips);
                intent.putExtra("verifyContent", verifyContent);
                intent.putExtra("verifyHint", verifyHint);
                intent.putExtra("isShowSuccessMsg", isShowSuccessMsg);
                intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
                // If the start fails, the method returns before binding. The AIDL service is bound
                // only after the verify screen was launched.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtils2.d("CustomVerifyAidlManager", "", e);
                    return;
                }
                AIDLManager.getInstance().bindService2();
                return;
            }
            VLog.d("CustomVerifyAidlManager", "account do not login!!!!!");
            errMsg = "account not login!";
        } else {
            VLog.d("CustomVerifyAidlManager", "current account version do not support!!!!!");
            errMsg = "帐户版本不支持";
        }
        // Reached for the logged-out and the unsupported cases. fromContext is passed along so
        // listeners can match the failure to their request.
        mAidlManager.callBack(-4, errMsg, fromContext);
    }

    /**
     * Opens the account app's logout screen through a VIEW intent whose custom-scheme URI is
     * restricted to the account package. fromType 1 is sent with it. Any failure is logged, and
     * nothing is returned to the caller.
     */
    public void jumpToLogoutPage(Activity mContext) {
        LogUtils2.i("JumpToLogoutPagePresenter", "jumpToLogout start");
        try {
            Uri uri = Uri.parse("bbkaccount://account.evmerel.com/accountExit").buildUpon().build();
            Intent intent = new Intent("android.intent.action.VIEW");
            if (!TextUtils.isEmpty("com.evmerel.account")) {
                intent.setPackage("com.evmerel.account");
            }
            intent.putExtra("fromType", 1);
            // A new task is added only when AccountUtils decides the given activity needs one.
            if (AccountUtils.needNewTask(mContext)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.d("JumpToLogoutPagePresenter", "", e);
        }
        LogUtils2.i("JumpToLogoutPagePresenter", "jumpToLogout end");
    }

    /**
     * Opens the child details screen for queryOpenid through a package-restricted implicit action
     * with the default category. Failures are logged only.
     */
    public void jumpToChildDetailsPage(Activity mContext, String queryOpenid) {
        LogUtils2.i("JumpToChildDetailsPresenter", "jumpToLogout start");
        Intent intent = new Intent("com.evmerel.account.CHILD_DETAILS");
        intent.putExtra("fromType", 1);
        intent.putExtra("query_openid", queryOpenid);
        intent.setPackage("com.evmerel.account");
        intent.addCategory("android.intent.category.DEFAULT");
        if (AccountUtils.needNewTask(mContext)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.d("JumpToChildDetailsPresenter", "", e);
        }
        LogUtils2.i("JumpToChildDetailsPresenter", "jumpToLogout end");
    }

    /**
     * The verify dialog starts with verifyType 2, and isLogout is passed through. Its result
     * reaches the caller's onActivityResult under requestCode. Start failures are logged only.
     */
    public void verifyFamilyOrganizerPwd(Activity mContext, int requestCode, boolean isLogout) {
        LogUtils2.i("VerifyFamilyOrganizerPwdPresenter", "verifyPassword start");
        Intent intent = new Intent("com.evmerel.account.ORGANIZE_VERIFY_DIALOG");
        intent.putExtra("verifyType", 2);
        intent.putExtra("isLogout", isLogout);
        intent.setPackage("com.evmerel.account");
        intent.addCategory("android.intent.category.DEFAULT");
        try {
            mContext.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtils2.d("VerifyFamilyOrganizerPwdPresenter", "", e);
        }
        LogUtils2.i("VerifyFamilyOrganizerPwdPresenter", "verifyPassword end");
    }

    /**
     * Every outcome reaches the listener through the returned presenter. Overseas environments use
     * OverseaRetrievedInfoPresenter, others the base RetrievedInfoPresenter. The first two results
     * are sent synchronously, and only the third needs the network.
     */
    public  UnRegisterble getRetrievedInfo(OnRetrievedInfoListener retrievedInfoListener){
        RetrievedInfoPresenter retrievedInfoRequest;
        if (EnvironmentUtils.getInstance().isOversea) {
            LogUtils2.d("PresenterFactory", "getRetrievedInfoPresenter oversea");
            retrievedInfoRequest = new OverseaRetrievedInfoPresenter();
        } else {
            LogUtils2.d("PresenterFactory", "getRetrievedInfoPresenter not oversea...");
            retrievedInfoRequest = new RetrievedInfoPresenter();
        }
        LogUtils2.d("RetrievedInfoPresenter", "start retrieved account info");
        retrievedInfoRequest.listener = retrievedInfoListener;
        // Counts as already complete when the "retrievedinfo" flag is "true", the email is valid,
        // and any one of these holds: the new token is empty, token support is off, or the openid
        // is empty. Status 34 is then sent with "true".
        if ("true".equals(AccountManagerProxy.getInstance().getAccountInfo("retrievedinfo"))
                && AccountUtils.isValidValue(AccountManagerProxy.getInstance().getEmail(false))
                && (TextUtils.isEmpty(AccountManagerProxy.getInstance().getvivoTokenNew())
                || !AccountUtils.isSupportVivoToken()
                || TextUtils.isEmpty(AccountManagerProxy.getInstance().getOpenid()))) {
            LogUtils2.d("RetrievedInfoPresenter", "account info is complete");
            retrievedInfoRequest.callBackStat(34, "true");
        } else if (TextUtils.isEmpty(AccountManagerProxy.getInstance().getUuid())) {
            LogUtils2.w("RetrievedInfoPresenter", "retrieved account: no uuid error");
            retrievedInfoRequest.callBackStat(35, "uuid does not exist");
        } else {
            LogUtils2.d("RetrievedInfoPresenter", "start retrieved account request");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", AccountManagerProxy.getInstance().getUuid());
            params.put("vivotoken", AccountManagerProxy.getInstance().getvivoToken());
            HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/v2/main/user/show", params,
                    true, retrievedInfoRequest);
        }
        return retrievedInfoRequest;
    }


    /**
     * Delegates to the password manager, which starts its verify screen for a result under
     * requestCode.
     */
    public  void verifyPasswordInfo(int requestCode, String fromcontent, Activity activity, CharSequence title) {
        AidlManagerFactory.getVerifyPwdAidlManager().startVerifyActivityWithIntent(requestCode, fromcontent, activity, title);
    }

    /**
     * Unlike the overload below, this passes every argument on to the manager and does no rate
     * limiting here.
     */
    public  void verifyPasswordInfo(Activity activity, String mClientId, int fromcontent, Boolean showResultDialog,
                                             String verifyType , String verifyBtnTxt, String verifytitle_result) {
        AidlManagerFactory.getVerifyPwdAidlManager().verifyPasswordInfo(activity,  mClientId, fromcontent,
                showResultDialog, verifyType,verifyBtnTxt,verifytitle_result);
    }

    /**
     * Checks run in order: call interval, version support, then a null activity. Only the version
     * failure notifies listeners, with -4. Account apps older than 6060 fall back to the manager's
     * older verify flow with mode 2. Newer ones get AccountVerifyActivity with verifyType 7.
     */
    public  void verifyPasswordInfo(Activity activity, String fromcontent,
                                              Boolean showResultDialog, String verifyType, String verifyBtnTxt,
                                              String title,  HashMap<String, String> jumpMap) {
        VerifyPwdAidlManager mVerifyPwdAidlManager = AidlManagerFactory.getVerifyPwdAidlManager();
        LogUtils2.d("VerifyPwdAidlManager", "@@@@@ activity: " + activity + " @@@@@");
        if(!AccountUtils.checkCallInterval()){
            VLog.d("VerifyPwdAidlManager","call verifyPasswordInfo to fast!!!!!");
            return;
        }

        if(!mVerifyPwdAidlManager.isAccountVersionSupported()){
            String errMsg = "帐户版本不支持";
            mVerifyPwdAidlManager.notifyCallback(-4, errMsg, errMsg);
            return;
        }

        if (activity == null) {
            LogUtils2.e("VerifyPwdAidlManager", "@@@@@ verifyPasswordInfo error, activity is null @@@@@");
            return;
        }

        if (AccountUtils.getAccountVersion() < 6060) {
            LogUtils2.d("VerifyPwdAidlManager", "account app version = " + AccountUtils.getAccountVersion());
            mVerifyPwdAidlManager.verifyPasswordInfo(activity, fromcontent, 2,
                    showResultDialog, verifyType, verifyBtnTxt, title);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("pkgName", activity.getPackageName());
        intent.putExtra("fromcontext", fromcontent);
        intent.putExtra("verifyType", 7);
        // The extra names do not match the parameter names: verifyType goes to "verifytips",
        // verifyBtnTxt to "verifyContent" and title to "verifyHint".
        intent.putExtra("verifytips", verifyType);
        intent.putExtra("verifyContent", verifyBtnTxt);
        intent.putExtra("verifyHint", title);

        if (AccountUtils.needNewTask(activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With showResultDialog set, NO_HISTORY keeps the verify screen out of the back stack once
        // the user leaves it.
        if (showResultDialog) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        if (jumpMap != null) {
            Bundle bundle = new Bundle();
            JumpToStoreParams jumpParams = new JumpToStoreParams();
            bundle.putSerializable("jumpToStoreParams", jumpParams);
            intent.putExtras(bundle);
        }
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
        // The AIDL service is bound only after the verify screen starts successfully, as in
        // accountCustomVerify.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.d("VerifyPwdAidlManager", "", e);
            return;
        }
        AIDLManager.getInstance().bindService2();
    }

    public  void registeOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        AidlManagerFactory.getVerifyPwdAidlManager().registerListener(listener);
    }

    public  void unRegistOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        AidlManagerFactory.getVerifyPwdAidlManager().unregisterListener(listener);
    }

    /**
     * Passes a null clientId to the deprecated overload below, which runs the normal verification
     * with the removal flag off.
     */
    public  UnRegisterble verifyPasswordInfo(String password, OnPasswordInfoVerifyListener onPasswordInfoVerifyListener) {
        return verifyPasswordInfo(null, password, onPasswordInfoVerifyListener);
    }

    @Deprecated
    public  UnRegisterble verifyPasswordInfo(String clientId, String accountPwd, OnPasswordInfoVerifyListener onPasswordInfoVerifyListener) {
        VerifyPasswordProxy verifyPasswordPresenter = new VerifyPasswordProxy();
        return verifyPasswordPresenter.verifyPassword(accountPwd, false, onPasswordInfoVerifyListener);
    }

    /**
     * Same as normal password verification, but the proxy is told with true that the check is for
     * removing the account.
     */
    public  UnRegisterble verifyPasswordInfoForRemoveAccount(String accountPwd, OnPasswordInfoVerifyListener onPasswordInfoVerifyListener) {
        VerifyPasswordProxy verifyPasswordPresenter = new VerifyPasswordProxy();
        return verifyPasswordPresenter.verifyPassword(accountPwd, true, onPasswordInfoVerifyListener);
    }

    /**
     * The bind-phone screen's result reaches onActivityResult under requestCode. Failures are
     * logged only.
     */
    public void accountBindPhone(int requestCode, CharSequence bindTips, Activity mContext) {
        LogUtils2.i("AccountBindPhonePresenter", "accountBindPhone begin");
        Intent intent = new Intent();
        intent.putExtra("bindTips", bindTips);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.BindPhoneActivity");
        try {
            mContext.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtils2.d("AccountBindPhonePresenter", "", e);
        }
        LogUtils2.d("AccountBindPhonePresenter", "accountBindPhone end");
    }


    /**
     * When isFindPhone is true, the screen is started plainly and requestCode is not used; a new
     * task is added if needed. Otherwise it is started for a result.
     */
    public void accountFindPwd(int requestCode, boolean isFindPhone, Activity mContext) {
        LogUtils2.i("AccountFindPwdPresenter", "accountFindPwd begin");
        Intent intent = new Intent();
        intent.putExtra("findphone", isFindPhone);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.FindPasswordActivity");
        try {
            LogUtils2.d("AccountFindPwdPresenter", "isFindPhone : " + isFindPhone);
            if (isFindPhone) {
                if (AccountUtils.needNewTask(mContext)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } else {
                mContext.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtils2.d("AccountFindPwdPresenter", "", e);
        }
        LogUtils2.d("AccountFindPwdPresenter", "accountFindPwd end");
    }

    /**
     * Outside account-app mode, the whole local info cache is emptied before the delegate removes
     * the account, so stale values cannot be read afterwards.
     */
    public void removeAccount() {
        AccountManagerProxy proxy = AccountManagerProxy.getInstance();
        if (!AccountUtils.isAccountAppMode()) {
            AccountInfoCache.getInstance().cache.evictAll();
        }
        proxy.delegate.removeAccount();
    }

    /**
     * The whole flow belongs to CommandExecutor. The returned handle lets the caller drop the
     * listener.
     */
    public  UnRegisterble getOpenToken(boolean showDialog, Activity mContext, OnAccountInfoRemouteResultListener listener) {
        return CommandExecutor.getOpenToken(showDialog, mContext, listener);
    }

    public  UnRegisterble getOpenTokenOversea(boolean showDialog, String token, Activity mContext, OnAccountInfoRemouteResultListener listener) {
        return CommandExecutor.getOpenTokenForPackage(showDialog, token, mContext, listener);
    }

    /**
     * Picks a router. In account-app mode, or when no passport provider is installed,
     * JumpToAccountImp is used. Only a non-app-mode process with the passport provider installed
     * uses PassportFamilyRouterPresenter. The three family jumps below and deleteAccountForResult
     * follow the same rule.
     */
    public void jumpToChildBindPhone(Context context, int requestCode, String openId, String parentOpenid,
                                                String clientId, String serverName, boolean closeMine, int requestFlag) {
        AccountFamilyRouterInterface mPresenter;
        if (AccountUtils.isAccountAppMode()) {
            mPresenter = new JumpToAccountImp();
        } else if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
            mPresenter = new PassportFamilyRouterPresenter();
        } else {
            mPresenter = new JumpToAccountImp();
        }
        mPresenter.jumpToChildBindPhone(context,requestCode,openId,parentOpenid,clientId,serverName,closeMine,requestFlag);
    }

    public void jumpToCreateChildAccountActivity(Context context, int reuqestCode, String clientId, int requestFlag) {
        AccountFamilyRouterInterface presenter;
        if (AccountUtils.isAccountAppMode()) {
            presenter = new JumpToAccountImp();
        } else if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
            presenter = new PassportFamilyRouterPresenter();
        } else {
            presenter = new JumpToAccountImp();
        }
        presenter.jumpToCreateChildAccountActivity(context,reuqestCode,clientId,requestFlag);
    }

    public void jumpToDeleteChildAccount(Context context, int reuqestCode, String queryOpenid,
                                                    String queryOrganizerOpenid, String clientId, int requestFlag) {
        AccountFamilyRouterInterface presenter;
        if (AccountUtils.isAccountAppMode()) {
            presenter = new JumpToAccountImp();
        } else if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
            presenter = new PassportFamilyRouterPresenter();
        } else {
            presenter = new JumpToAccountImp();
        }
        presenter.jumpToDeleteChildAccount(context,reuqestCode,queryOpenid,queryOrganizerOpenid,clientId,requestFlag);
    }

    public void jumpToFamilyListActivity(Context context, int requestCode) {
        AccountFamilyRouterInterface mPresenter;
        if (AccountUtils.isAccountAppMode()) {
            mPresenter = new JumpToAccountImp();
        } else if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
            mPresenter = new PassportFamilyRouterPresenter();
        } else {
            mPresenter = new JumpToAccountImp();
        }
        mPresenter.jumpToFamilyListActivity(context, requestCode);
    }

    /**
     * The boolean comes from AidlManagerFactory.openAccountScreen.
     */
    public  boolean toVivoAccount(Activity activity) {
        return AidlManagerFactory.openAccountScreen(activity);
    }

    /**
     * Makes the same call as toVivoAccount and returns its result.
     */
    public  boolean toVivoAccountTranslationAnim(Activity activity, boolean isAnim) {
        return AidlManagerFactory.openAccountScreen(activity);
    }

    /**
     * Removing the last listener also detaches the presenter from the system AccountManager. If
     * the list is already empty, even a null listener triggers the detach. Exceptions are logged.
     */
    public  void unRegisterVivoTokenUpdateListener(OnVivoTokenUpdateListener listener) {
        ValidateTokenUpdatePresenter presenter = ValidateTokenUpdatePresenter.getInstance();
        LogUtils2.i("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener");
        if (listener != null) {
            presenter.tokenListeners.remove(listener);
        }
        if (presenter.tokenListeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                LogUtils2.d("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener remove accountmanager");
                accountManager.removeOnAccountsUpdatedListener(presenter);
            } catch (Exception e) {
                LogUtils2.e("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
    }

    public  void registerVivoTokenUpdateListener(OnVivoTokenUpdateListener listener) {
        ValidateTokenUpdatePresenter presenter = ValidateTokenUpdatePresenter.getInstance();
        LogUtils2.i("ValidateVivoToeknUpdatePresenter", "registerTokenUpdateListener");
        // The system listener is attached only once, for the first registered listener
        if (presenter.tokenListeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                // From API 26, the listener is limited to the "BBKOnLineService" account type. A
                // null handler sends callbacks to the main thread, and false skips the immediate
                // callback with the current accounts.
                if (Build.VERSION.SDK_INT >= 26) {
                    accountManager.addOnAccountsUpdatedListener(presenter, null, false,
                            new String[]{"BBKOnLineService"});
                } else {
                    accountManager.addOnAccountsUpdatedListener(presenter, null, false);
                }
            } catch (Exception e) {
                LogUtils2.d("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
        // Duplicates and nulls are not added, so each listener is told at most once per update.
        if (listener != null && !presenter.tokenListeners.contains(listener)) {
            presenter.tokenListeners.add(listener);
        }
    }


    /**
     * submitRecord is passed through unchanged to AccountLoginProxy.
     */
    public  void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean submitRecord) {
        AccountLoginProxy.getInstance().registBBKAccountsUpdateListener(listener, submitRecord);
    }

    public void registeOnAccountsChangeListeners(OnAccountsChangeListener listner) {
        AidlManagerFactory.getAccountChangeAidlManager().registerOnAccountsChangeListeners(listner);
    }

    public void unRegistOnAccountsChangeListeners(OnAccountsChangeListener accountsChangeListener) {
        AidlManagerFactory.getAccountChangeAidlManager().unRegisterOnAccountsChangeListeners(accountsChangeListener);
    }

    /**
     * Returns null for an empty name, and otherwise whatever AidlManagerFactory.readBitmap makes
     * of the descriptor. A missing file is only logged and leaves the descriptor null, and that
     * null is still given to readBitmap.
     */
    public Bitmap getAvatarBitmap(Context context, String avatarName) {
        ParcelFileDescriptor descriptor = null;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(avatarName)) {
            Uri uri = Uri.parse("content://com.evmerel.account.accountinfo/avatar/" + avatarName);
            try {
                descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                LogUtils2.d("AvatarContentResolverImpl", "getAvatarPfd", e);
            }
            bitmap = AidlManagerFactory.readBitmap(descriptor);
        }
        return bitmap;
    }

    /**
     * Only the first column of the first row is read. No rows, or a null cursor, gives null, and
     * the cursor is closed through closeCursor in every case.
     */
    public String getAvatarName(Context context) {
        Uri uri = Uri.parse("content://com.evmerel.account.accountinfo/avatarName");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String avatarName = null;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                avatarName = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils2.d("AvatarContentResolverImpl", "getAvatarName", e);
        } finally {
            AidlManagerFactory.closeCursor(cursor);
        }
        return avatarName;
    }

    /**
     * Works like getAvatarBitmap, but reads from the provider's familyGroup path.
     */
    public Bitmap getFamilyGroupAvatarBitmap(Context context, String avatarName) {
        ParcelFileDescriptor descriptor = null;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(avatarName)) {
            Uri uri = Uri.parse("content://com.evmerel.account.accountinfo/familyGroup/" + avatarName);
            try {
                descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                LogUtils2.d("AvatarContentResolverImpl", "getFamilyGroupAvatarPfd", e);
            }
            bitmap = AidlManagerFactory.readBitmap(descriptor);
        }
        return bitmap;
    }

    /**
     * Collects column 0 of every row in order. A null cursor or an exception partway through
     * returns the names gathered so far, possibly an empty list, never null.
     */
    public List<String> getFamilyGroupAvatarNameList(Context context) {
        Uri uri = Uri.parse("content://com.evmerel.account.accountinfo/familyGroupAvatarName");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ArrayList<String> avatarNames = new ArrayList<String>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                avatarNames.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtils2.d("AvatarContentResolverImpl", "getFamilyGrouAvatarList", e);
        } finally {
            AidlManagerFactory.closeCursor(cursor);
        }
        return avatarNames;
    }

    /**
     * Returns null when the account app's avatar-provider metadata flag is not 1, so callers must
     * check for null before using the handle.
     */
    public UnRegisterble getFamilyGroupRealTime(OnFamilyGroupRealTimeListener listener, Context context) {
        int supportFlag = AccountUtils.getAccountMetaData(AccountBaseLib.getContext(), "com.evmerel.account.avatar.provider");
        LogUtils2.i("Utils", "isSupportFamilyGroupAvatarShare:" + (1 == supportFlag));
        if (1 == supportFlag) {
            return CommandExecutor.getFamilyGroupRealTime(listener, context);
        }
        return null;
    }


    public void registeonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listeners) {
        AidlManagerFactory.getAccountInfoAidlManager().registerListener(listeners);
    }

    /**
     * Deprecated. Removes the listener from the same manager that the register method above adds
     * to.
     */
    @Deprecated
    public void unRegistonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listeners) {
        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(listeners);
    }

    public void getAccountInfoForExternalApp(boolean isLogin, Activity activity) {
        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoForExternalApp(isLogin, activity);
    }

    @Deprecated
    public void getAccountInfoRemote(boolean isLogin, Activity activity) {
        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(isLogin, activity);
    }

    /**
     * When logged out, the presenter is returned before the listener is attached, so the caller
     * gets no callback at all. Otherwise the uuid is posted, and the presenter passes the result
     * to the listener.
     */
    @Deprecated
    public  UnRegisterble getAccountPhoto(OnAccountPhotoDataListener listener) {
        GetAccountPhotoPresenter getAccountPhotoRequest = new GetAccountPhotoPresenter();
        if (!AccountManagerProxy.getInstance().isLogin()) {
            String errorMsg = "GetAccountPhotoPresenter, account not login return";
            LogUtils2.e("GetAccountPhotoPresenter", errorMsg);
            return getAccountPhotoRequest;
        }

        LogUtils2.d("GetAccountPhotoPresenter", "GetAccountPhotoPresenter, account is login");
        getAccountPhotoRequest.listener = listener;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", AccountManagerProxy.getInstance().getUuid());
        HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/v2/main/getAvatar", params,
                true, getAccountPhotoRequest);
        return getAccountPhotoRequest;
    }

    /**
     * The token is stored on the manager before the request, so getAccountInfoForExternalApp on
     * that manager sees it. It stays set there after this call.
     */
    public void getAccountInfoForExternalApp(boolean isLogin, String token, Activity activity){
        GetAccountInfoAidlManager aidlManager = AidlManagerFactory.getAccountInfoAidlManager();
        aidlManager.token = token;
        aidlManager.getAccountInfoForExternalApp(isLogin, activity);
    }

    /**
     * Same as the overload below with a null externalIdentifier.
     */
    @Deprecated
    public  UnRegisterble getAccountInfoForOpentoken(boolean isLogin, Activity activity, OnOpentokenResultListener listener){
        AbsOpenTokenPresenter opentokenPresenter = AidlManagerFactory.getOpenTokenPresenter();
        opentokenPresenter.getOpenToken(isLogin, activity, null, listener);
        return opentokenPresenter;
    }

    public  UnRegisterble getAccountInfoForOpentoken(boolean isLogin, Activity activity, String externalIdentifier, OnOpentokenResultListener listener){
        AbsOpenTokenPresenter opentokenPresenter = AidlManagerFactory.getOpenTokenPresenter();
        opentokenPresenter.getOpenToken(isLogin, activity, externalIdentifier, listener);
        return opentokenPresenter;
    }

    /**
     * Only one identifier callback is held, so registering a new one replaces the previous one. A
     * null callback is rejected with a warning and leaves the current one in place.
     */
    public void registerIdentifierCallback(IAccountIdentifierCallback callback) {
        if (callback != null) {
            LogUtils2.d(TAG, "register account identifier callback.");
            AccountIdentifierHelper identifierHelper = AccountIdentifierHelper.getInstance();
            LogUtils2.d("AccountIdentifierHelper", "register account identifier callback.");
            identifierHelper.callback = callback;
        } else {
            LogUtils2.w(TAG, "register account identifier callback failed! check null.");
        }
    }

    /**
     * Clears the callback unconditionally, whatever was registered.
     */
    public void unregisterIdentifierCallback(){
        AccountIdentifierHelper.getInstance().callback = null;
        LogUtils2.d("AccountIdentifierHelper", "unregister account identifier callback.");
        LogUtils2.d(TAG, "unregister account identifier callback.");
    }

    /**
     * When reinstall-ROM support is present, key/value pairs are read from the reinstall provider,
     * with column 0 as the key and column 1 as the value; rows with an empty key or value are
     * skipped. An exception returns the pairs read so far. Without that support, the regular
     * recovery data is returned.
     */
    public Bundle getSetupActiveAccount() {
        Bundle result = null;
        AccountRecoveryPresenter accountRecovery = new AccountRecoveryPresenter();
        LogUtils2.i("AccountRecoveryPresenter", "getSetupActiveAccount called");
        if(AccountUtils.isSupportReinstallRom()) {
            LogUtils2.i("AccountRecoveryPresenter", "getAccountReinstallRom");
            result = new Bundle();
            Cursor cursor = null;
            try{
                cursor = AccountBaseLib.getContext().getContentResolver().query(AccountRecoveryPresenter.reinstallRomUri, null, null, null, null);
                LogUtils2.i("AccountRecoveryPresenter", "cursor is null " + (cursor == null) );
                if (cursor != null && cursor.moveToFirst()) {
                    LogUtils2.i("AccountRecoveryPresenter", "cursor has data");
                    do {
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            result.putString(key, value);
                        }
                    }while (cursor.moveToNext());
                }
            }catch(Exception e){
                LogUtils2.d("AccountRecoveryPresenter", "", e);
            }finally {
                // The cursor is closed here whether the query succeeded or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            result = accountRecovery.getAccountRecovery();
        }
        return result;
    }

    /**
     * Always reads the regular recovery data, even on devices where getSetupActiveAccount would
     * use the reinstall provider.
     */
    public Bundle getRecoveryAccount() {
        AccountRecoveryPresenter accountRecovery = new AccountRecoveryPresenter();
        return accountRecovery.getAccountRecovery();
    }

    /**
     * Returns true only when both feature checks pass and the provider reports exactly one deleted
     * row. For example, 0 or 2 rows gives false, and exceptions are logged and give false.
     */
    public boolean removeRecoveryAccount() {
        boolean ret = false;
        LogUtils2.i("AccountRecoveryPresenter", "removeRecoveryAccount");
        if(AccountUtils.isSupportReinstallRom()) {
            if(AccountUtils.isAccountSupportAIDLVerifyPassword()) {
                LogUtils2.i("AccountRecoveryPresenter", "isAccountSupportAIDLVerifyPassword");
                try {
                    if (AccountBaseLib.getContext().getContentResolver()
                            .delete(AccountRecoveryPresenter.recoveryUri, null, null) == 1) {
                        ret = true;
                    }
                } catch (Exception e) {
                    LogUtils2.d("AccountRecoveryPresenter", "removeRecoveryAccount exception: ", e);
                }
            }
        }

        return ret;
    }

    public  void getChildAccountInfo(OnGetChildAccountInfoListener listener) {
        CommandExecutor.getChildAccountInfo(listener);
    }

    public  UnRegisterble getNickNameRealTime(OnNickNameRealTimeListener listener,Context context) {
        return CommandExecutor.getNickNameRealTime(listener,context);
    }

    public  void childAutoLogin(final OnChildAutoLoginListener listener) {
        CommandExecutor.childAutoLogin(listener);
    }

    /**
     * A null event is dropped. Everything else is handed to CommandExecutor for reporting.
     */
    public void onSecurityEvent(BaseSecurityEvent event) {
        if (event == null) {
            return;
        }
        CommandExecutor.reportSecurityEvent(event);
    }

    /**
     * The openid is captured before the login check. When logged out, the presenter is returned
     * with no listener, so no callback follows. showDialog decides whether the presenter prompts
     * for verification when the token is invalid.
     */
    public UnRegisterble getAccountInfoForResult(boolean showDialog, Activity activity, OnAccountInfoResultListener
            listener, String... packageName) {
        AccountInfoResultPresenter accountInfoResultPresenter = new AccountInfoResultPresenter();
        accountInfoResultPresenter.defaultOpenid = AccountInfoImpl.getInstance().getAccountInfo("openid");
        LogUtils2.i("AccountInfoResultPresenter",
                "getAccountInfoForResult showDialog : " + showDialog + ", shouldValidateToken : true");
        if (!AccountInfoImpl.getInstance().isLogin()) {
            LogUtils2.e("AccountInfoResultPresenter", "SysAppOpenTokenPresenter, account not login return");
            return accountInfoResultPresenter;
        }
        LogUtils2.d("AccountInfoResultPresenter", "SysAppOpenTokenPresenter, account is login");
        accountInfoResultPresenter.verifyOnInvalidToken = showDialog;
        accountInfoResultPresenter.activity = activity;
        accountInfoResultPresenter.shouldValidateToken = true;
        accountInfoResultPresenter.listener = listener;
        // A valid token, with token support on, is checked at the validateVivoToken endpoint
        // together with the openid and region code.
        if (AccountUtils.isValidValue(AccountManagerProxy.getInstance().getAccountInfo("vivotoken"))
                && AccountUtils.isSupportVivoToken()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", AccountManagerProxy.getInstance().getAccountInfo("vivotoken"));
            params.put("openid", accountInfoResultPresenter.defaultOpenid);
            params.put("regionCode", AccountManagerProxy.getInstance().getAccountRegionCode());
            HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/login/validateVivoToken",
                    params, true, accountInfoResultPresenter);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            String url;
            // shouldValidateToken is set to true just above, so this else branch sends the region
            // code and posts to the validateToken endpoint with the access token.
            if (!accountInfoResultPresenter.shouldValidateToken
                    && !"com.evmerel.cloud".equals(AppPackageInfo.getInstance().packageName)) {
                LogUtils2.d("AccountInfoResultPresenter", "AccountInfoOldTokenRequest mShouldValidateToken false");
                url = "https://usrsys.example/login/user/validateSDKToken";
            } else {
                LogUtils2.d("AccountInfoResultPresenter", "AccountInfoOldTokenRequest mShouldValidateToken true");
                params.put("regionCode", AccountInfoImpl.getInstance().getAccountRegionCode());
                url = "https://usrsys.example/auth/user/validateToken";
            }
            params.put("access_token", AccountManagerProxy.getInstance().getvivoToken());
            HttpClient.getInstance().request(HttpMethod.POST, url, params, true, accountInfoResultPresenter);
        }
        return accountInfoResultPresenter;
    }

    /**
     * Uses the same selection rule as the family router methods. Only a non-app-mode process with
     * the passport provider installed uses PassportDeletePresenter.
     */
    public void deleteAccountForResult(Activity activity, int requestCode) {
        AccountDeleteInterface inter;
        if (AccountUtils.isAccountAppMode()) {
            inter = new AccountDeletePresenter();
        } else if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
            inter = new PassportDeletePresenter();
        } else {
            inter = new AccountDeletePresenter();
        }
        inter.deleteAccountForResult(activity, requestCode);
    }
}
