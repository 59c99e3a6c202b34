/*
 * Bridges a web page to its host activity: the @JavascriptInterface methods are called from page
 * script to build request parameters, launch intents parsed from jump URIs, pass load errors to
 * the activity and send statistics events. The activity is held only through a weak reference, so
 * each callback reads it again and does nothing, or returns an empty value, once it is gone. Page
 * calls arrive off the UI thread, so dialog and activity work is posted with runOnUiThread.
 * startFaqActivity opens the feedback dialog; its buttons then drive submitFeedback and the two
 * click reports, and dismissing it clears the shared experienceDialog field.
 */
package app.sysinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vivo.findphone.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.SLog;

import stats.StatisticsReporter;
import feedback.FeedbackDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TipsJsInterface {
    /**
     * Last title pushed by the page through titleBar and read back by getTitleName; null until the
     * page sends one.
     */
    public String titleName;
    /**
     * Sent to the page inverted by getReqParams: true becomes filter "0", false becomes "1".
     */
    public boolean filterEnabled = false;
    /**
     * Set by needGoBack and never cleared in this class; the host reads it through
     * isGoBackRequested.
     */
    public boolean goBackRequested = false;
    /**
     * Weak so this object does not keep the activity reachable; a cleared reference turns most
     * callbacks into no-ops.
     */
    public final WeakReference activityRef;
    /**
     * Goes into the request params, into every page report map as control_id, and into feedback
     * only when positive.
     */
    public int entryId;
    /**
     * Most recent submission; a task that is still running is cancelled before a new one starts.
     */
    public FeedbackSubmitTask feedbackTask;
    /**
     * Non-null only while a dialog built by showExperienceDialog is live; it is cleared on dismiss
     * and after a submit, so the next request builds a fresh dialog.
     */
    public FeedbackDialog experienceDialog;

    public TipsJsInterface(Activity activity, int entryId, boolean filterEnabled) {
        this.activityRef = new WeakReference<>(activity);
        this.entryId = entryId;
        this.filterEnabled = filterEnabled;
    }

    /**
     * The activity must be a TipsJumperActivity or the cast throws ClassCastException;
     * onDetailPageLoadFail checks this before calling.
     */
    public static void failDetailPage(Activity activity, String msg) {
        ((TipsJumperActivity) activity).onDetailPageLoadFail(msg);
    }

    /**
     * Reports the dialog's cancel button as button_name 3, under the same event id as the other
     * two dialog buttons. Source "4" is reported as type "5"; any other source, null included, is
     * passed through unchanged.
     */
    public static void reportSecondaryClick(String title, String id, String source, Context context, View view) {
        Map map = new HashMap();
        map.put("title", title);
        map.put("id", id);
        if (TextUtils.equals(source, "4")) {
            map.put("type", "5");
        } else {
            map.put("type", source);
        }
        map.put("source", "sdk");
        map.put("button_name", String.valueOf(3));
        StatisticsReporter.getInstance().report(context, "46|35|2|10", 1, map);
    }

    /**
     * Sends the same payload as reportSecondaryClick but with button_name 1, then closes the
     * context through ActivityUtils, so the report goes out before the screen closes.
     */
    public static void reportPrimaryClick(String title, String id, String source, Context context, View view) {
        Map map = new HashMap();
        map.put("title", title);
        map.put("id", id);
        if (TextUtils.equals(source, "4")) {
            map.put("type", "5");
        } else {
            map.put("type", source);
        }
        map.put("source", "sdk");
        map.put("button_name", String.valueOf(1));
        StatisticsReporter.getInstance().report(context, "46|35|2|10", 1, map);
        ActivityUtils.closeActivity(context);
    }

    /**
     * Called from page script to close the host; does nothing if the activity has been collected.
     */
    @JavascriptInterface
    public void exit() {
        SLog.i("TipsJsInterface", "exit...");
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Builds the JSON the page sends with its requests: the SystemInfoUtils device map plus app
     * and metadata info, entryId, the current package name and versionCode from TipsHelperSdk, and
     * the filter flag. It returns an empty string both when the activity is gone and when any step
     * throws, so the page must treat "" as failure.
     */
    @JavascriptInterface
    public String getReqParams() {
        String deviceInfo = "";
        SLog.d("TipsJsInterface", "getReqParams...");
        if (this.activityRef.get() == null) {
            return deviceInfo;
        }
        try {
            AppInfoUtils.loadAppPackages();
            Map hashMap = SystemInfoUtils.getDeviceInfo((Context) this.activityRef.get());
            hashMap.put("appInfo", AppInfoUtils.buildAppInfo((Context) this.activityRef.get()));
            hashMap.put("metaDataInfo", AppInfoUtils.buildMetaInfo((Context) this.activityRef.get()));
            hashMap.put("entryId", String.valueOf(this.entryId));
            hashMap.put("appPackageName", TipsHelperSdk.getInstance().getCurPackageInfo().packageName);
            hashMap.put("versionCode", String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode));
            // deviceInfo is reused here to hold the filter value: filterEnabled true gives "0",
            // false gives "1".
            String str = "filter";
            if (this.filterEnabled) {
                deviceInfo = "0";
            } else {
                deviceInfo = "1";
            }
            hashMap.put(str, deviceInfo);
            SLog.d("TipsJsInterface", "getReqParams = " + hashMap.toString());
            // Values are serialized by JSONObject; for example, entryId 12 appears as the string
            // "12" because it was stored through String.valueOf.
            return new JSONObject(hashMap).toString();
        } catch (Exception e) {
            SLog.d("TipsJsInterface", "getReqParams:", e);
            return "";
        }
    }

    /**
     * Converts the status bar height from pixels to dp with SystemInfoUtils, so the page receives
     * the height in dp.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        SLog.i("TipsJsInterface", "getStatusBarHeight...");
        return SystemInfoUtils.pxToDp((Context) this.activityRef.get(), SystemInfoUtils.getStatusBarHeight((Context) this.activityRef.get()));
    }

    /**
     * Runs when the dialog's confirm button is pressed. It replaces any running submission, sends
     * the dialog's text and selected issues on a background pool, drops the dialog reference,
     * shows a toast and reports button_name 2. It reads experienceDialog before clearing it, so it
     * must be called while the dialog is still set.
     */
    public final void submitFeedback(Context context, String source, String id, String faqTitle, String title, View view) {
        // cancel(true) may interrupt the previous task's thread; only a RUNNING task is cancelled,
        // and a PENDING one is left alone.
        if (this.feedbackTask != null && this.feedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.feedbackTask.cancel(true);
        }
        // A null faqTitle is sent as an empty string.
        FeedbackSubmitTask feedbackSubmitTask = new FeedbackSubmitTask(context, source, id, this.experienceDialog.getInputText(), this.experienceDialog.getSelectedIssues().toString(), faqTitle == null ? "" : faqTitle);
        this.feedbackTask = feedbackSubmitTask;
        // Package name and versionCode are attached only for a positive entryId; with 0 or a
        // negative id the task is sent without them.
        if (this.entryId > 0) {
            this.feedbackTask.setRequestInfo(String.valueOf(this.entryId), TipsHelperSdk.getInstance().getCurPackageInfo().packageName, String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode));
        }
        // THREAD_POOL_EXECUTOR lets this run in parallel with other AsyncTasks instead of queuing
        // on the serial default executor.
        this.feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Cleared at once so that a later startFaqActivity builds a new dialog instead of reusing
        // this one.
        this.experienceDialog = null;
        Toast.makeText(context, context.getResources().getString(R.string.tips_sdk_feedback_commit_toast), Toast.LENGTH_LONG).show();
        Map map = new HashMap();
        map.put("title", title);
        map.put("id", id);
        map.put("type", TextUtils.equals(source, "4") ? "5" : source);
        map.put("source", "sdk");
        map.put("button_name", String.valueOf(2));
        StatisticsReporter.getInstance().report(context, "46|35|2|10", 1, map);
    }

    /**
     * Parses an openapp jump URI from the page and launches it through IntentJumpUtil, returning
     * whether the launch succeeded. Any other scheme, an empty string or a parse exception gives
     * false.
     */
    @JavascriptInterface
    public boolean isShowExperience(String intentUri) {
        SLog.d("TipsJsInterface", "url:" + intentUri);
        if (TextUtils.isEmpty(intentUri)) {
            return false;
        }
        try {
            if (intentUri.startsWith("openapp")) {
                Uri uri = Uri.parse(intentUri);
                String action = uri.getQueryParameter("intentAction");
                String category = uri.getQueryParameter("intentCategory");
                String pkg = uri.getQueryParameter("jumpPackage");
                String cls = uri.getQueryParameter("jumpPage");
                String type = uri.getQueryParameter("jumpType");
                String extra = uri.getQueryParameter("intentExtra");
                String permission = uri.getQueryParameter("jumpPermission");
                String extraSuffix = "";
                // The raw-split fallback runs when the parsed extra is missing, empty or ends with
                // "intentExtra=", or when the query does not end in "end".
                if (extra == null || extra.equals("") || extra.endsWith("intentExtra=")
                        || uri.getQuery() != null && !uri.getQuery().endsWith("end")) {
                    // the query parser cut the extra short, take it from the raw uri
                    String[] intentUriArrs = uri.toString().split("&");
                    if (intentUriArrs.length > 0) {
                        for (int i = 0; i < intentUriArrs.length; i++) {
                            String intentUriStrTmp = intentUriArrs[i];
                            // 12 is the length of "intentExtra=", so substring(12) keeps only the
                            // value; a bare "intentExtra=" with nothing after it is skipped.
                            if (intentUriStrTmp != null && intentUriStrTmp.startsWith("intentExtra=") && intentUriArrs[i].length() > 12) {
                                extra = intentUriArrs[i].substring(12, intentUriArrs[i].length());
                                break;
                            }
                        }
                    }
                }
                String[] strArray = uri.toString().split("intentExtra=");
                if (strArray.length > 1) {
                    extraSuffix = strArray[1];
                }
                // The longer candidate wins; a null extra counts as length 0, so any non-empty
                // suffix replaces it.
                if (extraSuffix.length() > (extra == null ? 0 : extra.length())) {
                    extra = extraSuffix;
                }
                IntentInfo intentInfo = new IntentInfo();
                intentInfo.setAvailable(true);
                intentInfo.setAction(action);
                intentInfo.setCategory(category);
                intentInfo.setPackageName(pkg);
                intentInfo.setComponentName(cls);
                intentInfo.setIntentUri(extra);
                intentInfo.setPermission(permission);
                SLog.d("TipsJsInterface", "action:" + action + ", category:" + category + ", pkg:" + pkg + ", cls:" + cls + ", type:" + type + ", extra:" + extra + ", permission:" + permission);
                // jumpType is not stored in IntentInfo; it is passed to launchIntent as a separate
                // argument.
                return IntentJumpUtil.launchIntent((Context) this.activityRef.get(), intentInfo, type, false);
            }
        } catch (Exception e) {
            // a malformed jump uri is treated as not launchable
        }
        return false;
    }

    /**
     * Must run on the UI thread, which is why startFaqActivity posts it there. The dialog is built
     * only when none is held, with confirm wired to submitFeedback, cancel and customer service to
     * the two click reports, and dismissal to clearing the field. The listeners capture this
     * call's arguments, so a dialog that is still held keeps reporting the first call's title, id
     * and source.
     */
    public final void showExperienceDialog(Context context, String source, String id, String faqTitle, String title, boolean showExperienceButton) {
        if (this.experienceDialog == null) {
            this.experienceDialog = new FeedbackDialog(context);
            this.experienceDialog.setConfirmClickListener(view -> {
                submitFeedback(context, source, id, faqTitle, title, view);
            });
            this.experienceDialog.setCancelClickListener((View.OnClickListener) view -> {
                reportSecondaryClick(title, id, source, context, view);
            });
            this.experienceDialog.setCustomerServiceClickListener((View.OnClickListener) view -> {
                reportPrimaryClick(title, id, source, context, view);
            });
            this.experienceDialog.setDismissListener((DialogInterface.OnDismissListener) dialog -> {
                onExperienceDialogDismiss(dialog);
            });
        }
        // The exposure event is sent only when the dialog is actually being shown, so repeated
        // calls while it is open are not counted twice.
        if (!this.experienceDialog.isShowing()) {
            Map map = new HashMap();
            map.put("title", title);
            map.put("id", id);
            map.put("type", TextUtils.equals(source, "4") ? "5" : source);
            map.put("source", "sdk");
            StatisticsReporter.getInstance().report(context, "46|35|1|7", 1, map);
            this.experienceDialog.show();
        }
        // Applied on every call, even when the dialog was already showing, so the latest flag
        // decides the extra option.
        if (showExperienceButton) {
            this.experienceDialog.showExtraIssueOption();
        } else {
            this.experienceDialog.hideExtraIssueOption();
        }
    }

    /**
     * Dropping the reference lets the next showExperienceDialog build a fresh dialog with new
     * arguments.
     */
    public final void onExperienceDialogDismiss(DialogInterface dialog) {
        this.experienceDialog = null;
    }

    public boolean isGoBackRequested() {
        return this.goBackRequested;
    }

    @JavascriptInterface
    public void needGoBack() {
        // Only records the request; the host reads it through isGoBackRequested and decides what
        // to do.
        this.goBackRequested = true;
    }

    @JavascriptInterface
    public void onDetailPageLoadError() {
        SLog.i("TipsJsInterface", "onDetailPageLoadError...");
        Activity activity = (Activity) this.activityRef.get();
        // The instanceof check also covers a collected activity, since null is never an instance;
        // the handler runs on the UI thread.
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onDetailPageLoadError);
        }
    }

    /**
     * Follows the same path as onDetailPageLoadError but passes the page's message on; the
     * instanceof check guarantees that the cast in failDetailPage succeeds.
     */
    @JavascriptInterface
    public void onDetailPageLoadFail(String msg) {
        SLog.i("TipsJsInterface", "onDetailPageLoadFail...");
        Activity activity = (Activity) this.activityRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(() -> {
                failDetailPage(activity, msg);
            });
        }
    }

    /**
     * Parses the page's JSON into a map with Gson, adds control_id and, when the activity is
     * alive, the shown package and its label, then reports it. Untyped Gson maps hold JSON numbers
     * as Double, so 3 arrives as 3.0. Null, empty or malformed params fail before reporting; the
     * failure is logged and the event is dropped.
     */
    @JavascriptInterface
    public void reportClickData(String params) {
        SLog.d("TipsJsInterface", "params = " + params);
        try {
            Map map = (Map) new Gson().fromJson(params, HashMap.class);
            map.put("control_id", String.valueOf(this.entryId));
            if (this.activityRef.get() != null) {
                String showPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", showPkgName);
                map.put("show_pkg_name", LibUtil.getAppLabel((Context) this.activityRef.get(), showPkgName));
            }
            // When the activity is gone, report receives a null context and the map has no
            // show_pkg fields.
            StatisticsReporter.getInstance().report((Context) this.activityRef.get(), "46|38|1|10", 1, map);
        } catch (Exception e) {
            SLog.e("TipsJsInterface", "e = " + e.getMessage());
        }
    }

    /**
     * Same steps as reportClickData, sent under the exposure event id.
     */
    @JavascriptInterface
    public void reportExporsureData(String params) {
        SLog.d("TipsJsInterface", "params = " + params);
        try {
            Map map = (Map) new Gson().fromJson(params, HashMap.class);
            map.put("control_id", String.valueOf(this.entryId));
            if (this.activityRef.get() != null) {
                String showPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", showPkgName);
                map.put("show_pkg_name", LibUtil.getAppLabel((Context) this.activityRef.get(), showPkgName));
            }
            StatisticsReporter.getInstance().report((Context) this.activityRef.get(), "46|38|1|7", 1, map);
        } catch (Exception e) {
            SLog.e("TipsJsInterface", "e = " + e.getMessage());
        }
    }

    /**
     * Same steps as reportClickData, sent under the card click event id and logged at verbose
     * level.
     */
    @JavascriptInterface
    public void reportH5CardClick(String params) {
        SLog.v("TipsJsInterface", "params = " + params);
        try {
            Map map = (Map) new Gson().fromJson(params, HashMap.class);
            map.put("control_id", String.valueOf(this.entryId));
            if (this.activityRef.get() != null) {
                String showPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", showPkgName);
                map.put("show_pkg_name", LibUtil.getAppLabel((Context) this.activityRef.get(), showPkgName));
            }
            StatisticsReporter.getInstance().report((Context) this.activityRef.get(), "46|39|1|10", 1, map);
        } catch (Exception e) {
            SLog.e("TipsJsInterface", "e = " + e.getMessage());
        }
    }

    /**
     * Same steps as reportH5CardClick, sent under the card exposure event id.
     */
    @JavascriptInterface
    public void reportH5CardExposure(String params) {
        SLog.v("TipsJsInterface", "params = " + params);
        try {
            Map map = (Map) new Gson().fromJson(params, HashMap.class);
            map.put("control_id", String.valueOf(this.entryId));
            if (this.activityRef.get() != null) {
                String showPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", showPkgName);
                map.put("show_pkg_name", LibUtil.getAppLabel((Context) this.activityRef.get(), showPkgName));
            }
            StatisticsReporter.getInstance().report((Context) this.activityRef.get(), "46|39|1|7", 1, map);
        } catch (Exception e) {
            SLog.e("TipsJsInterface", "e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void startFaqActivity(String id, String source, String title, String faqTitle, boolean showExperienceButton) {
        SLog.d("TipsJsInterface", "title = " + title + " , packageName = " + faqTitle + " , showExperienceButton = " + showExperienceButton);
        if (this.activityRef.get() != null) {
            Context context = (Context) this.activityRef.get();
            ((Activity) context).runOnUiThread(() -> {
                showExperienceDialog(context, source, id, faqTitle, title, showExperienceButton);
            });
        }
    }

    @JavascriptInterface
    public void titleBar(String name) {
        // Only stores the title for getTitleName; no view is updated here.
        this.titleName = name;
        SLog.d("TipsJsInterface", "mTitleName：" + this.titleName);
    }
}
