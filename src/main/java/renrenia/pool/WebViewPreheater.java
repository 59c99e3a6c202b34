/*
 * Warms up one WebView without blocking the caller. preheat checks the stored prepare flag, checks
 * that the WebView factory is ready and checks that the request came from FROM_INIT. It then
 * queues an IdleHandler on the calling thread's message queue. When that queue first goes idle,
 * the handler builds a WebView through the configured factory and sets preheated on success, so
 * later handlers only log. The calling thread must have a Looper.
 */
package renrenia.pool;

import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;

import app.RenreNiaConfig;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.H5TurboLog;

public class WebViewPreheater {

    public static WebViewPreheater instance;
    /**
     * Read and written only inside queueIdle, on the Looper thread that called preheat. It stays
     * false after a failed creation, so a later FROM_INIT request can try again.
     */
    public boolean preheated = false;

    public synchronized static WebViewPreheater getInstance() {
        if (instance == null) {
            instance = new WebViewPreheater();
        }
        return instance;
    }

    // 预热
    public void preheat(RemoteConfigManager.RequestFrom curRequestFrom) {
        if (RenreNiaConfigStore.getInstance().isWebviewPrepare()) {
            if (!RenreNiaConfig.getInstance().isWebViewReady()) {
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.logDebug("RenreNiaViewPool", "用户未初始化 WebViewFactory 不预热WebView");
                }
                // 用户未初始化 WebViewFactory 不预热WebView
                return;
            }

            // 只有本次配置拉取来自 init 的时候才执行预热
            if (curRequestFrom == RemoteConfigManager.RequestFrom.FROM_INIT) {

                // 向 MessageQueue 中添加一个 IdleHandler
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // 预热 WebView
                        if (!preheated) {
                            // The view is built on the application context, wrapped in
                            // MutableContextWrapper so its base context stays replaceable.
                            MutableContextWrapper webViewContext = new MutableContextWrapper(RenreNiaConfig.getInstance().application);
                            ViewGroup preheatView = null;
                            try {
                                preheatView = RenreNiaConfig.getInstance().webViewFactory.createWebView(webViewContext);// 得到WebView
                                if (RenreNiaConfig.getInstance().shouldEnable()) {
                                    H5TurboLog.logDebug("RenreNiaViewPool", "预热WebView");
                                }
                            } catch (Throwable e) {
                                // Any failure, errors from the factory included, is only printed;
                                // preheatView stays null and preheated stays false.
                                e.printStackTrace();
                            }
                            if (preheatView != null) {
                                // 标志已完成预热
                                preheated = true;
                            }
                        } else {
                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.logDebug("RenreNiaViewPool", "预热WebView已存在 无需重复进行");
                            }
                        }

                        // Return false 将此 IdleHandler 抛弃，queueIdle 方法只会调用一次，并避免调用 removeIdleHandler
                        return false;
                    }
                });
            }
        }
    }
}
