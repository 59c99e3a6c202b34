/*
 * Wraps one preloaded web view as a reusable page template and tracks its lifecycle through INIT,
 * PREPARE, READY, ACTIVE and DROP in an atomic status. Callers move it forward with markPrepare
 * and markReady, then hand it a message through onMessage or activateWithKey. Only a READY
 * template is passed to the manager's activeTemplate; otherwise the key is loaded as a URL into
 * the view. needsRebuild and isStale read the timestamps that the mark methods set. release asks
 * the manager to prepare a fresh template for the same url.
 */
package com.vivo.turbo.core.template;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.JsBridge;

import com.vivo.ic.multiwebview.CommonWebView;

import calrevia.H5TurboLog;

import java.util.concurrent.atomic.AtomicReference;

import com.vivo.findphone.baselibrary.utils.ActivityStack;

import turbodata.TurboData;
import turbodata.TurboDataStore;

/**
 * 模板数据实体类
 */
public class WebTemplate extends JsBridge {
    private static final String TAG = "WebTemplateData";
    /**
     * Set by markPrepare and markReady. needsRebuild and isStale measure elapsed milliseconds from
     * these values.
     */
    long prepareTime = 0;
    long readyTime = 0;
    private String type;
    private String url;
    /**
     * Raw AtomicReference holding a TemplateStatus. Readers cast on get, and every transition is a
     * plain set, not a compare-and-set.
     */
    private final AtomicReference status = new AtomicReference(TemplateStatus.INIT);
    /* 记录从哪里发起的*/
    private CreatFrom from = CreatFrom.DEFAULT;
    /*模板当前使用场景ID*/
    private String activeKey = "";
    /*模板处理的上一条消息ID*/
    private String prevKey = "";
    /*模板处理的上一条消息ID*/
    private String lastKey = "";


    /**
     * Starts in INIT whatever the source. from is kept so that time records can report which path
     * created the template.
     */
    public WebTemplate(CommonWebView webView, String url, String type, CreatFrom from) {
        super(webView);
        this.url = url;
        this.type = type;
        this.from = from;

        this.status.set(TemplateStatus.INIT);
        H5TurboLog.logDebug(TAG, "template " + this.hashCode() + " status [" + TemplateStatus.INIT + "]");
    }

    @Override
    public void onMessage(String activeKey, String key, String message) {
        H5TurboLog.logDebug(TAG, "templete " + this.hashCode() + " status [" + TemplateStatus.ACTIVE + "] ");
        // A template that is not READY gets the key loaded as a URL instead of being activated.
        // Either way it is marked ACTIVE afterwards, so a second message finds it no longer READY.
        if (isReady()) {
            WebTemplateManager.getInstance().activeTemplate(this, activeKey, null, key, message);
        } else {
            H5TurboLog.logDebug(TAG, "templete " + this.hashCode() + " loadurl");
            webView.loadUrl(activeKey);
        }
        status.set(TemplateStatus.ACTIVE);
    }

    /**
     * 重建模板
     */
    @Override
    public void release() {
        // Leaves this view as it is and asks the manager to prepare a new template for the same
        // url from the current top activity, tagged TEMPLATE_REBUILD.
        H5TurboLog.logDebug(TAG,"template prepare request on template reBuild");
        Activity activity = ActivityStack.getInstance().getTopActivity();
        WebTemplateManager.getInstance().prepareTemplateByUrl(activity, this.url, false,CreatFrom.TEMPLATE_REBUILD);
    }

    public void activateWithKey(String activeKey, String cookieKey, String lastKey, String message) {
        H5TurboLog.logDebug(TAG, "templete " + this.hashCode() + " status [" + TemplateStatus.ACTIVE + "]  activekey = " + cookieKey);
        // The cookie key is forwarded only when the stored TurboData for it exists and is valid.
        // Otherwise activation proceeds with a null cookie key, as onMessage does.
        if (isReady()) {
            // 匹配app key是否生效
            TurboData agent = TurboDataStore.getInstance().get(cookieKey);
            if (agent != null && agent.isVaild()) {
                WebTemplateManager.getInstance().activeTemplate(this, activeKey, cookieKey, lastKey, message);
            } else {
                WebTemplateManager.getInstance().activeTemplate(this, activeKey, null, lastKey, message);
            }
        } else {
            H5TurboLog.logDebug(TAG, "templete " + this.hashCode() + " loadurl");
            webView.loadUrl(activeKey);
        }
        status.set(TemplateStatus.ACTIVE);
    }

    /**
     * Unregisters from the manager's container before destroying the web view. The status is left
     * unchanged, unlike in drop.
     */
    public void destroy() {
        WebTemplateManager.getInstance().removeTemplateFromContainer("destoryView", this);
        webView.destroy();
    }

    /**
     * Clears the active and last keys, destroys the view, then marks DROP; prevKey is kept.
     */
    public void drop() {
        activeKey = "";
        lastKey = "";
        destroy();
        status.set(TemplateStatus.DROP);
        H5TurboLog.logDebug(TAG, "template " + this.hashCode() + " status [" + TemplateStatus.DROP + "] "+this.url);
    }

    public String getLastKey() {
        return lastKey;
    }

    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    public String getPrevKey() {
        return prevKey;
    }

    public void setPrevKey(String prevKey) {
        this.prevKey = prevKey;
    }

    public String getActiveKey() {
        return activeKey;
    }

    public void setActiveKey(String activeKey) {
        this.activeKey = activeKey;
    }

    public CreatFrom getFrom() {
        return from;
    }

    public TemplateStatus getStatus() {
        return (TemplateStatus) status.get();
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void hide() {
        if (webView.getVisibility() != View.INVISIBLE)
            webView.setVisibility(View.INVISIBLE);
    }

    public boolean isPreparing() {
        return ((TemplateStatus) status.get()).equals(TemplateStatus.PREPARE);
    }

    public boolean isReady() {
        return ((TemplateStatus) status.get()).equals(TemplateStatus.READY);
    }


    public void reloadUrl() {
        if (TextUtils.isEmpty(this.url)) return;
        this.webView.loadUrl(this.url);
    }

    public void markPrepare() {
        this.prepareTime = System.currentTimeMillis();
        this.status.set(TemplateStatus.PREPARE);
        H5TurboLog.logDebug(TAG, "template " + this.hashCode() + " status [" + TemplateStatus.PREPARE + "]");
    }

    /**
     * While in PREPARE, a rebuild is requested only after more than 5000 ms: a template prepared
     * 3000 ms ago gives false, and one prepared 7000 ms ago gives true. INIT, ACTIVE and DROP
     * always return true.
     */
    public boolean needsRebuild() {
        if (this.isPreparing()) {
            long interrupt = Math.abs(System.currentTimeMillis() - prepareTime);
            if (interrupt <= 5000L) {
                return false;
            }
            return true;
        }
        return !isReady();
    }

    public void markReady() {
        this.readyTime = System.currentTimeMillis();
        this.status.set(TemplateStatus.READY);
        H5TurboLog.logDebug(TAG, "template " + this.hashCode() + " status [" + TemplateStatus.READY + "]");
    }

    /**
     * Only a READY template can be stale, and only once more than 86400000 ms (24 hours) have
     * passed since markReady. The time difference is taken as an absolute value.
     */
    public boolean isStale() {
        if (!isReady()) return false;
        long interrupt = Math.abs(System.currentTimeMillis() - readyTime);
        if (interrupt > 86400000L) return true;
        else return false;
    }

    public void show() {
        if (webView.getVisibility() != View.VISIBLE)
            webView.setVisibility(View.VISIBLE);
    }

    public enum TemplateStatus {
        INIT, PREPARE, READY, ACTIVE, DROP
    }

    /**
     * Each source carries a one-character code from "0" to "6", which WebTemplateTimeRecord stores
     * as the from field of a record.
     */
    public enum CreatFrom {
        /**
         * 未知来源
         */
        DEFAULT("0"),
        /**
         * 启动 预热
         */
        START_AUTO("1"),
        /**
         * 模板重建时发起
         */
        TEMPLATE_REBUILD("2"),
        /**
         * PUSH 主动发出
         */
        PUSH_REQUEST("3"),
        /**
         * h5 主动发出
         */
        H5_REQUEST("4"),
        /**
         * app 主动发出
         */
        APP_REQUEST("5"),
        /**
         * 由H5关窗触发模板重建
         */
        WEB_CLOSE_REQUEST("6")
        ;

        private final String value;

        private CreatFrom(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
