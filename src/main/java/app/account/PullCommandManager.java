/*
 * Polls a server for pending commands from a main-thread Handler and runs each returned command
 * through CommandExecutor. start sets retryCount to 1 and schedules message 1 one minute later.
 * Each handled message either sends a pull or, once the count leaves the range 1 to 5, resets and
 * stops. Every response, success or error, raises retryCount and schedules the next pull, so one
 * start yields at most five pulls one minute apart. Scheduling requires a nonzero bind state, and
 * losing the network cancels the pending pull.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.data.CheckStateData;

import java.util.HashMap;

import org.json.JSONArray;

import app.command.CommandExecutor;
import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CheckStateParser;
import request.CommonParamsRequest;

public class PullCommandManager {
    private static final String TAG = "PullCommandManager";
    /**
     * Created lazily through double-checked locking; volatile makes the constructed instance
     * visible to other threads.
     */
    public static volatile PullCommandManager instance;
    public final Context context = AppUtils2.getInstance().getApplication();
    /**
     * Runs on the main looper, so dispatchRequest always executes on the main thread; message 1 is
     * the only one sent or handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                PullCommandManager.this.dispatchRequest();
            }
        }
    };
    /**
     * Number of the next pull in the current cycle: 1 after start, raised after each response, and
     * 0 after reset, which makes the next dispatch reset again instead of pulling.
     */
    public int retryCount;

    public static PullCommandManager getInstance() {
        if (instance == null) {
            synchronized (PullCommandManager.class) {
                if (instance == null) {
                    instance = new PullCommandManager();
                }
            }
        }
        return instance;
    }

    public final void dispatchRequest() {
        if (NetUtils.isDisconnected()) {
            stopRequest();
            return;
        }
        // Pull at most five times in a row, then reset the counter.
        int i = this.retryCount;
        if (i < 1 || i > 5) {
            reset();
        } else {
            sendPullRequest();
        }
    }

    /**
     * Replaces any pending message 1 so that only one pull is ever queued, then schedules it 60000
     * ms later; does nothing while the bind state is 0.
     */
    public final void postDelayedRequest() {
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0) != 0) {
            FindPhoneLog.logDebug(TAG, "delayRequest, count: " + this.retryCount);
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 60000);
        }
    }

    public final void sendPullRequest() {
        FindPhoneLog.logInfo(TAG, "doRequest");
        // Runs each element of the response's waiting-command JSON array with source "pull", only
        // when stat is 200. A parse failure is logged and ends the loop, but the next pull is
        // still scheduled.
        DataRequester.getInstance().sendAsync(new CommonParamsRequest(1, "https://pull.example/request/pulling", new HashMap(), new DataCallback() {
            public void onSuccess(Object obj) {
                FindPhoneLog.logInfo(PullCommandManager.TAG, "pull command! object != null? " + (obj != null));
                PushUtil.getSharedInstance().describePush();
                if (obj instanceof CheckStateData) {
                    CheckStateData checkStateData = (CheckStateData) obj;
                    if (checkStateData.getStat() == 200) {
                        try {
                            JSONArray jSONArray = new JSONArray(checkStateData.getWattingCmd());
                            for (int i = 0; i < jSONArray.length(); i++) {
                                String optString = jSONArray.optString(i);
                                FindPhoneLog.logError(PullCommandManager.TAG, "waitting command: " + i + " " + optString);
                                CommandExecutor.executeCommand(optString, "pull");
                            }
                        } catch (Exception e) {
                            FindPhoneLog.logDebug(PullCommandManager.TAG, "error: " + e.getMessage());
                        }
                    }
                }
                PullCommandManager.this.retryCount++;
                PullCommandManager.this.postDelayedRequest();
            }

            public void onError(int i, String str) {
                FindPhoneLog.logError(PullCommandManager.TAG, "pull command failed! errorCode: " + i + " msg: " + str);
                PushUtil.getSharedInstance().describePush();
                PullCommandManager.this.retryCount++;
                PullCommandManager.this.postDelayedRequest();
            }
        }, new CheckStateParser()));
    }

    /**
     * On reconnect, a pull is scheduled only when none is queued and the bind state is exactly 1.
     * retryCount is left as it is, so a count of 0 leads to a reset instead of a pull.
     */
    public void onNetChanged(boolean z) {
        FindPhoneLog.logDebug(TAG, "onNetChanged: " + z);
        if (!z) {
            FindPhoneLog.logDebug(TAG, "net loss, so we stopRequest");
            stopRequest();
        } else if (!this.handler.hasMessages(1) && FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0) == 1) {
            this.handler.sendEmptyMessageDelayed(1, 60000);
            FindPhoneLog.logDebug(TAG, "net connect, try to request");
        }
    }

    /**
     * Cancels the pending pull and sets the count to 0, which ends the cycle until start is called
     * again.
     */
    public synchronized void reset() {
        FindPhoneLog.logInfo(TAG, "reset");
        stopRequest();
        this.retryCount = 0;
    }

    public void start() {
        FindPhoneLog.logInfo(TAG, "start..");
        this.retryCount = 1;
        postDelayedRequest();
    }

    public final void stopRequest() {
        FindPhoneLog.logInfo(TAG, "stopRequest");
        this.handler.removeMessages(1);
    }
}
