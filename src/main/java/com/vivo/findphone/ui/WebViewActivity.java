/*
 * Shows a web page inside a screen and lets the page's script drive native features: password
 * checks, authorization dialogs, permission requests, contact picking, location and status-bar
 * styling. onCreate reads the launching intent and builds the web view, taking it from a prebuilt
 * bridge when TurboManager offers one and creating a CommonWebView otherwise. It then registers
 * named script handlers that answer the page through callJs or CalreVia notifications. Load errors
 * set reloadPending and failedUrl in the inner client, which swaps the page for the error view and
 * triggers a reload on retry or on the next resume. Turning on the find-phone switch runs a chain
 * of password query, dialog and permission callbacks through switchResultCallback, and onDestroy
 * releases the web view, bridge, content observer and the account and password listeners.
 */
package com.vivo.findphone.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import listener.ConnectionState;
import listener.DeviceRecord;
import presenter.PresenterParams;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.torviria.widget.blank.VBlankView;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.ui.WebViewWindowInsetsListener;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BaiduLocator;
import com.vivo.findphone.baselibrary.utils.ContextHelper;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.CalreVia;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.NightModeUtils;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.FindPhoneSwitchResult;
import com.vivo.findphone.FindPhoneDialogs;
import com.vivo.findphone.FindPhoneMarker;
import com.vivo.ic.multiwebview.CallBack;
import com.vivo.ic.multiwebview.CallBack2;
import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.HtmlWebViewClient;
import com.vivo.ic.multiwebview.IBridge;
import com.vivo.ic.multiwebview.WebCallBack;
import com.vivo.ic.webkit.CookieManager;
import com.vivo.ic.webkit.WebChromeClient;
import com.vivo.ic.webkit.WebSettings;
import com.vivo.ic.webkit.WebView;

import app.JsBridge;
import app.TurboManager;
import app.account.NewPermissionsManager;
import app.account.PermissionManager;
import app.callback.ContextIntentHandler;
import app.command.OpenProcessUtil;
import app.log.FindPhoneLog;
import app.net.UrlHelper;
import app.report.Reporter;
import broadcast.BroadcastDispatcher;
import dialog.NoNetDialogHelper;
import dialog.PrivacyAgreementDialogHelper;
import dialog.ShareLocationDialogHelper;
import dialog2.FindPhoneOpenDialogHelper;
import handler.HandlerHolder;
import tws.bridge.TwsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WebCallBack, FindPhoneMarker, DeviceRecord {
  private static final String TAG = "WebViewActivity";

  /**
   * The view that renders the page, either taken from the turbo bridge or created in setupWebView;
   * it is null until that runs, which is why callJs and registerJsHandler check it.
   */
  public CommonWebView webView;
  /**
   * Header text from the "nativeTitle" extra, shown only when showTitle is false.
   */
  public String nativeTitle;
  /**
   * The address to load; parseIntent sets it from the intent, and setupWebView rewrites it with a
   * scheme and the status bar parameter, so onBackPressed compares the view's current address
   * against that rewritten form.
   */
  public String url;
  /**
   * Copy of url taken right after parseIntent, including any agreement or privacy page substituted
   * for a target extra, and before setupWebView rewrites it.
   */
  public String initialUrl;
  public Intent intent;
  /**
   * When true the page draws its own title, so initTitleView hides the native header.
   */
  public boolean showTitle;
  /**
   * Read from the "dark" extra with a default of true; the status bar style of each loaded page
   * comes from the address query in applyPageStyle instead.
   */
  public boolean darkMode;

  /**
   * Last status bar style that applyPageStyle applied; created lazily and compared against so that
   * a page finish reporting the same style does nothing.
   */
  public PageStyleState styleState;

  public ProgressBar progressBar;
  public PageWebViewClient webViewClient;
  public VBlankView loadView;
  /**
   * Bridge from TurboManager; null when no prebuilt page exists, in which case the page loads with
   * loadUrl instead of onMessage.
   */
  public JsBridge turboPage;

  public FrameLayout contentLayout;

  /**
   * Set by the web client when a load fails, and cleared when a different address starts, on
   * page-driven navigation and on retry; while it is set, a finished page shows the error view and
   * onResume reloads.
   */
  public boolean reloadPending = false;
  /**
   * Address reported by the last load error; onPageStarted keeps reloadPending set while this same
   * address loads again.
   */
  public String failedUrl;
  /**
   * Launch source from the "source_id" extra; sources 112 and 116 are redirected to PushActivity
   * when no account is logged in.
   */
  public int sourceId;
  /**
   * Value of the "privacySource" extra, sent to the page as the privacy_source cookie on each
   * request.
   */
  public int privacySource;
  /**
   * The "start_time" extra, handed to the turbo bridge together with the first page message.
   */
  public String startTime;

  /**
   * Built on the first password check and reused by later ones; onDestroy unregisters it.
   */
  public OnPasswordInfoVerifyListener passwordVerifyListener;
  /**
   * Attaches or detaches insetsListener when the page asks through setIsNeedRaiseWebView; null
   * until the end of onCreate.
   */
  public WebViewInsetsAdjuster raiseHelper;
  public WebViewPresenter permissionsHelper;
  /**
   * Installed on the decor view and on the bottom placeholder in onCreate.
   */
  public WebViewWindowInsetsListener insetsListener;
  /**
   * Dialog helper created after the find-phone switch opens; onResume checks it to dismiss its
   * security dialog when the account has no password.
   */
  public FindPhoneOpenDialogHelper dialog;
  public RelativeLayout mainLayout;
  public LinearLayout loadingContainer;
  /**
   * Watches the gesture navigation setting; created once and unregistered in onDestroy.
   */
  public ContentObserver navigationObserver;
  /**
   * Set to this in onCreate and cleared in onDestroy; the find-network dialogs and the device
   * callbacks receive it, so after destroy they get null.
   */
  public DeviceRecord activeActivity;
  /**
   * Registered in onCreate; the goContacts handler launches the contact picker with it.
   */
  public ActivityResultLauncher contactsLauncher;
  /**
   * Account-removed receiver registered in checkAccountAndListen, kept so onDestroy can unregister
   * it when the receiver has not already done so itself.
   */
  private ContextIntentHandler accountHandler;

  /**
   * Handles the result of changing the find-phone switch. Only a successful result of switch type
   * 0, which the log names the open case, continues: it asks whether the account has a password,
   * builds the open dialog, and then, when a paired device is available, requests permissions
   * before showing the success dialog; without a device the dialog shows at once.
   */
  public PresenterParams switchResultCallback = new PresenterParams() {
    @Override
    public void onResult(Object result) {
      if (!(result instanceof FindPhoneSwitchResult)) {
        return;
      }

      FindPhoneSwitchResult switchResult = (FindPhoneSwitchResult) result;
      if (!switchResult.isOperationSuccess()) {
        return;
      }

      FindPhoneLog.logInfo(TAG, "find phone switch success");
      if (switchResult.getSwitchType() == 0) {
        FindPhoneLog.logInfo(TAG, "find phone switch open success");
        OpenProcessUtil.queryAccountPassword(new OpenProcessUtil.AccountPasswordCallback() {
          @Override
          public void onResult(boolean found) {
            // The password query answers later, so the activity may already be finishing;
            // returning here avoids building dialogs on a window that is going away.
            if (isFinishing() || isDestroyed()) {
              return;
            }

            // Stored in the field before the permission branch below so that getDialog returns
            // this instance inside the callbacks. Dismissing it requests the permissions once more
            // with the true flag; a grant only logs and a denial does nothing.
            dialog = new FindPhoneOpenDialogHelper(WebViewActivity.this, found,
                new FindPhoneOpenDialogHelper.DismissListener() {
                  @Override
                  public void onDismiss() {
                    WebViewActivity.getPermissionsHelper(WebViewActivity.this)
                        .requestPermissionsWithCallback(true,
                            new PermissionManager.PermissionCallback() {
                              @Override
                              public void onGranted() {
                                FindPhoneLog.logInfo(TAG, "grantAllPermission");
                              }

                              @Override
                              public void onDenied(String[] deniedPermissions,
                                  boolean canRequestAgain) {

                              }
                            });
                  }
                });

            // With a paired device available, permissions are requested first; granted permissions
            // lead to a connection query whose answer decides whether the success dialog shows,
            // while the open result is reported to the device in either case.
            if (TwsManager.getInstance().getDeviceCallback().isDeviceAvailable()) {
              WebViewActivity.getPermissionsHelper(WebViewActivity.this)
                  .requestPermissions(new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                      TwsManager.getInstance().getDeviceCallback()
                          .queryConnection(WebViewActivity.getActiveActivity(WebViewActivity.this),
                              new ConnectionState() {
                                @Override
                                public void onResult(boolean isConnect) {
                                  if (isConnect) {
                                    WebViewActivity.getDialog(WebViewActivity.this)
                                        .showOpenSuccessDialog(null);
                                  }
                                  TwsManager.getInstance()
                                      .getDeviceCallback()
                                      .notifyOpenResult(
                                          WebViewActivity.getActiveActivity(WebViewActivity.this),
                                          "6", true, "5");
                                }
                              });
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions, boolean canRequestAgain) {
                      // When the system may ask again, the success dialog waits for the settings
                      // prompt and shows only if the user declines to go to settings; when it may
                      // not ask again, the dialog shows right away.
                      if (canRequestAgain) {
                        WebViewActivity.getPermissionsHelper(WebViewActivity.this)
                            .setPermissionListener(new PermissionManager.SettingsDialogListener() {
                              @Override
                              public void onDialogResult(boolean goToSettings) {
                                if (!goToSettings) {
                                  WebViewActivity.getDialog(WebViewActivity.this)
                                      .showOpenSuccessDialog(null);
                                }
                              }
                            });
                      } else {
                        WebViewActivity.getDialog(WebViewActivity.this).showOpenSuccessDialog(null);
                      }
                    }
                  });
            } else {
              WebViewActivity.getDialog(WebViewActivity.this).showOpenSuccessDialog(null);
            }
          }
        });
      }
    }
  };


  /**
   * The close and click callbacks are empty here; of the find-network results only the open result
   * is acted on.
   */
  @Override
  public void closeFindNetWorkCallBack(int type) {

  }

  @Override
  public void closeFindNetWorkClickCallBack(boolean dialog) {
  }

  /**
   * Handles the open result locally first, then forwards the same type to the web view callback so
   * the page learns it too.
   */
  @Override
  public void openFindNetWorkCallBack(int type, String find) {
    dealOpenNetWorkResult(type, find);
    TwsManager.getInstance().getWebViewCallback().onOpenFindNetworkResult(type);
  }

  @Override
  public void openFindNetWorkClickCallBack(boolean open, boolean isOnline) {
  }


  /**
   * These three dialogs are shown on activeActivity, which is null after onDestroy.
   */
  @Override
  public void showCloseFindNetWorkDialog() {
    FindPhoneDialogs.showCloseFindNetworkDialog(activeActivity);
  }

  @Override
  public void showOpenFindNetWorkDialog(String value) {
    FindPhoneDialogs.showSafetySettingDialog(activeActivity, value);
  }

  @Override
  public void showLinkOpenFindNetWorkDialog(String value) {
    FindPhoneDialogs.showFindDeviceOpenDialog(activeActivity, value);
  }

  /**
   * Opens an address in an outside app. FLAG_ACTIVITY_NEW_TASK is added because the context may
   * not be an activity, and the application id extra lets a browser reuse one tab for this app. A
   * missing handler is logged and ignored.
   */
  public static void jumpUrlByBrowser(String url, Context context) {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("com.android.browser.application_id", context.getPackageName());
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      FindPhoneLog.logError(TAG, "jumpUrlByBrowser e : " + e);
    }
  }

  @Override
  public int onInflaterLayoutRes() {
    return R.layout.activity_webview;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public boolean isFitsSystemUILayout() {
    return true;
  }

  /**
   * These WebCallBack hooks return false or do nothing, so the web view keeps its own handling of
   * links, titles, errors and video.
   */
  @Override
  public boolean shouldHandleUrl(String url) {
    return false;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return false;
  }

  @Override
  public void onGoBack() {

  }

  @Override
  public void onProgressChanged(int progress) {

  }

  @Override
  public void onReceivedTitle(String title) {

  }

  @Override
  public void onReceiverdError(String error) {

  }

  @Override
  public void onBackToLastEmptyPage() {

  }

  @Override
  public boolean onVideoStart(String url) {
    return false;
  }

  /**
   * Order matters: setupWebView creates webView, which initTitleView then gives to the header for
   * its scroll-to-top tap, and fills contentLayout, which the error view later toggles against.
   */
  public final void initViews() {
    setupWebView();

    initTitleView();

    initLoadView();
  }

  /**
   * Bottom bar under the page; none here, PrivacyWebActivity adds its withdraw-consent bar.
   */
  protected void addWithdrawalView() {
  }

  /**
   * Builds the view that hideContent shows and showContent replaces. When offline, the first
   * button shows the no-network dialog; when online, it reloads.
   */
  public final void initLoadView() {
    loadView = (VBlankView) findViewById(R.id.find_phone_loadView);
    // Blank page for network errors, with a retry button and a network settings button
    new VBlankView.h_2(loadView)
        .b()
        .t(true)
        .u(getResources().getString(R.string.fp_net_exception))
        .r(NightModeUtils.isNightMode(this) ? "no_net_dark.json" : "no_net_light.json")
        .o(
            getResources().getString(R.string.dialog_retry_btn),
            getResources().getString(R.string.net_work_setting), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (NetUtils.isDisconnected()) {
                  new NoNetDialogHelper(WebViewActivity.this)
                      .showNoNetDialog(new NoNetDialogHelper.DismissCallback() {
                        @Override
                        public void onDismiss() {}
                      });
                } else {
                  // Clearing the flag first matters: onPageStarted keeps it set while failedUrl
                  // loads again, and onPageFinished would then hide the content even after a good
                  // load.
                  reloadPending = false;
                  webView.onResume();
                  webView.reload();

                }
              }
            }, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                try {
                  Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
                  // From Android O on, the general settings screen is opened instead of the
                  // network settings action; any failure to start it is only logged.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                  }
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                } catch (Exception e) {
                  FindPhoneLog.logError(TAG, e.getMessage());
                }
              }
            })
        .a();
  }

  /**
   * When showTitle is true the page supplies its own title and the native header is hidden;
   * otherwise the header shows nativeTitle and its back arrow finishes the activity. Both branches
   * pass true for both arguments, so the status bar gets the same immersive style with dark icons
   * either way; only the header differs.
   */
  private void initTitleView() {
    if (showTitle) {
      if (mHeaderView != null) {
        mHeaderView.setVisibility(View.GONE);
      }
      setStatusBarStyle(showTitle, true);
    } else {
      if (mHeaderView != null) {
        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderView.setTitle(nativeTitle);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            finish();
          }
        });
        // 标题栏自带跳回顶部
        mHeaderView.setWebViewTitleClickToTop(webView);
      }
      setStatusBarStyle(true, true);
    }
  }

  /**
   * The first argument chooses the layout: true passes 0 to setStatusBarColor and lets content
   * extend under the status bar with stable insets, while false uses the white color and keeps
   * content below it. The second argument adds the light-status-bar flag, which gives dark icons.
   * Flags are rebuilt from 0, so system UI flags set earlier on the decor view are cleared; for
   * example (false, true) leaves a white bar with only the light-status-bar flag.
   */
  public void setStatusBarStyle(boolean showTitle, boolean darkMode) {
    FindPhoneLog.logInfo(TAG, "set status bar style " + showTitle + " " + darkMode);
    if (!isStatusBarStyleEnabled()) {
      return;
    }
    Window window = getWindow();
    View decorView = window.getDecorView();
    int visibility = 0;
    if (showTitle) {
      BaseActivity.setStatusBarColor(this, 0);
      visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    } else {
      BaseActivity.setStatusBarColor(this, getColor(R.color.color_white));
    }
    if (darkMode) {
      visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    decorView.setSystemUiVisibility(visibility);
  }

  /**
   * Hook that lets subclasses turn off status bar styling; setStatusBarStyle returns early when it
   * reports false.
   */
  public boolean isStatusBarStyleEnabled() {
    return true;
  }

  /**
   * Must run after parseIntent, since it reads sourceId. Without a logged-in account, launches
   * from sources 112 or 116 are redirected to PushActivity with source 112 and this screen
   * finishes; in every other case a receiver for account removal is registered that finishes the
   * activity.
   */
  public final void checkAccountAndListen() {
    if (!AccountUtil.isLoggedIn()
        && (sourceId == 112 || sourceId == 116)) {
      Intent jumpIntent = new Intent();
      jumpIntent.setClassName("com.vivo.findphone",
          "com.vivo.findphone.PushActivity");
      jumpIntent.setAction("com.vivo.findphone.action.WEB_VIEW_PAGE");

      jumpIntent.putExtra("source_id", 112);
      startActivity(jumpIntent);
      finish();
      FindPhoneLog.logInfo(TAG,
          "account not login and from shortcut, so goto pushactivity!");
      return;
    }
    List<String> intentKey = new ArrayList<>();
    intentKey.add("com.evmerel.account.action.ACCOUNT_REMOVED");
    ContextIntentHandler mAccountHandler = new ContextIntentHandler() {
      @Override
      public void onReceive(Context context, Intent intent) {
        FindPhoneLog.logInfo(TAG, "received account removed! destory webviewactivity!");
        // A removal that arrives while the activity is already finishing returns before
        // unregistering, which leaves the handler for onDestroy to unregister through
        // accountHandler.
        if (isFinishing() || isDestroyed()) {
          return;
        }
        WebViewActivity.this.finish();
        BroadcastDispatcher.getInstance().unregister(this);
      }
    };
    BroadcastDispatcher.getInstance().register(intentKey, mAccountHandler);
    accountHandler = mAccountHandler;
  }

  /**
   * Activity result launchers must be registered before the activity is started, which is why
   * onCreate calls this before building views.
   */
  public final void registerActivityLauncher() {
    contactsLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::handleActivityResult);
  }

  /**
   * Only RESULT_OK results reach the presenter, which reads the picked contact from the returned
   * intent; a cancelled pick or a null result is ignored.
   */
  public final void handleActivityResult(ActivityResult result) {
    if (result == null) {
      return;
    }

    if (result.getResultCode() == Activity.RESULT_OK) {
      Intent data = result.getData();

      permissionsHelper.loadContactNumber(data);
    }

  }

  /**
   * Precondition: contentLayout must already be set, because the web view is added to it at the
   * end. The url is normalized and extended, the turbo page task starts, and the web view is then
   * taken from the bridge or created on the credential-protected application context.
   */
  public final void setupWebView() {
    if (url != null && !url.contains("://")) {
      url = "http://" + url;
    }

    // From here url holds the extended address, which onBackPressed later compares against the
    // current page.
    url = buildUrlWithParams(url);
    TurboManager.onPageCreate(url);
    TurboManager.createPageTask(url).commit();
    Context context = ContextHelper.getCredentialProtectedContext(AppUtils2.getInstance().getApplication());

    JsBridge bridge = TurboManager.createBridge(this, this.url);
    turboPage = bridge;
    if (bridge != null) {
      webView = turboPage.getWebView();
    } else {
      webView = new CommonWebView(context);
      TurboManager.attachWebView(webView);
    }
    webView.setActivity(this);
    if (webView != null) {
      FindPhoneLog.logDebug(TAG, "handleNavigationBarChange");
      webView.registerWindowListener("{}");
    }
    progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
    loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
    WebSettings webSettings = webView.getSettings();
    webSettings.setCacheMode(2);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSavePassword(false);
    webSettings.setSupportZoom(true);
    webSettings.setOffscreenPreRaster(true);
    webView.setHorizontalScrollBarEnabled(true);
    webView.setHorizontalScrollbarOverlay(true);
    // Progress below 100 shows the bar at that value; reaching 100 hides both the bar and the
    // loading container, as the onPageFinish handler also does.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
          progressBar.setProgress(newProgress);
          progressBar.setVisibility(View.VISIBLE);
        } else {
          progressBar.setVisibility(View.GONE);
          loadingContainer.setVisibility(View.GONE);
        }
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

      }
    });

    Configuration configuration = getResources().getConfiguration();
    float fontScale = configuration.fontScale;
    // The same CommonWebView is passed both as the bridge and as the view. The current system font
    // scale is handed to the client here, and onConfigurationChanged notifies the client again
    // later.
    webViewClient = new PageWebViewClient(this, webView, webView);
    webViewClient.setFontMultiple(true, fontScale, 1.88f);
    webView.setWebViewClient(webViewClient);

    webView.setWebCallBack(this);
    webView.enableCookie(true);

    // A turbo page receives its address through onMessage and is treated as already loaded, so the
    // progress indicators are hidden at once; otherwise the view loads the url and the chrome
    // client hides them when progress reaches 100.
    if (turboPage != null) {
      FindPhoneLog.logDebug(TAG, "loadUrl turbo：" + url);
      turboPage.onMessage(url, "", startTime);
      progressBar.setVisibility(View.GONE);
      loadingContainer.setVisibility(View.GONE);
    } else {
      FindPhoneLog.logDebug(TAG, "loadUrl " + url);
      webView.loadUrl(url);
    }
    contentLayout.addView(webView);

    // Force-dark exists from Android Q on; the setting follows the application's night mode at
    // creation time only and is not updated later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (NightModeUtils.isNightMode(AppUtils2.getInstance().getApplication())) {
        webView.getSettings().setForceDark(2);
      } else {
        webView.getSettings().setForceDark(0);
      }
    }
  }



  /**
   * Each name below is a call the page script can make. registerJsHandler drops a handler silently
   * when webView is null, so this must run after setupWebView. Where a handler implements both the
   * two- and three-argument callbacks, only one overload holds the work and the other is empty.
   */
  public final void registerJsHandlers() {
    registerJsHandler("login", new CallBack() {
      @Override
      public void onCallBack(String parameter, String callBackFunctionName) {
        FindPhoneLog.logDebug(TAG, "login");
        showVerifyPasswordDialog(callBackFunctionName);
      }
    });

    // Only authorizationType "2" opens the authorization dialog; other values do nothing, and a
    // missing key or non-JSON parameter is logged as a parse error.
    registerJsHandler("goAuthorizationNew", new CallBack() {
      @Override
      public void onCallBack(String parameter, String callBackFunctionName) {
        FindPhoneLog.logDebug(TAG, "goAuthorizationNew");
        try {
          JSONObject jsonObject = new JSONObject(parameter);
          String authorizationType = jsonObject.getString("authorizationType");
          if (TextUtils.equals(authorizationType, "2")) {
            showIphoneAuthorization(WebViewActivity.this, callBackFunctionName);
          }
        } catch (JSONException e) {
          FindPhoneLog.logError(TAG, "json parse error");
        }
      }
    });

    // Only the three-argument overload acts, calling the presenter's grantAllPermissions with both
    // flags true.
    registerJsHandler("goOpen", new CallBack2() {
      @Override
      public void onCallBack(String parameter, String callBackId) {}

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {
        FindPhoneLog.logInfo(TAG, "goOpen");
        getPermissionsHelper(WebViewActivity.this)
            .grantAllPermissions(true, true);
      }
    });
    registerJsHandler("goContacts", new CallBack2() {

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {}

      @Override
      public void onCallBack(String parameter, String callBackId) {
        FindPhoneLog.logInfo(TAG, "jump contacts page");

        // The pick intent targets the contacts package directly, and its result arrives in
        // handleActivityResult; nothing happens if the launcher was never registered.
        Intent intent = new Intent(Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI);
        intent.setPackage("com.android.contacts");

        if (contactsLauncher != null) {
          contactsLauncher.launch(intent);
        }
      }
    });
    registerJsHandler("goLocation", new CallBack2() {

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {}

      @Override
      public void onCallBack(String parameter, String callBackId) {
        FindPhoneLog.logInfo(TAG, "notice report location info!");
        invokeLocationReport(WebViewActivity.this);
      }

    });

    registerJsHandler("goAuthorization", new CallBack2() {

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {}

      @Override
      public void onCallBack(String parameter, String callBackId) {
        try {
          JSONObject jsonObject = new JSONObject(parameter);
          String authorizationType = jsonObject.getString("authorizationType");
          // Only authorizationType "1" opens the device-finding authorization; any other value,
          // including an empty one, opens the share-location authorization, and a missing key
          // throws and is only logged.
          if (TextUtils.equals(authorizationType, "1")) { // 查找我的设备授权
            invokeIotAuthorization(WebViewActivity.this);
          } else {
            invokeShareLocationAuthorization(WebViewActivity.this);
          }
        } catch (JSONException e) {
          FindPhoneLog.logError(TAG, e.getMessage());
        }

      }
    });
    // Lets the page hide the progress bar and loading container itself once its content is ready,
    // independent of reported load progress.
    registerJsHandler("onPageFinish", new CallBack() {

      @Override
      public void onCallBack(String parameter, String callBackId) {
        FindPhoneLog.logDebug(TAG, "onPageFinish");
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
        if (loadingContainer != null) {
          loadingContainer.setVisibility(View.GONE);
        }
      }
    });
    registerJsHandler("h5settitle", new CallBack2() {

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {}

      @Override
      public void onCallBack(String parameter, String callBackId) {
        // Expects a JSON object whose "data" field holds the title; an empty parameter or an empty
        // title keeps the current header text.
        if (!TextUtils.isEmpty(parameter)) {
          try {
            JSONObject jsonObject = new JSONObject(parameter);
            String title = jsonObject.getString("data");
            FindPhoneLog.logInfo(TAG, "h5settitle title : " + title);
            if (!TextUtils.isEmpty(title)) {
              mHeaderView.setTitle(title);
            }
          } catch (Exception e) {
            FindPhoneLog.logError(TAG, "h5settitle error:" + e.getMessage());
          }
        }
      }
    });
    registerJsHandler("requestNotificationPermission", new CallBack() {
      @Override
      public void onCallBack(String parameter, String callBackName) {
        FindPhoneLog.logDebug(TAG, "requestNotificationPermission");
        // requestType stays 0 when the key is missing or the parameter is not JSON.
        int requestType = 0;
        try {
          requestType = (new JSONObject(parameter)).optInt("requestType", 0);
        } catch (JSONException e) {
          FindPhoneLog.logError(TAG, e.getMessage());
        }

        int finalRequestType = requestType;
        // A grant reports "1" to the page. A denial reports "0" and then, for type 0, opens the
        // notification settings directly; any other type first shows a prompt and opens the
        // settings only if the prompt returns true.
        getPermissionsHelper(WebViewActivity.this).setPermissionListener(
            new NewPermissionsManager.PermissionCallback() {
              @Override
              public void onGranted() {
                callJs(callBackName, null, "1");
              }

              @Override
              public void onDenied(String[] deniedPermissions) {

                callJs(callBackName, null, "0");
                if (finalRequestType == 0) {
                  PermissionManager.openNotificationSettings(WebViewActivity.this);
                  return;
                }

                getPermissionsHelper(WebViewActivity.this).requestNotificationPermission(
                    new NewPermissionsManager.PermissionDialogListener() {
                      @Override
                      public void onDialogResult(boolean result) {
                        if (result) {
                          PermissionManager.openNotificationSettings(WebViewActivity.this);
                        }
                      }
                    });
              }
            });
      }
    });
    registerJsHandler("setstatusbar", new CallBack2() {

      @Override
      public void onCallBack(String parameter, String callBackId, String extra) {}

      @Override
      public void onCallBack(String parameter, String callBackId) {
        // Expects a JSON object whose "data" field holds "true" or "false"; the value becomes the
        // second argument of setStatusBarStyle while the current showTitle is kept. Any text other
        // than "true", case ignored, counts as false.
        if (!TextUtils.isEmpty(parameter)) {
          try {
            JSONObject jsonObject = new JSONObject(parameter);
            String mode = jsonObject.getString("data");
            FindPhoneLog.logInfo(TAG, "setstatusbar mode : " + mode);
            if (!TextUtils.isEmpty(mode)) {
              setStatusBarStyle(showTitle, Boolean.parseBoolean(mode));
            }
          } catch (Exception e) {
            FindPhoneLog.logError(TAG, "setstatusbar error:" + e.getMessage());
          }
        }
      }
    });

    registerJsHandler("setNavigationBarColor", new CallBack() {

      @Override
      public void onCallBack(String parameter, String CallBackId) {
        FindPhoneLog.logDebug(TAG, "setNavigationBarColor:" + parameter);
        // The color change is posted through the shared handler instead of running inside the
        // script callback.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            // White is the fallback: a missing key or text that Color.parseColor rejects, such as
            // "#12", leaves it white, while "#RRGGBB" and "#AARRGGBB" forms are accepted.
            int color = Color.WHITE;
            try {
              String colorString = (new JSONObject(parameter)).getString("navigationBarColor");
              color = Color.parseColor(colorString);
            } catch (Exception e) {
              FindPhoneLog.logError(TAG, e.getMessage());
            }
            if (mBottomPlaceHolderView != null) {
              mBottomPlaceHolderView.setBackgroundColor(color);
            }

          }
        });
      }
    });

    // isNeedRaise equal to 1 attaches the insets adjuster; any other value, a missing key or bad
    // JSON detaches it. Both helpers must already exist, so calls arriving before onCreate
    // finishes are ignored.
    registerJsHandler("setIsNeedRaiseWebView", new CallBack() {
      @Override
      public void onCallBack(String parameter, String CallBackId) {
        FindPhoneLog.logDebug(TAG, "setIsNeedRaiseWebView");
        WebViewInsetsAdjuster insetsHelper = getRaiseHelper(WebViewActivity.this);
        WebViewWindowInsetsListener insetsListener =
            WebViewActivity.getInsetsListener(WebViewActivity.this);
        if (insetsHelper == null || insetsListener == null) {
          return;
        }

        boolean needRaise = false;
        try {
          needRaise = new JSONObject(parameter).optInt("isNeedRaise") == 1;
        } catch (Exception e) {
          FindPhoneLog.logError(TAG, e.getMessage());
        }
        if (!needRaise) {
          insetsHelper.detach(insetsListener);
        } else {
          insetsHelper.attach(WebViewActivity.this, insetsListener);
        }
      }
    });
  }

  /**
   * Converts the status bar height from pixels by dividing by the screen density, so 72 px at
   * density 3 gives 24, and appends it through UrlHelper.
   */
  public final String buildUrlWithParams(String originalUrl) {
    Map<String, String> param = new HashMap<>();
    // statusbarheight单位是dp
    param.put("statusbarheight",
        String.valueOf(DeviceInfo2.getStatusBarHeight() / DeviceInfo2.getDensity()));
    String urlWithParam = UrlHelper.appendParams(originalUrl, param);
    FindPhoneLog.logInfo(TAG,
        "urlWithParam : " + urlWithParam + ", url : " + originalUrl + ", param : " + param);
    return urlWithParam;
  }

  /**
   * Sends a result to a named page function; skipped without error while the web view does not
   * exist.
   */
  public void callJs(String CallFunctionName, CallBack callBack, String parameter) {
    if (webView != null) {
      webView.callJs(CallFunctionName, callBack, parameter);
    }
  }

  public void registerJsHandler(String CallBackname, CallBack callBack) {
    if (webView != null) {
      webView.addJavaHandler(CallBackname, callBack);
    }
  }

  /**
   * Registers the listener again on every call and starts account password verification for this
   * package. The page callback receives "1" only when the answer is JSON with stat -1 and a
   * callback name is present; empty answers, other stat values and unparsable text give "0".
   */
  public final void showVerifyPasswordDialog(String callBackname) {
    FindPhoneLog.logInfo(TAG, "show device verifyPasswordInfo dialog!");
    BBKAccountManager accountManager = BBKAccountManager.getInstance();
    if (passwordVerifyListener == null) {
      passwordVerifyListener = new OnPasswordInfoVerifyListener() {
        @Override
        public void onPasswordInfoVerifyResult(String result) {
          if (TextUtils.isEmpty(result)) {
            callJs(callBackname, null, "0");
          } else {
            try {
              JSONObject json = new JSONObject(result);
              int stat = json.optInt("stat");
              if (!TextUtils.isEmpty(callBackname) && stat == -1) {
                // 成功
                callJs(callBackname, null, "1");
              } else {
                callJs(callBackname, null, "0");
              }
            } catch (JSONException e) {
              callJs(callBackname, null, "0");
            }
          }
        }
      };
    }
    accountManager.registeOnPasswordInfoVerifyListener(passwordVerifyListener);
    accountManager.verifyPasswordInfo(1,
        AppUtils2.getInstance().getApplication().getPackageName(), this, "");
  }

  /**
   * Reads launch extras with defaults: source 0, empty title and url, showtitle false, dark true.
   * A target extra of bootGardJumpAgreement or bootGardJumpPrivacy replaces url with the agreement
   * or privacy page, choosing the tablet or phone device type. An exception leaves the fields read
   * so far in place.
   */
  public final void parseIntent(Intent intent) {
    this.intent = intent;
    try {
      sourceId = IntentUtil.getIntExtra(intent, "source_id", 0);
      privacySource = IntentUtil.getIntExtra(this.intent, "privacySource", 0);

      nativeTitle = IntentUtil.getStringExtra(this.intent, "nativeTitle", "");
      showTitle = IntentUtil.getBooleanExtra(this.intent, "showtitle", false);
      darkMode = IntentUtil.getBooleanExtra(this.intent, "dark", true);
      url = IntentUtil.getStringExtra(this.intent, "url", "");
      startTime = IntentUtil.getStringExtra(this.intent, "start_time", "");
      String target = IntentUtil.getStringExtra(this.intent, "target", "");
      if (TextUtils.equals(target, "bootGardJumpAgreement")) {
        if (DeviceInfo2.isTablet()) {
          url =
              "https://cloud-api.example/vcloud/base/agreement/userprotocol?from=1&deviceType=2&regionCode=CN&locale=zh_CN";
        } else {
          url =
              "https://cloud-api.example/vcloud/base/agreement/userprotocol?from=1&deviceType=1&regionCode=CN&locale=zh_CN";
        }
      } else if (TextUtils.equals(target, "bootGardJumpPrivacy")) {
        if (DeviceInfo2.isTablet()) {
          url =
              "https://cloud-api.example/vcloud/base/agreement/privacy?from=1&deviceType=2&regionCode=CN&locale=zh_CN";
        } else {
          url =
              "https://cloud-api.example/vcloud/base/agreement/privacy?from=1&deviceType=1&regionCode=CN&locale=zh_CN";
        }
      }
      initialUrl = url;
    } catch (Exception e) {

    }
  }

  /**
   * If the stored flag shows consent was already given, it only installs a permission listener: a
   * grant sends "1", and a denial sends "0" and offers notification settings through a prompt.
   * Without consent it shows the privacy agreement dialog, whose callback receives the page
   * callback name, and reports that the dialog was shown.
   */
  public final void showIphoneAuthorizationDialog(String callbackName) {
    FindPhoneLog.logInfo(TAG, "show iphone device authorization dialog!");
    boolean authorized = FindPhoneSetting
        .getInstance()
        .getBoolean(
            "com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", false);
    if (authorized) {
      permissionsHelper.setPermissionListener(new NewPermissionsManager.PermissionCallback() {
        @Override
        public void onGranted() {
          callJs(callbackName, null, "1");
        }

        @Override
        public void onDenied(String[] deniedPermissions) {
          callJs(callbackName, null, "0");
          WebViewActivity.getPermissionsHelper(WebViewActivity.this)
              .requestNotificationPermission(
                  new NewPermissionsManager.PermissionDialogListener() {
                    public void onDialogResult(boolean result) {
                      if (result) {
                        PermissionManager.openNotificationSettings(WebViewActivity.this);
                      }
                    }
                  });
        }
      });
    } else {
      new PrivacyAgreementDialogHelper(WebViewActivity.this,
          new WebViewActivity$IphoneAuthorizationCallback(this, callbackName),
          true).show();
      Reporter.getInstance().reportDialogShow("privacy_authorization", "1");
    }
  }

  /**
   * Tells the page "2" when consent is already stored. Otherwise it shows the agreement dialog and
   * tells the page it was shown; agreeing stores consent under four keys, marks the IoT function
   * authorized and sends "1", while cancelling clears only the function flag and sends "0".
   */
  public final void showIotAuthorizationDialog() {
    FindPhoneLog.logInfo(TAG, "show iot device authorization dialog!");
    boolean authorized = FindPhoneSetting
        .getInstance()
        .getBoolean(
            "com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false);
    if (authorized) { // 已经同意
      CalreVia.notifyAuthorization(webView, "2");
    } else {
      new PrivacyAgreementDialogHelper(WebViewActivity.this,
          new PrivacyAgreementDialogHelper.AgreementCallback() {
            @Override
            public void onAgree() {
              FindPhoneSetting.getInstance()
                  .putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
              FindPhoneSetting.getInstance()
                  .putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
              FindPhoneSetting
                  .getInstance()
                  .putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
              FindPhoneSetting.getInstance()
                  .putBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
              FindPhoneSetting.getInstance()
                  .setIotFunctionAuthorized(true);
              LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(
                  AppUtils2.getInstance().getApplication());
              // When find-phone is already on, a local broadcast asks for the IoT device info
              // report right after consent is given.
              if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                Intent updateIntent = new Intent();
                updateIntent.setAction("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO");
                localBroadcast.sendBroadcast(updateIntent);
              }
              CalreVia.notifyAuthorization(webView, "1");
            }

            @Override
            public void onCancel() {
              FindPhoneSetting.getInstance()
                  .setIotFunctionAuthorized(false);
              CalreVia.notifyAuthorization(webView, "0");
            }
          },
          false).show();
      CalreVia.notifyAuthorizationDialogShown(webView, "1");
    }
  }

  /**
   * Follows the same pattern as the IoT dialog but stores nothing: "2" when the share-location
   * consent flag is set, otherwise "1" or "0" from the dialog plus the dialog-shown notice.
   */
  public final void showShareLocationAuthorizationDialog() {
    FindPhoneLog.logInfo(TAG, "show share location authorization dialog!");
    boolean authorized = FindPhoneSetting
        .getInstance()
        .getBoolean(
            "com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY",
            false);
    if (authorized) {
      CalreVia.notifyAuthorization(webView, "2");
    } else {
      new ShareLocationDialogHelper(WebViewActivity.this,
          new ShareLocationDialogHelper.ShareLocationCallback() {
            @Override
            public void onAgree() {
              CalreVia.notifyAuthorization(webView, "1");
            }

            @Override
            public void onCancel() {
              CalreVia.notifyAuthorization(webView, "0");
            }
          }).show();
      CalreVia.notifyAuthorizationDialogShown(webView, "1");
    }
  }

  /**
   * Starts one location request with a 3000 ms gap set in the command; every callback answers the
   * page as "longitude,latitude" when the web view exists, including on failure.
   */
  public final void requestLocation() {
    FindPhoneLog.logInfo(TAG, "start location!");
    CommandData cmd = new CommandData();
    cmd.setLocationGap(3000L);
    BaiduLocator requestTask = new BaiduLocator(new BaiduLocator.LocationCallback() {
      @Override
      public void onLocationResult(LocationResultData result,
          BaseCommandData baseCmd) {
        double longitude = 0;
        double latitude = 0;
        // A null result or a finishing activity leaves both values at 0, so the page receives
        // "0.0,0.0".
        if (result == null || isFinishing() || isDestroyed()) {
          FindPhoneLog.logError(TAG, "result null or activity destroy!");
        } else {
          // A coordinate below 0.000001 counts as no fix, so both values stay 0 and the page again
          // receives "0.0,0.0".
          if (!(result.getLatitude() < 0.000001)
              && !(result.getLongitude() < 0.000001)) {
            longitude = result.getLongitude();
            latitude = result.getLatitude();
            FindPhoneLog.logInfo(TAG, "location success!");
          } else {
            FindPhoneLog.logError(TAG, "location failed!");
          }
        }
        String ret = longitude + "," + latitude;
        if (webView != null) {
          CalreVia.notifyLocation(webView, ret);
          FindPhoneLog.logInfo(TAG, "notify h5 location result!");
        }
      }
    }, cmd);
    requestTask.startLocation();
  }

  /**
   * Holds the style last applied by applyPageStyle; both values start false.
   */
  public static class PageStyleState {
    public boolean showTitle = false;
    public boolean darkMode = false;
  }


  /**
   * Tracks load errors: errors set reloadPending and failedUrl, finished pages show or hide
   * content from them, and each request also carries the privacy_source cookie.
   */
  public class PageWebViewClient extends HtmlWebViewClient {

    public PageWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
      super(context, bridge, webView);
    }

    @Override
    public Map getExtraCookies() {
      Map extraCookies = super.getExtraCookies();
      // Adds to the map the superclass returns; the value is this activity's privacySource, so "0"
      // when the extra was absent.
      extraCookies.put("privacy_source", String.valueOf(privacySource));
      return extraCookies;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      FindPhoneLog.logInfo("MyWebViewClient", "onPageFinished start");
      // A failed load or a lost network hides the page behind the error view; otherwise the
      // content shows again.
      if (reloadPending || NetUtils.isDisconnected()) {
        hideContent();

      } else {
        showContent();
      }
      FindPhoneLog.logDebug("MyWebViewClient", "onPageFinished end");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // A new load of the address that just failed keeps the flag, so a retry of the same page
      // stays hidden unless the caller clears the flag first, as the retry button and onResume do.
      if (!url.equals(failedUrl)) {
        reloadPending = false;
      }
      FindPhoneLog.logInfo("MyWebViewClient", "onPageStarted....");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      FindPhoneLog.logDebug("MyWebViewClient", "==onReceivedError|start");
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Only the failing address is recorded; if the flag is still set when the activity resumes,
      // onResume reloads.
      WebViewActivity.this.reloadPending = true;
      WebViewActivity.this.failedUrl = failingUrl;
      FindPhoneLog.logDebug("MyWebViewClient", "==onReceivedError|last");
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      FindPhoneLog.logDebug("MyWebViewClient", "loading url");
      // Any page-driven navigation clears the error flag before the superclass decides whether to
      // handle the address.
      WebViewActivity.this.reloadPending = false;
      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  /**
   * Shows the page layer again; hideContent reverses it for the error case.
   */
  public void showContent() {
    contentLayout.setVisibility(View.VISIBLE);
    loadView.o();
  }

  public void hideContent() {
    contentLayout.setVisibility(View.GONE);
    loadView.G();
  }

  /**
   * The style of each finished address comes from its "dark" and "showtitle" query values and is
   * applied only when it differs from the last one.
   */
  @Override
  public void onPageFinished(String url) {
    FindPhoneLog.logInfo(TAG, "onPageFinished");
    applyPageStyle(url, false);

  }

  @Override
  public void onPageStarted(String url) {
    FindPhoneLog.logInfo(TAG, "onPageStarted");
  }

  /**
   * Returns the presenter's permission helper; permissionsHelper is only set partway through
   * onCreate.
   */
  @Override
  public PermissionManager getPermissionsManager() {
    return permissionsHelper.getPermissionHelper();
  }

  @Override
  public void finish() {
    super.finish();
  }

  /**
   * Reads "dark" (default true) and "showtitle" (default false) from the address query. Unless
   * force is set, values equal to styleState skip the update. For example an address with only
   * showtitle=true yields (true, true), a transparent immersive status bar with dark icons, and a
   * later page with the same query leaves it untouched.
   */
  public final void applyPageStyle(String url, boolean force) {
    if (styleState == null) {
      styleState = new PageStyleState();
    }

    Map<String, String> param = UrlHelper.parseQuery(url);
    // 设置沉浸式状态栏
    String fullScreencString = param.get("dark");
    boolean darkMode = true;
    if (TextUtils.isEmpty(fullScreencString)) {
      darkMode = true;
    } else {
      darkMode = Boolean.parseBoolean(fullScreencString);
    }
    fullScreencString = param.get("showtitle");
    boolean showTitle = false;
    if (TextUtils.isEmpty(fullScreencString)) {
      showTitle = false;
    } else {
      showTitle = Boolean.parseBoolean(fullScreencString);
    }
    FindPhoneLog.logInfo(TAG, "fullScreen : " + showTitle + ", dark : " + darkMode);
    if (force) {
      styleState.darkMode = darkMode;
      styleState.showTitle = showTitle;
    } else {
      // Skipping unchanged styles avoids resetting the system UI flags on every page finish.
      if (styleState.showTitle == showTitle && styleState.darkMode == darkMode) {
        return;
      }
      styleState.showTitle = showTitle;
      styleState.darkMode = darkMode;
    }
    setStatusBarStyle(showTitle, darkMode);
  }

  @Override
  public void onBackPressed() {
    // Back walks the page history, except when the current page is the starting url, where the
    // activity's default back runs.
    if (webView != null && webView.canGoBack()) {
      if (webView.getUrl() != null && webView.getUrl().equals(url)) {
        super.onBackPressed();
      } else {
        webView.goBack();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    FindPhoneLog.logWarn(TAG, "onConfigurationChanged");
    // Forwards the new configuration to TurboManager and to the web client, which received the
    // font scale at creation.
    TurboManager.onConfigurationChanged(newConfig);
    if (webViewClient != null) {
      webViewClient.onConfigurationChanged();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: parseIntent must precede initViews, which reads url and showTitle;
    // contentLayout must be found before setupWebView adds the view; the script handlers need the
    // web view. The presenter is created after them, but the handlers fetch it at call time.
    // raiseHelper comes last, so setIsNeedRaiseWebView ignores calls until then.
    super.onCreate(savedInstanceState);
    FindPhoneLog.logInfo(TAG, "onCreate");
    parseIntent(getIntent());
    mainLayout = (RelativeLayout) findViewById(R.id.main);
    contentLayout = (FrameLayout) findViewById(R.id.webview_content_layout);
    registerActivityLauncher();
    initViews();
    addWithdrawalView();
    insetsListener = new WebViewWindowInsetsListener();
    ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), insetsListener);
    registerWindowInsetsListener(mBottomPlaceHolderView, insetsListener);
    registerJsHandlers();
    new WebViewJsBridge().bindWebView(this, webView);
    TwsManager.getInstance().getWebViewCallback().bindActivity(this, webView);
    permissionsHelper =
        new WebViewPresenter(this, switchResultCallback, webView, this);
    // Set only once the presenter exists; the dialog and device callbacks read it through
    // getActiveActivity.
    activeActivity = this;
    checkAccountAndListen();
    registerNavigationBarObserver();
    raiseHelper = new WebViewInsetsAdjuster();

  }

  @Override
  public void onDestroy() {
    // Destroys the web view and clears session cookies before the base destroy, then releases the
    // presenter's receiver, the navigation observer, the turbo bridge and the password and account
    // listeners.
    FindPhoneLog.logInfo(TAG, "onDestroy");
    if (null != webView) {
      webView.removeAllViews();
      webView.destroy();
    }
    // Cleared so that dialog callbacks firing after destroy receive null instead of this activity.
    activeActivity = null;
    TwsManager.getInstance().getDeviceCallback().onActivityDestroy();
    CookieManager.getInstance().removeSessionCookies(null);
    super.onDestroy();
    if (permissionsHelper != null) {
      permissionsHelper.unregisterShareReceiver();
    }

    if (getContentResolver() != null && navigationObserver != null) {
      getContentResolver().unregisterContentObserver(navigationObserver);
    }

    // The turbo bridge is released after the web view it supplied has been destroyed above.
    if (turboPage != null) {
      turboPage.release();
    }

    if (passwordVerifyListener != null) {
      BBKAccountManager.getInstance().unRegistOnPasswordInfoVerifyListener(passwordVerifyListener);
    }
    if (accountHandler != null) {
      BroadcastDispatcher.getInstance().unregister(accountHandler);
      accountHandler = null;
    }
    TurboManager.onPageDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Re-reads the new intent and loads its url, extended again with the status bar parameter, in
    // the same view; the header and handlers set up in onCreate stay as they are.
    super.onNewIntent(intent);
    FindPhoneLog.logInfo(TAG, "onNewIntent");
    parseIntent(intent);
    if (webView != null) {
      webView.loadUrl(buildUrlWithParams(url));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    // Forwards permission results to the presenter after the base class has seen them.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    // A load that failed while the user was away, for instance in network settings, is retried
    // here. Then, if the open dialog exists, a password query runs and dismisses its security
    // dialog when the account has no password.
    super.onResume();
    FindPhoneLog.logInfo(TAG, "onResume");
    if (reloadPending) {
      FindPhoneLog.logDebug(TAG, "reload");
      reloadPending = false;
      webView.onResume();
      webView.reload();
    }

    if (dialog != null) {
      OpenProcessUtil.queryAccountPassword(new OpenProcessUtil.AccountPasswordCallback() {
        @Override
        public void onResult(boolean hasPassword) {
          if (isFinishing() || isDestroyed()) {
            return;
          }
          if (!hasPassword) {
            if (getDialog(WebViewActivity.this) != null) {
              getDialog(WebViewActivity.this).dismissSecurityDialog();
            }
          }
        }
      });
    }
  }

  /**
   * Creates the observer once but registers it on each call. It only reacts to later changes of
   * the navigation_gesture_on setting: 0 gives a white navigation bar and any other value a
   * transparent one. The current value is not applied at registration.
   */
  public final void registerNavigationBarObserver() {
    if (navigationObserver == null) {
      navigationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
          super.onChange(selfChange);
          // 手势0 关闭，1-打开
          int gestureState =
              Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on", 0);
          if (gestureState == 0) { // 手势导航关闭
            getWindow().setNavigationBarColor(Color.WHITE);
          } else { // 打开
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
          }
        }
      };
    }
    getContentResolver().registerContentObserver(Settings.Secure.getUriFor("navigation_gesture_on"),
        false, navigationObserver);
  }

  /**
   * Static forwarders and accessors used by the anonymous callbacks above; they read the fields at
   * call time, so values set later in onCreate are seen.
   */
  public static void invokeLocationReport(WebViewActivity activity) {
    activity.requestLocation();
  }

  public static void invokeIotAuthorization(WebViewActivity activity) {
    activity.showIotAuthorizationDialog();
  }

  public static void invokeShareLocationAuthorization(WebViewActivity activity) {
    activity.showShareLocationAuthorizationDialog();
  }

  public static WebViewWindowInsetsListener getInsetsListener(WebViewActivity activity) {
    return activity.insetsListener;
  }

  public static WebViewInsetsAdjuster getRaiseHelper(
      WebViewActivity activity) {
    return activity.raiseHelper;
  }

  public static void showIphoneAuthorization(WebViewActivity activity, String callBackName) {
    activity.showIphoneAuthorizationDialog(callBackName);
  }

  public static void showVerifyPassword(WebViewActivity activity, String callBackName) {
    activity.showVerifyPasswordDialog(callBackName);
  }

  public static WebViewPresenter getPermissionsHelper(WebViewActivity activity) {
    return activity.permissionsHelper;
  }

  public static FindPhoneOpenDialogHelper getDialog(WebViewActivity activity) {
    return activity.dialog;
  }

  public static DeviceRecord getActiveActivity(WebViewActivity activity) {
    return activity.activeActivity;
  }

  public static FindPhoneOpenDialogHelper setDialog(WebViewActivity activity,
      FindPhoneOpenDialogHelper dialog) {
    activity.dialog = dialog;
    return dialog;
  }

  public static LinearLayout getLoadingContainer(WebViewActivity activity) {
    return activity.loadingContainer;
  }

  public static String getFailedUrl(WebViewActivity activity) {
    return activity.failedUrl;
  }

  public static String setFailedUrl(WebViewActivity activity, String failedUrl) {
    activity.failedUrl = failedUrl;
    return failedUrl;
  }

  public static int getPrivacySource(WebViewActivity activity) {
    return activity.privacySource;
  }

  public static ProgressBar getProgressBar(WebViewActivity activity) {
    return activity.progressBar;
  }

  public static ActivityResultLauncher getContactsLauncher(WebViewActivity activity) {
    return activity.contactsLauncher;
  }
}
