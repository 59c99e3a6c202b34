/*
 * Asks the account service whether an email is bound and reports the answer as an int through a
 * callback. requestEmailInfo runs a task on a HandlerThreadManager thread, and the task registers
 * a listener with the account manager. When the info arrives, the listener unregisters itself and
 * parseBindEmailResult posts the JSON parsing to the HandlerHolder handler, which invokes the
 * callback. The single shared instance keeps the last result in mAccountResult across requests.
 */
package app.command;

import android.content.Context;

import app.findphone.receiver.OpenRemindReceiver;
import app.log.FindPhoneLog;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnRetrievedInfoListener;
import com.evmerel.account.base.listener.UnRegisterble;
import handler.HandlerHolder;
import handler.HandlerThreadManager;

import org.json.JSONObject;

public class BindEmailHelper {

    private static final String TAG = "BindEmailHelper";

    public BBKAccountManager mAccountManager;
    /**
     * Starts at -1 and is never reset, so a later reply that sets nothing reports the value left
     * by an earlier one.
     */
    public int mAccountResult = -1;
    /**
     * Handle returned by getRetrievedInfo, used to unregister once the reply arrives.
     */
    public UnRegisterble mListener;

    public static final BindEmailHelper INSTANCE = new BindEmailHelper();

    public static BindEmailHelper getInstance() {
        return INSTANCE;
    }

    public void requestEmailInfo(Context context, final OpenRemindReceiver.ResultCallback callback) {
        mAccountManager = BBKAccountManager.getInstance();
        HandlerThreadManager.getInstance()
                .execute(new RetrieveInfoTask(BindEmailHelper.this, callback));
    }

    private static class RetrieveInfoTask implements Runnable {
        final BindEmailHelper mOwner;
        final OpenRemindReceiver.ResultCallback mCallback;

        RetrieveInfoTask(BindEmailHelper owner, OpenRemindReceiver.ResultCallback callback) {
            mOwner = owner;
            mCallback = callback;
        }

        @Override
        public void run() {
            // The handle is stored on the owner so the listener can reach it through the task when
            // the result comes back.
            mOwner.mListener = mOwner.mAccountManager.getRetrievedInfo(new RetrieveInfoListener(this));
        }

        private static class RetrieveInfoListener implements OnRetrievedInfoListener {

            private final RetrieveInfoTask task;

            RetrieveInfoListener(RetrieveInfoTask task) {
                this.task = task;
            }

            @Override
            public void onRetrievedInfoResult(String info) {
                // mListener stays null until getRetrievedInfo has returned at least once, hence
                // the check.
                if (task.mOwner.mListener != null) {
                    task.mOwner.mListener.unregisterListener();
                }
                // Mode 2 lets a negative reply record 0; with any other mode such a reply leaves
                // the result unchanged.
                task.mOwner.parseBindEmailResult(2, info, task.mCallback);
            }
        }
    }

    public final void parseBindEmailResult(final int mode,
                                           final String response, final OpenRemindReceiver.ResultCallback callback) {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logInfo(TAG, "onRetrievedInfoResult : " + response);

                try {
                    JSONObject json = new JSONObject(response);
                    String stat = json.getString("stat");
                    String msg = json.optString("msg");
                    // Only stat "34" changes the result. A msg of "true" in any case gives 1, and
                    // any other msg gives 0 in mode 2. A missing stat or malformed JSON throws, is
                    // logged, and the callback still gets the current value.
                    if ("34".equals(stat)) {
                        if ("true".equalsIgnoreCase(msg)) {
                            FindPhoneLog.logDebug(TAG, "has bound email");
                            mAccountResult = 1;
                        } else {
                            if (mode == 2) {
                                FindPhoneLog.logDebug(TAG, "need bind email");
                                mAccountResult = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, e.getMessage());
                }
                FindPhoneLog.logDebug(TAG, "mAccountResult is " + mAccountResult);
                // Called on every path, including parse failures, and runs on the thread of the
                // handler the work was posted to.
                callback.onResult(mAccountResult);
            }
        });
    }
}
