/*
 * Runs the UI flow that turns find phone, and SMS find, on or off. It checks the network first,
 * then the login state, then the account info through the account SDK, and finally dispatches a
 * local command. A request starts in doOpenFindPhone or doOpenUseSmsFind. These record open,
 * smsFind and openSource, then either show the no-network dialog, start a login, or call
 * checkAccountAfterPolicy. That call waits for the account mode and then takes either the
 * account-info path or the retrieved-info path. Success ends in openFindPhone or openUseSmsFind,
 * and failure ends in resetState. Separately, checkCloudPermissionGrant binds the cloud service
 * once to ask whether every cloud permission is granted. release must be called to drop the
 * registered listeners.
 */
package com.vivo.findphone.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnRetrievedInfoListener;
import com.evmerel.account.base.OnUserInfoReceiveistener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.cloud.aidl.IBBKCloudAidlCallBack;
import com.evmerel.cloud.aidl.IBBKCloudFunctionAidl;
import com.vivo.findphone.PushActivity;
import com.vivo.findphone.R;
import com.vivo.findphone.d.LogSink;
import com.vivo.findphone.data.CommandData;
import command2.LocalCommandDispatcher;
import com.vivo.findphone.f.CloudOpenHelper;
import dialog.NoNetDialogHelper;
import com.vivo.findphone.f.OnChoiceListener;
import com.vivo.findphone.f.PhoneBindHelper;
import presenter.PresenterParams;
import app.command.OpenProcessUtil;
import app.device.ThreadPools;
import handler.HandlerHolder;
import app.cloud.CloudVersionUtil;
import com.vivo.findphone.ui.widget.CommonDialog;
import com.vivo.findphone.utils.AccountModeManager;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CloudServiceUtil;
import com.vivo.findphone.utils.DeviceUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.ic.NetUtils;
import com.vivo.ic.VLog;
import com.vivo.ic.systemaccount.VivoSystemAccount;
import com.vivo.vivowidget.BbkMoveBoolButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own AccountManager listener and its own getRetrievedInfo listener.
 * onAccountsUpdated and the inner accountsUpdateListener both schedule the same delayed
 * checkRunnable on the shared handler.
 */
public class FindPhoneUiHelper implements OnAccountsUpdateListener, OnBBKAccountsUpdateListener,
    OnRetrievedInfoListener {
  
  public static final String TAG = "FindPhoneUiHelper";
  protected Application application = AppUtils2.getInstance().getApplication();
  /**
   * Target state of the current request, with a default of true. resetState reports !open to
   * onHandlingChanged, and openFindPhoneFromSource reuses the last value.
   */
  protected boolean open = true;
  /**
   * Set by doOpenUseSmsFind and cleared by doOpenFindPhone. openRequested reads it after a login
   * or account-info detour to pick between the SMS find command and the find phone command.
   */
  private boolean smsFind = false;
  private AlertDialog dialog = null;
  private BBKAccountManager accountManager;
  public NoNetDialogHelper noNetHelper;
  public CloudOpenHelper cloudOpenHelper;
  public PhoneBindHelper bindHelper;
  private Handler handler;
  private PresenterParams commandCallback;
  private FindPhoneStateListener callback;
  /**
   * Only setHandling changes this flag. While it is true, openFindPhone and closeFindPhone return
   * early and log command state "1" or "4".
   */
  private boolean handling = false;
  private boolean accountListenerAdded = false;
  private String openSource;
  private final Context context;
  /**
   * Handle for the pending getRetrievedInfo listener. It is unregistered on the first result and
   * again in release.
   */
  private UnRegisterble retrievedInfoUnregister;
  private OnAccountInfoResultListener accountInfoListener;
  private UnRegisterble accountInfoUnregister;
  
  /**
   * Light constructor that builds only bindHelper. handler, accountManager, noNetHelper and
   * cloudOpenHelper stay null, so login, account checks and release need the two-argument
   * constructor.
   */
  public FindPhoneUiHelper(Context context) {
    this.context = context;
    bindHelper = new PhoneBindHelper(this.context, this);
  }

  public FindPhoneUiHelper(Context context, FindPhoneStateListener callback) {
    this.context = context;
    this.callback = callback;
    // A Handler created with no argument binds to the calling thread's Looper, so this constructor
    // must run on a looper thread. The delayed checkRunnable later runs on that same thread.
    handler = new Handler();
    accountManager = BBKAccountManager.getInstance(application);
    noNetHelper = new NoNetDialogHelper(this.context);
    cloudOpenHelper = new CloudOpenHelper(this.context, this);
    bindHelper = new PhoneBindHelper(this.context, this);
  }
  
  /**
   * The stored counter goes up each time the permission dialog is shown. Starting from 0, the
   * first check shows the dialog and stores 1, and the second check shows it and stores 2. Every
   * later check stops at the limit until find phone is found closed, which resets the counter to
   * 0.
   */
  public void checkCloudPermissionGrant() {
    if (!FindPhoneSetting.getInstance().isFindPhoneOpened()) {
      VLog.w(TAG, "findPhone is closed, no check!");
      FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
      return;
    }
    int cancelNum = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
    if (cancelNum >= 2) {
      VLog.w(TAG, "request cloud permission grant reach the upper limit.");
      return;
    }
    if (!CloudVersionUtil.supportRequestCloudPermissionGrant()) {
      VLog.w(TAG, "cloud don't support request permission grant, please check cloud version.");
      return;
    }
    VLog.i(TAG, "checkCloudPermissionGrant");
    // Casts context to Activity, so this path needs an Activity context. The answer comes back
    // through PermissionConnection and then cloudCallback.
    CloudServiceUtil.bindCloudService((Activity) context, PermissionConnection);
  }
  
  /**
   * 绑定服务成功时回调，通过IBBKCloudFunctionAidl发起检查云权限的请求
   */
  private final ServiceConnection PermissionConnection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      VLog.e(TAG, "onServiceConnected");
      // asInterface can return null for a null binder, and in that case no request is sent but the
      // service is still unbound.
      IBBKCloudFunctionAidl cloudFunctionService = IBBKCloudFunctionAidl.Stub.asInterface(service);
      if (cloudFunctionService != null) {
        try {
          Bundle bundle = new Bundle();
          bundle.putString("method", "checkCloudAllPermissionsGrant");
          cloudFunctionService.invokeMethod(bundle, cloudCallback);// 检查云权限
        } catch (RemoteException e) {
          VLog.e(TAG, "RemoteException:" + e);
        }
      }

      if (context != null) {
        // Unbinds right after sending the request, so each bind makes one request. The result
        // arrives on cloudCallback, not through this connection.
        CloudServiceUtil.unbindCloudService((Activity) context, PermissionConnection);
      }
    }
  };
  
  /**
   * 通过回调获取检查云权限的结果，如果未获得云的全部权限，弹框提示开启
   */
  private final IBBKCloudAidlCallBack cloudCallback = new IBBKCloudAidlCallBack.Stub() {
    @Override
    public void onResult(final Bundle result) {
      // A result without the key does nothing. The default of true in getBoolean means only an
      // explicit false leads to the dialog.
      if (result != null && result.containsKey("boolean_is_all_grant")) {
        boolean isAllGrant = result.getBoolean("boolean_is_all_grant", true);
        VLog.w(TAG, "checkCloudAllPermissionsGrant:" + isAllGrant);
        if (!isAllGrant) { // 未获得全部权限
          // onResult runs on a binder thread, so the dialog is built on the HandlerHolder
          // handler's thread instead.
          HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
              showCloudPermissionDialog();// 引导用户开启云服务权限
            }
          });
        }
      }
    }
  };
  
  private void showCloudPermissionDialog() {
    // When the Activity is gone, the dialog is skipped and the cancel counter is left unchanged.
    if (isActivityGone()) {
      return;
    }
    // 弹框提示已取消次数+1
    int cancelNum = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
    // The counter goes up when the dialog is shown, whichever button is pressed later, so it
    // counts shows rather than real cancels.
    FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", ++cancelNum);
    // 弹框引导用户开启云服务权限
    CommonDialog permissionDialog = new CommonDialog(context);
    permissionDialog.setTitle(R.string.fp_app_name_find);
    permissionDialog.setMessage(context.getString(R.string.fp_need_cloud_permission_message_new, context.getString(R.string.fp_app_name_find)));
    permissionDialog.setNegativeButton(R.string.cancel);
    permissionDialog.setPositiveButton(R.string.fp_go_open, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        CloudServiceUtil.startCloudAccountSettings((Activity) context);
      }
    });
    permissionDialog.show();
  }

  /**
   * A non-Activity context is never treated as gone.
   */
  private boolean isActivityGone() {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isDestroyed() || activity.isFinishing()) {
        return true;
      }
    }
    return false;
  }

  public void stopCloudOpen() {
    if (cloudOpenHelper != null) {
      cloudOpenHelper.stop();
    }
  }

  public boolean isHandling() {
    return handling;
  }

  public void setCommandCallback(PresenterParams commandCallback) {
    this.commandCallback = commandCallback;
  }
  
  /**
   * Entry point for a user request. It records source and target state, and the account callbacks
   * later read them for logging and for openRequested.
   */
  public void doOpenFindPhone(String source, boolean open) {
    this.openSource = source;
    this.open = open;
    this.smsFind = false;
    VLog.i(TAG, "do open find phone source is " + openSource);

    // The no-network dialog ends the request. Any dismissal of that dialog calls resetState
    // through NetDialogCallback's default onDismiss.
    if (NetUtils.isConnectNull(context)) {
      // 网络没有连接上，提示可以设置网络
      if (noNetHelper != null) {
        noNetHelper.showNoNetDialog(new NetDialogCallback() {
          @Override
          public void onCancel() {
            resetState();
          }
        });
      } else {
        VLog.i(TAG, "handleNetState mNoNetDialogHelper == null");
      }
      VLog.d(TAG, "do open find phone cancel by net connect null.");
    } else {
      if (open) {
        boolean isLogin = VivoSystemAccount.isLogin(application);
        VLog.d(TAG, "doOpenFindPhone: isLogin " + isLogin + " mIsOpen " + FindPhoneUiHelper.this.open);
        if (!isLogin) {
          // 未登录，或登录账号无效
          addNewAccount();
        } else {
          // 已登录，检查账号
          checkAccountAfterPolicy(new AccountCheckCallback() {
            @Override
            public void onSuccess() {
              VLog.i(TAG, "doOpenFindPhone check account suc.");
              checkAccountRole();
            }
  
            @Override
            public void onFailure() {
              VLog.i(TAG, "doOpenFindPhone check account fail.");
              resetState();
            }
          });
        }
      } else {
        // Turning off here only stops cloudOpenHelper and does not dispatch a close command.
        stopCloudOpen();
      }
    }
  }

  private void checkAccountRole() {
    VLog.d(TAG, "start check AccountRole!");
    // The user info answer decides between binding a phone and opening find phone directly.
    BBKAccountManager.getInstance().getUserInfo("1", "01234567890123456789012345678901", 2, 2, new OnUserInfoReceiveistener() {
      @Override
      public void userInfoReceive(AccountSDKRspCode code, Bundle bundle) {
        if (code.isSuccess() && bundle != null) {
          String role = bundle.getString("accountRole");
          String encryptPhone = bundle.getString("encryptPhone");
          // 儿童账号且未绑定手机时，引导绑定手机
          if (!TextUtils.isEmpty(role) && TextUtils.equals("2", role) && TextUtils.isEmpty(encryptPhone)) {
            VLog.d(TAG, "children account and no phone , go bind phone!");
            showBindPhoneDialog();
          } else {
            VLog.d(TAG, "normal account, open FindPhone!");
            openFindPhone();
          }
        } else if (code.isTokenInvalid()) {
          VLog.i(TAG, "account token failure");
          resetState();
        } else {
          resetState();
        }
      }
    });
  }

  private void showBindPhoneDialog() {
    final CommonDialog bindDialog = new CommonDialog(context);
    bindDialog.setTitle(R.string.fp_bind_phone_dialog_title);
    bindDialog.setMessage(R.string.fp_bind_phone_dialog_message);
    bindDialog.setNegativeButton(R.string.cancel);
    bindDialog.setPositiveButton(R.string.fp_bind_phone_dialog_positive);
    bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Result 0 starts accountBindPhone and does not go on to openFindPhone from here. Any
        // other result resets the request.
        if (bindDialog.getResult() == 0) {
          BBKAccountManager.getInstance().accountBindPhone(1, "", (Activity) context);
        } else {
          resetState();
        }
      }
    });
    bindDialog.show();
  }


  public void addNewAccount() {
    VLog.d(TAG, "addNewAccount ");
    // Starts the account login, then listens for account changes so the request can go on after
    // login without another tap.
    accountManager.accountLogin("com.vivo.findphone", "findphone_mainpage", "2", (Activity)context);
    accountManager.registBBKAccountsUpdateListener(accountsUpdateListener);
    ToastUtil.showToast(R.string.fp_not_login_toast_revision);
  }
  
  private final OnBBKAccountsUpdateListener accountsUpdateListener = new OnBBKAccountsUpdateListener() {
    @Override
    public void onAccountsUpdated(Account[] paramArrayOfAccount) {
      VLog.d(TAG, "onAccountsUpdated");
      // Debounces bursts of account updates. With updates at 0 ms and 400 ms, the first post is
      // removed and checkRunnable runs once, at 1400 ms. This also clears any other pending
      // message on the shared handler.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(checkRunnable, 1000);
    }
  };
  
  private final Runnable checkRunnable = new Runnable() {
    @Override
    public void run() {
      // This path opens find phone (or SMS find) directly and skips the child-account role check
      // used in doOpenFindPhone.
      checkAccountAfterPolicy(new AccountCheckCallback() {
        @Override
        public void onSuccess() {
          openRequested();
        }

        @Override
        public void onFailure() {
          resetState();
        }
      }); // 检查账户信息
      VLog.d(TAG, "runnable check");
    }
  };

  /**
   * Mode 1 path. When no one is logged in, nothing happens and checkCallback is never called, so
   * the request is left waiting.
   */
  private void checkLoggedInAccount(AccountCheckCallback checkCallback) {
    boolean isLogin = VivoSystemAccount.isLogin(application);
    VLog.d(TAG, "checkAccountInfo: isLogin " + isLogin);
    
    if (isLogin) {
      // Once logged in, the login listener is no longer needed, so later account updates stop
      // scheduling checkRunnable.
      accountManager.unRegistBBKAccountsUpdateListener(accountsUpdateListener);
      registerAccountInfoListener(checkCallback);
    }
  }
  
  private void registerAccountInfoListener(final AccountCheckCallback checkCallback) {
    VLog.d(TAG, "registeOnAccountInfo");
    accountInfoListener = new OnAccountInfoResultListener() {
      @Override
      public void onAccountInfoResult(String code) {
        // One-shot listener: it is removed on its first result before the result is parsed.
        if (accountInfoUnregister != null) {
          accountInfoUnregister.unregisterListener();
        }
        try {
          JSONObject infoJson = new JSONObject(code);
          // optString returns "" for a missing key, so a JSON object without "stat" counts as
          // success. For example, {} leads to onSuccess, {"stat":"441"} leads to verifyPassword,
          // and {"stat":"13"} gives a toast, a log entry and onFailure.
          String respcode = infoJson.optString("stat");
          VLog.d(TAG, "respcode is " + respcode);
          if (TextUtils.isEmpty(respcode)) {
            // 如果账户信息获取成功，走成功流程
            if (checkCallback != null) {
              checkCallback.onSuccess();
            }
          } else if ("20002".equalsIgnoreCase(respcode)
              || "441".equalsIgnoreCase(respcode)) {
            // 登录账户信息无效或者过期
            verifyPassword();
          } else if ("13".equalsIgnoreCase(respcode)) {
            // 网络异常
            ToastUtil.showToast(R.string.novalid_netconnect);
            LogSink.getInstance().logEvent(respcode, openSource, "1");
            if (checkCallback != null) {
              checkCallback.onFailure();
            }
          } else {
            //其他错误
            ToastUtil.showToast(R.string.user_info_get_failed);
            if (checkCallback != null) {
              checkCallback.onFailure();
            }
          }
        } catch (Exception e) {
          VLog.e(TAG, "checkAccountInfoWithoutEmail e : ", e);
              ToastUtil.showToast(R.string.user_info_get_failed);
              if (checkCallback != null) {
                checkCallback.onFailure();
              }
        }
      }
    };
    // The returned handle is kept so the listener can unregister itself after the first result.
    accountInfoUnregister = accountManager.getAccountInfoForResult(false, null, accountInfoListener);
  }

  /**
   * Path for modes other than 1. It does nothing when no one is logged in. Below Lollipop it
   * succeeds at once. With a native account it decides from the "retrievedinfo" user data.
   * Otherwise it asks the SDK on a worker thread and the answer goes to onRetrievedInfoResult.
   */
  private void checkRetrievedAccountInfo(AccountCheckCallback checkCallback) {
    boolean isLogin = VivoSystemAccount.isLogin(application);
    VLog.d(TAG, "checkAccountInfo: isLogin " + isLogin);
    if (isLogin) {
      accountManager.unRegistBBKAccountsUpdateListener(accountsUpdateListener);
      final AccountManager mAm = AccountManager.get(application);
      if (accountListenerAdded) {
        // Detaches this object from AccountManager updates so account changes stop scheduling
        // further checks.
        mAm.removeOnAccountsUpdatedListener(this);
        accountListenerAdded = false;
      }
      if (DeviceUtils.isBelowLollipop()) {
        VLog.i(TAG, "less than  android 21: open");
        if (checkCallback != null) {
          checkCallback.onSuccess();
        }
      } else {
        if (accountManager == null) {
          accountManager = BBKAccountManager.getInstance(application);
        }
        if (DeviceUtils.isNativeAccountSupported()) {
          Account account = VivoSystemAccount.getNativeAccount(application);
          if (account != null) {
            String data = mAm.getUserData(account, "retrievedinfo");
            VLog.d(TAG, "onAccountsUpdated : AccountManager retrievedinfo = " + data);
            // The value "false" opens the add-info screen with request code 8, whose result
            // onActivityResult handles. "true" or empty succeeds. Any other value, or a null
            // account, ends with no callback.
            if ("false".equals(data)) {
              Intent intent = new Intent();
              intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AddAccountInfoActivity");
              ((Activity) context).startActivityForResult(intent, 8);
            } else if ("true".equals(data) || TextUtils.isEmpty(data)) {
              if (checkCallback != null) {
                checkCallback.onSuccess();
              }
            }
          }
        } else {
          ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
              // Runs on a thread-pool thread. Its result goes to onRetrievedInfoResult, which uses
              // openRequested rather than checkCallback.
              retrievedInfoUnregister = accountManager.getRetrievedInfo(FindPhoneUiHelper.this);
            }
          });
        }
      }
    }
  }
  
  private void checkAccount(AccountCheckCallback checkCallback) {
    // Mode 1 asks for account info directly. Any other mode checks the retrieved-info state.
    int mode = AccountModeManager.getInstance().getMode();
    if (mode == 1) {
      checkLoggedInAccount(checkCallback);
    } else {
      checkRetrievedAccountInfo(checkCallback);
    }
  }
  
  private void checkAccountAfterPolicy(final AccountCheckCallback checkCallback) {
    // Waits until AccountModeManager knows the mode, so checkAccount never reads an unready mode.
    AccountModeManager.getInstance().runWhenReady(new AccountModeManager.OnModeReadyListener() {
      @Override
      public void onModeReady() {
        checkAccount(checkCallback);
      }
    });
  }


  
  /**
   * Registered in verifyPassword. The result is posted to the HandlerHolder handler, and the
   * listener unregisters itself on its first result.
   */
  private final OnPasswordInfoVerifyListener passwordVerifyListener = new OnPasswordInfoVerifyListener() {
    @Override
    public void onPasswordInfoVerifyResult(final String result) {
      HandlerHolder.getInstance().getHandler().post(new Runnable() {
         @Override
         public void run() {
           VLog.i(TAG, "onPasswordInfoVerifyResult: " + result);
           accountManager.unRegistOnPasswordInfoVerifyListener(passwordVerifyListener);
           try {
           JSONObject infoJson = new JSONObject(result);
           // getString throws when "stat" is missing, so such a result only prints the trace and
           // neither reopens nor resets.
           if ("-1".equals(infoJson.getString("stat"))) {
             // 登录过期或者账户信息无效,用户取消,需要拉起登录页面进行验证,之后再获取一次账户信息
             checkAccountAfterPolicy(new AccountCheckCallback() {
               @Override
               public void onSuccess() {
                 // This continuation calls openFindPhone directly, even when the request came from
                 // SMS find.
                 openFindPhone();
               }
               @Override
               public void onFailure() {
                 resetState();
               }
             });
             LogSink.getInstance().logEvent("20002", openSource, "0");
           } else {
             resetState();
             LogSink.getInstance().logEvent("20002", openSource, "1");
           }
           } catch (Exception e) {
             e.printStackTrace();
           }
         }
       });
    }    
  };
  
  

  protected void openFindPhone() {
    // The two guards log command states "1" and "2". Because the opened flag is set before
    // dispatching, a second call returns at the second guard.
    if (isHandling()) {
      VLog.i(TAG, "openFindPhone is handling");
      LogSink.getInstance().logCommandState("1");
      return;
    } else if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
      VLog.i(TAG, "findphone is open, don't open again");
      LogSink.getInstance().logCommandState("2");
      return;
    }
    VLog.i(TAG, "openFindphone");
    FindPhoneSetting.getInstance().setFindPhoneOpened(true);

    CommandData cmd = new CommandData();
    cmd.setCommand("o");
    cmd.setCommandCallback(commandCallback);
    // Dispatches command "o" with the presenter callback set through setCommandCallback, then
    // tells the state listener.
    LocalCommandDispatcher.dispatch(cmd);
    if (callback != null) {
      callback.onFindPhoneChanged();
    }
  }
  
  /** Ends a request that waited for the account: SMS find when that was asked for, else find phone. */
  private void openRequested() {
    if (smsFind) {
      openUseSmsFind();
    } else {
      openFindPhone();
    }
  }

  /**
   * Unlike openFindPhone, this has no handling or already-open guard, no command callback and no
   * listener call, but it still marks find phone as opened.
   */
  protected void openUseSmsFind() {
    VLog.i(TAG, "openUseSmsFind");
    FindPhoneSetting.getInstance().setFindPhoneOpened(true);

    CommandData cmd = new CommandData();
    cmd.setCommand("smsFind");
    LocalCommandDispatcher.dispatch(cmd);
  }

  public void setHandling(boolean handling) {
    this.handling = handling;
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    VLog.i(TAG, "requestCode " + requestCode + " resultCode " + resultCode);
    // Request code 8 comes from both the native retrieved-info check and onRetrievedInfoResult.
    if (requestCode == 8) {
      if (resultCode == Activity.RESULT_OK) {
        VLog.d(TAG, "onActivityResult: open");
        // The add-info screen returned OK, so the original request goes on, using SMS find when
        // smsFind is set.
        openRequested();
      } else {
        VLog.d(TAG, "should set true");
        resetState();
        BbkMoveBoolButton monitor = (BbkMoveBoolButton) ((Activity)context).findViewById(R.id.checkbox);
      }
    }
  }
  
  public void resetState() {
    // Dismisses any dialog that is still showing before notifying. For example, when a failed open
    // request has open set to true, the listener receives onHandlingChanged(false).
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
    if (noNetHelper != null) {
      noNetHelper.dismissDialog();
    }
    if (callback != null) {
      callback.onHandlingChanged(!open);
    }
  }
  /**
   *  向服务器查询是否需要修改密码
   */
  public void queryAccountPassword() {
    VLog.i(TAG, "query account paw");
    // The same queryanmp request as the home page's: its answer (data.needModFlag, false on any
    // error) picks the open-success dialog's reset or forget password text.
    OpenProcessUtil.queryAccountPassword(new OpenProcessUtil.AccountPasswordCallback() {
      @Override
      public void onResult(final boolean needModify) {
        VLog.i(TAG, "need=" + needModify);
        // Only a PushActivity context shows the result, and it is posted to the HandlerHolder
        // handler before the dialog is built.
        if (context instanceof PushActivity) {
          HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
              showOpenSuccessDialog(needModify);
            }
          });
        }
      }
    });
  }
  
  /**
   * Removes every listener this helper may have registered. It dereferences accountManager, so it
   * needs the two-argument constructor.
   */
  public void release() {
    if (noNetHelper != null) {
      noNetHelper.dismissDialog();
    }
    final AccountManager mAm = AccountManager.get(application);
    if (accountListenerAdded) {
      mAm.removeOnAccountsUpdatedListener(this);
      accountListenerAdded = false;
    }
    if (retrievedInfoUnregister != null) {
      retrievedInfoUnregister.unregisterListener();
    }
    accountManager.unRegistOnPasswordInfoVerifyListener(passwordVerifyListener);
    accountManager.unRegistBBKAccountsUpdateListener(accountsUpdateListener);
  }
  
  public void openFindPhoneFromSource(String source) {
    // Reuses the stored open value, which is true until a request sets it otherwise.
    doOpenFindPhone(source, open);
  }
  
  /**
   * Unlike openFindPhone, this has no already-closed guard, so it clears the setting and
   * dispatches command "c" whenever handling is false.
   */
  public void closeFindPhone() {
    if (isHandling()) {
      VLog.i(TAG, "closeFindPhone is handling");
      LogSink.getInstance().logCommandState("4");
      return;
    } 
    VLog.i(TAG, "closeFindPhone");
    FindPhoneSetting.getInstance().setFindPhoneOpened(false);

    CommandData cmd = new CommandData();
    cmd.setCommand("c");
    cmd.setCommandCallback(commandCallback);
    LocalCommandDispatcher.dispatch(cmd);
    if (callback != null) {
      callback.onFindPhoneChanged();
    }
  }
  
  
  public void showOpenSuccessDialog(boolean modified) {
    final CommonDialog resultDialog = new CommonDialog(context);
    String okString;
    String message;
    // modified picks the reset-password wording, otherwise the forget-password wording is used.
    // The dialog's result is passed to onDialogResult when it is dismissed.
    if (modified) {
      okString = context.getString(R.string.reset_password);
      message = context.getString(R.string.open_success_dialog_reset_password_content);
     } else {
      okString = context.getString(R.string.forget_password);
      message = context.getString(R.string.open_success_dialog_forget_password_content_new);
    }
    String title = context.getString(R.string.fp_open_success_revision);
    resultDialog.setTitle(title);
    resultDialog.setMessage(message);
    resultDialog.setPositiveButton(okString);
    String cancelString = context.getString(R.string.had_known);
    resultDialog.setNegativeButton(cancelString);
    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
          callback.onDialogResult(resultDialog.getResult());
        }
      }
    });
    if (!resultDialog.isShowing()) {
      resultDialog.show();
    }
  
  }
  
  private void verifyPassword() {
    // When context is not an Activity, or the Activity is finishing, nothing is registered and no
    // callback runs, so the request stays pending.
    if (context != null && context instanceof Activity) {
      Activity activity = (Activity)context;
      if (!activity.isFinishing()) {
        accountManager.registeOnPasswordInfoVerifyListener(passwordVerifyListener);
        accountManager.verifyPasswordInfo(1, AppUtils2.getInstance().getApplication().getPackageName(),
            activity, "");
      }
    }
  }

  /**
   * Starts password verification without registering passwordVerifyListener, so this helper does
   * not react to its result.
   */
  public void verifyPasswordInfo(Activity activity) {
    accountManager.verifyPasswordInfo(1, AppUtils2.getInstance().getApplication().getPackageName(),
        activity, "");
  }
  
  public void setBindListener(OnChoiceListener listener) {
    if (bindHelper != null) {
      bindHelper.setChoiceListener(listener);
    }
    
  }


  @Override
  public void onAccountsUpdated(Account[] paramArrayOfAccount) {
    VLog.d(TAG, "onAccountsUpdated");
    // Same debounce as accountsUpdateListener, on the same handler, so an update from either
    // source replaces the other's pending check.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(checkRunnable, 1000);
  }


  @Override
  public void onRetrievedInfoResult(final String result) {
    // One-shot: the listener is dropped before the result is handled on the HandlerHolder
    // handler's thread.
    if (retrievedInfoUnregister != null) {
      retrievedInfoUnregister.unregisterListener();
    }
    HandlerHolder.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        VLog.i(TAG, "onRetrievedInfoResult : " + result);
        try {
          JSONObject object = new JSONObject(result);
          // getString throws when "stat" is missing, and that case falls into the catch block with
          // a toast and resetState. With stat "34" the msg check ignores case, so "TRUE" also
          // opens.
          String stat = object.getString("stat");
          String data = object.optString("msg");
          // Stat "34" carries the answer in "msg". "true" opens find phone (or SMS find), and
          // anything else asks the user to add account info with request code 8.
          if ("34".equals(stat)) {
            if ("true".equalsIgnoreCase(data)) {
              openRequested();
            } else {
              DeviceUtils.startAddAccountInfo(context, 8);
              LogSink.getInstance().logRetrievedInfoEvent("00091", openSource, "0");
            }
          } else if ("13".equals(stat)) {
            ToastUtil.showToast(R.string.novalid_netconnect);
            resetState();
          } else if ("35".equals(stat)) {
            ToastUtil.showToast(R.string.user_info_get_failed);
            resetState();
          } else if ("20002".equals(stat)) {
            verifyPassword();
          } else {
            ToastUtil.showToast(R.string.user_info_get_failed);
            resetState();
          }
        } catch (Exception e) {
          VLog.e(TAG, "onRetrievedInfoResult e : ", e);
          ToastUtil.showToast(R.string.user_info_get_failed);
          resetState();
        }
      }
    });
  }
  
  public void showNoNetDialog() {
    if (noNetHelper != null) {
      noNetHelper.showNoNetDialog(new NetDialogCallback() {
        @Override
        public void onCancel() {
          resetState();
        }
      });
    }
  }
  
  /**
   * Result 0 enables SMS find and stores the flag at once, before the account check finishes. If
   * that check fails, doOpenUseSmsFind stores false again and unchecks the button.
   */
  public void showUseSmsFindDialog(final BbkMoveBoolButton button) {
    if (context == null) {
      return;
    }
    final CommonDialog smsDialog = new CommonDialog(context);
    smsDialog.setTitle(R.string.fp_use_sms_find);
    smsDialog.setMessage(R.string.fp_use_sms_find_wran_message);
    smsDialog.setNegativeButton(R.string.cancel);
    smsDialog.setPositiveButton(R.string.fp_open);
    smsDialog.init();
    smsDialog.setCancelable(false);
    smsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (smsDialog.getResult() == 0) {
          doOpenUseSmsFind(true, button);
          FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
          LogSink.getInstance().logSmsFind(true);
        } else {
          FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
          button.setChecked(false);
        }
      }
    });
    smsDialog.show();
  }
  
  public void doOpenUseSmsFind(boolean isOpen, final BbkMoveBoolButton button) {
    // With no network, the request ends here. Any dismissal of the dialog calls onSmsFindChanged
    // rather than resetState.
    if (NetUtils.isConnectNull(context)) {
      // 网络没有连接上，提示可以设置网络
      if (noNetHelper != null) {
        noNetHelper.showNoNetDialog(new NetDialogCallback() {
          @Override
          public void onCancel() {
            if (callback != null) {
              callback.onSmsFindChanged();
            }
          }
        });
        
      } else {
        VLog.i(TAG, "handleNetState mNoNetDialogHelper == null");
      }
      VLog.d(TAG, "do open use sms find cancel by net connect null.");
      return;
    }
    // isOpen false does nothing here. Disabling is handled by the dialog and button code that
    // calls this method.
    if (isOpen) {
      smsFind = true;
      boolean isLogin = VivoSystemAccount.isLogin(application);
      VLog.d(TAG, "doOpenFindPhone: isLogin " + isLogin + " mIsOpen " + FindPhoneUiHelper.this.open);
      if (!isLogin) {
        // 未登录，或登录账号无效
        addNewAccount();
      } else {
        // 已登录，检查账号
        checkAccountAfterPolicy(new AccountCheckCallback() {
          @Override
          public void onSuccess() {
            VLog.i(TAG, "doOpenUseSmsFind check account suc.");
            openUseSmsFind();
          }

          @Override
          public void onFailure() {
            VLog.i(TAG, "doOpenUseSmsFind check account fail.");
            // The setting is cleared only when a button was passed, so a null button leaves the
            // stored flag as it was.
            if (button != null) {
              button.setChecked(false);
              FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
            }          
          }
        });
      }
    }
  }
  
  public interface AccountCheckCallback {
    void onSuccess();

    void onFailure();
  }
  
  /**
   * Maps every dismissal of the no-network dialog onto onCancel, so callers handle one cancel
   * path.
   */
  public interface NetDialogCallback extends NoNetDialogHelper.DismissCallback {
    void onCancel();

    @Override
    default void onDismiss() {
      onCancel();
    }
  }
  
  /**
   * Callbacks for screens showing find phone state. onHandlingChanged receives !open from
   * resetState, and onDialogResult receives the open-success dialog's result.
   */
  public interface FindPhoneStateListener {
    void onFindPhoneChanged();
    void onHandlingChanged(boolean notify);
    void onSmsFindChanged();
    void onDialogResult(int result);
  }

}
