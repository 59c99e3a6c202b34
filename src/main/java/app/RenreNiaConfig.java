/*
 * Process-wide singleton configuration for the engine. A ConfigBuilder collects settings around an
 * Application. applyConfig then copies them onto the singleton on the main thread, may register
 * activity lifecycle tracking, and sets the online and offline flags in ProcessStateManager.
 * applyDefaults fills unset strategies and providers, apart from the WebView factory, with default
 * versions. Directory and memory-cache values are computed lazily from the Application on the
 * first getter call, so applyConfig must run before those getters; until it does, isInitialized
 * reports false.
 */
package app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.webkit.WebResourceResponse;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.H5TurboLog;
import calrevia.MainThreadCheck;
import calrevia.MemoryMonitor;
import calrevia.Settings2;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import policy.DefaultPreloadPolicy;
import policy.PreloadPolicy;

import rules.DefaultPageRules;
import rules.PageRules;

import cache.CacheStrategy;
import cache.DefaultCacheStrategy;

import intercept.WebResourceResponse2;

import process.ActivityTracker;
import process.ProcessStateManager;

public class RenreNiaConfig {
    /**
     * Initialization-on-demand holder: the JVM builds the instance when getInstance first touches
     * this class, giving lazy, thread-safe construction without explicit locking.
     */
    public abstract static class InstanceHolder {
        public static final RenreNiaConfig instance = new RenreNiaConfig();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private RenreNiaConfig() {
    }

    public static RenreNiaConfig getInstance() {
        return InstanceHolder.instance;
    }

    // Fields
    public int maxThreads = 10;              // 最大线程数，默认 10

    public boolean forceEnabled = false;      // 是否强制开启，默认 false

    /**
     * Null until applyConfig runs. isInitialized tests this field, and initDirs and
     * initMemoryConfig dereference it, so those two fail before configuration.
     */
    public Application application;           // 应用实例

    /**
     * Zero or negative means not computed yet; getMemoryCacheSize then derives a value from the
     * device memory class.
     */
    public int memoryCacheSize = 0;           // 内存缓存大小，单位 bytes，默认 0

    public boolean cacheEnabled = true;       // 是否开启缓存，默认 true

    public boolean mockMode = false;          // 模拟模式
    public boolean strictMode = false;        // 严格模式

    public boolean lifecycleDisabled = false; // 是否禁用生命周期
    public PreloadPolicy preloadPolicy = null; // 预加载策略
    public ViewFactory webViewFactory;        // WebView 工厂
    public ResourceLoader resourceLoader;     // 资源加载器
    public UidProvider uidProvider;           // UID 提供者
    /**
     * Has no explicit default, so it starts at Java's 0 until applyConfig copies the builder's
     * value.
     */
    public long timeoutMs;                    // 超时时间

    public CacheStrategy cacheStrategy = null; // 缓存策略
    public PageRules pageRules = null;        // 页面规则
    /**
     * These three stay null until initDirs or the builder sets them. initDirs recomputes all three
     * whenever packDir or cacheDir is null, so a baseDir given alone is overwritten.
     */
    public File baseDir = null;               // 基础目录
    public File cacheDir = null;              // 缓存目录
    public File packDir = null;               // 包目录

    public UaProvider uaProvider = null;      // UA 提供者
    public IndexProvider indexProvider = null; // 索引提供者
    /**
     * Read by every JsBridge constructor. If it is still null there, the bridge makes its own
     * HashMap.
     */
    public CacheMapProvider cacheMapProvider = null; // 缓存映射提供者
    public HeaderRewriter headerRewriter = null; // 请求头重写器
    public ChannelProvider channelProvider = null; // 渠道提供者
    public EventListener eventListener = null; // 事件监听器
    public String appId = "";                 // 应用 ID
    public String appVersion = "";            // 应用版本
    public long cacheMaxAge = 0;              // 缓存最大年龄
    public boolean offlineMode = false;       // 离线模式
    public long initDelayMs = 0;              // 初始化延迟时间
    public boolean reportEnabled = false;     // 是否启用报告

    public boolean jsEnabled = true;          // 是否启用 JS

    public boolean testMode = false; //是否测试模式



    // Getters with lazy initialization
    public File getCacheDir() {
        // Builds the directories on first use, so the Application must already be set.
        initDirs();
        return cacheDir;
    }

    public File getPackDir() {
        initDirs();
        return packDir;
    }

    public File getBaseDir() {
        initDirs();
        return baseDir;
    }

    /**
     * Recomputes only while the stored size is zero or negative; once it is positive, the value is
     * returned as is.
     */
    public int getMemoryCacheSize() {
        initMemoryConfig();
        return memoryCacheSize;
    }

    // Nested Builder class
    public static class ConfigBuilder {
        private final Application application;

        private int maxThreads = 10;              // 最大线程数，默认 10
        private int memoryCacheSize = 0;          // 内存缓存大小，单位 bytes，默认 0
        private File baseDir = null;              // 基础目录
        private File packDir = null;              // 包目录
        private File cacheDir = null;             // 缓存目录
        private PreloadPolicy preloadPolicy = null; // 预加载策略
        private CacheStrategy cacheStrategy = null; // 缓存策略
        private PageRules pageRules = null;       // 页面规则
        private UaProvider uaProvider = null;     // UA 提供者
        private IndexProvider indexProvider = null; // 索引提供者
        private CacheMapProvider cacheMapProvider = null; // 缓存映射提供者
        private HeaderRewriter headerRewriter = null; // 请求头重写器
        private ChannelProvider channelProvider = null; // 渠道提供者
        private EventListener eventListener = null; // 事件监听器
        private boolean forceEnabled = false;     // 是否强制开启，默认 false
        private boolean cacheEnabled = true;      // 是否开启缓存，默认 true
        private boolean mockMode = false;         // 模拟模式
        private boolean testMode = false;         // 是否测试模式
        private String appId = "";                // 应用 ID
        private String appVersion = "";           // 应用版本
        private long cacheMaxAge = 0;             // 缓存最大年龄
        private boolean lifecycleDisabled = false; // 是否禁用生命周期
        private boolean offlineMode = false;      // 离线模式
        private long initDelayMs = 0;             // 初始化延迟时间
        private ViewFactory webViewFactory;       // WebView 工厂
        private ResourceLoader resourceLoader;    // 资源加载器
        private UidProvider uidProvider;          // UID 提供者
        private long timeoutMs = 0;    // 超时时间，单位ms
        private boolean reportEnabled = false;    // 是否启用报告
        private boolean strictMode = false;       // 严格模式
        private boolean jsEnabled = true;     // 是否启用 JS

        /**
         * The Application is used later: applyConfig may register lifecycle callbacks on it, and
         * the lazy getters read its files directory and system services.
         */
        public ConfigBuilder(Application application) {
            this.application = application;
        }

        /**
         * Each setter stores one value and returns the builder, so calls can be chained before
         * applyConfig.
         */
        public ConfigBuilder setUaProvider(UaProvider uaProvider) {
            this.uaProvider = uaProvider;
            return this;
        }

        public ConfigBuilder setIndexProvider(IndexProvider indexProvider) {
            this.indexProvider = indexProvider;
            return this;
        }

        public ConfigBuilder setForceEnabled(boolean forceEnabled) {
            this.forceEnabled = forceEnabled;
            return this;
        }

        public ConfigBuilder setResourceLoader(ResourceLoader resourceLoader) {
            this.resourceLoader = resourceLoader;
            return this;
        }

        public ConfigBuilder setWebViewFactory(ViewFactory webViewFactory) {
            this.webViewFactory = webViewFactory;
            return this;
        }

        public ConfigBuilder setHeaderRewriter(HeaderRewriter headerRewriter) {
            this.headerRewriter = headerRewriter;
            return this;
        }
    }

    // Apply builder configuration
    public void applyConfig(ConfigBuilder builder) {
        // Must run on the main thread. Every field below is overwritten, so a second call replaces
        // the earlier configuration completely; defaults filled in by the earlier applyDefaults
        // are cleared and then filled again.
        MainThreadCheck.assertMainThread();

        // Copied without a null check. A null Application fails at the lifecycle registration
        // below unless lifecycleDisabled is true.
        this.application = builder.application;
        this.maxThreads = builder.maxThreads;
        this.cacheStrategy = builder.cacheStrategy;
        this.memoryCacheSize = builder.memoryCacheSize;
        this.pageRules = builder.pageRules;
        this.baseDir = builder.baseDir;
        this.cacheDir = builder.cacheDir;
        this.packDir = builder.packDir;
        this.preloadPolicy = builder.preloadPolicy;
        this.uaProvider = builder.uaProvider;
        this.indexProvider = builder.indexProvider;
        this.cacheMapProvider = builder.cacheMapProvider;
        this.headerRewriter = builder.headerRewriter;
        this.channelProvider = builder.channelProvider;
        this.eventListener = builder.eventListener;
        this.forceEnabled = builder.forceEnabled;
        this.cacheEnabled = builder.cacheEnabled;
        this.mockMode = builder.mockMode;
        this.testMode = builder.testMode;
        this.reportEnabled = builder.reportEnabled;
        this.strictMode = builder.strictMode;
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.cacheMaxAge = builder.cacheMaxAge;
        this.lifecycleDisabled = builder.lifecycleDisabled;
        this.offlineMode = builder.offlineMode;
        this.initDelayMs = builder.initDelayMs;
        this.webViewFactory = builder.webViewFactory;
        this.resourceLoader = builder.resourceLoader;
        this.uidProvider = builder.uidProvider;
        this.timeoutMs = builder.timeoutMs;
        this.jsEnabled = builder.jsEnabled;

        // ActivityTracker receives activity events only when lifecycle tracking is left enabled.
        if (!lifecycleDisabled) {
            this.application.registerActivityLifecycleCallbacks(ActivityTracker.getLifecycleCallbacks());
        }

        // The two ProcessStateManager flags are always set as opposites, both derived from
        // offlineMode.
        if (offlineMode) {
            ProcessStateManager.getInstance().setOnlineEnabled(false);
            ProcessStateManager.getInstance().setOfflineMode(true);
        } else {
            ProcessStateManager.getInstance().setOnlineEnabled(true);
            ProcessStateManager.getInstance().setOfflineMode(false);
        }

        // Defaults run after the copy so that null values from the builder get replaced;
        // onConfigured runs last and has an empty body.
        applyDefaults();
        onConfigured();
    }

    /**
     * Checks the start delay, then fills each null strategy or provider except webViewFactory with
     * a default, so later code can call them directly. Example: an initDelayMs of 5000 becomes
     * 3000 and is logged. A value of -1 throws IllegalArgumentException before any default is
     * filled, though applyConfig has already copied fields and changed process state by then.
     */
    public final void applyDefaults() {
        if (this.initDelayMs < 0) {
            throw new IllegalArgumentException("初始化时间必须大于0");
        } else if (this.initDelayMs > 3000) {
            this.initDelayMs = 3000;
            H5TurboLog.logDebug("RenreNiaConfiguration", "use default max start delay");
        }

        if (cacheStrategy == null) {
            cacheStrategy = new DefaultCacheStrategy();
        }

        if (pageRules == null) {
            pageRules = new DefaultPageRules();
        }

        if (preloadPolicy == null) {
            this.preloadPolicy = new DefaultPreloadPolicy();
        }

        // The fallback UA provider returns an empty string for both the user agent and the value.
        if (uaProvider == null) {
            uaProvider = new UaProvider() {
                @Override
                public String getUserAgent(boolean isAddon) {
                    return "";
                }

                @Override
                public String getValue(boolean usePrivacy) {
                    return "";
                }
            };
        }

        // The fallback hands out a new empty ResourceIndex and a new CookieAgent on every call,
        // whatever the URL.
        if (indexProvider == null) {
            indexProvider = new IndexProvider() {
                @Override
                public ResourceIndex getIndex(String url, boolean isAddon) {
                    return new ResourceIndex();
                }

                @Override
                public CookieAgent getAgent(String url, boolean usePrivacy) {
                    return new CookieAgent();
                }
            };
        }

        // The fallback gives each JsBridge its own new empty HashMap.
        if (cacheMapProvider == null) {
            cacheMapProvider = new CacheMapProvider() {
                @Override
                public HashMap createCacheMap() {
                    return new HashMap();
                }
            };
        }

        // The fallback rewriter returns null from both methods; for getParameter, null means
        // unknown by its contract, and the defaultValue is ignored.
        if (headerRewriter == null) {
            headerRewriter = new HeaderRewriter() {
                @Override
                public String rewrite(String url, String method, String headers) {
                    return null;
                }

                @Override
                public String getParameter(String url, String key, String defaultValue) {
                    return null;
                }
            };
        }

        // The fallback channel is an empty string.
        if (channelProvider == null) {
            channelProvider = new ChannelProvider() {
                @Override
                public String getChannel() {
                    return "";
                }
            };
        }

        // The fallback listener drops every event.
        if (eventListener == null) {
            eventListener = new EventListener() {
                @Override
                public void onEvent(String category, String action, String label) {
                }
            };
        }

        // There is no default factory. The field stays null, and isWebViewReady reports that as
        // false.
        if (webViewFactory == null) {
            H5TurboLog.logDebug("RenreNiaConfiguration", "WebViewFactory not init , webview prepare force close");
        }

        // The fallback wraps the stream in a WebResourceResult, an Android WebResourceResponse
        // with the given MIME type and a null encoding.
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader() {
                @Override
                public WebResourceResponse2 load(String resUrl, String resType, InputStream inputStream) {
                    return new WebResourceResult(resUrl, resType, inputStream);
                }
            };
        }

        // The fallback UID is an empty string.
        if (uidProvider == null) {
            uidProvider = new UidProvider() {
                @Override
                public String getUid() {
                    return "";
                }
            };
        }
    }

    public final void onConfigured() {

    }

    /**
     * Double-checked locking on the class. The outer test skips the lock once both directories
     * exist; the inner test stops two threads from both building them. For a files directory F the
     * result is baseDir F/webturbores, packDir F/webturbores/quarovio and cacheDir
     * F/webturbores/rescache. These are only File objects, and mkdirs is never called.
     */
    public final void initDirs() {
        if (packDir == null || cacheDir == null) {
            synchronized (RenreNiaConfig.class) {
                if (packDir == null || cacheDir == null) {
                    baseDir = new File(application.getFilesDir(), "webturbores");
                    packDir = new File(baseDir, "quarovio");
                    cacheDir = new File(baseDir, "rescache");
                }
            }
        }
    }

    /**
     * The cache size is one eighth of the app's memory class converted to bytes, capped at
     * 10485760 (10 MiB). Example: a class of 64 gives 64*1048576/8 = 8388608, which is kept. A
     * class of 256 gives 33554432, above the cap, so it becomes 10485760. A missing
     * ActivityManager or a class of 0 also yields 10485760.
     */
    public final void initMemoryConfig() {
        if (memoryCacheSize <= 0) {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            int openGlMemoryClass, memoryCacheBytes, maxMemoryThreshold;
            openGlMemoryClass = 0;
            memoryCacheBytes = 0;
            maxMemoryThreshold = 10485760;

            if (activityManager != null) {
                // Uses the large-heap memory class only when Settings2 is not enabled and the app
                // runs with a large heap; otherwise it uses the standard memory class.
                if (!Settings2.isEnabled() && MemoryMonitor.isLargeHeap(application)) {
                    openGlMemoryClass = MemoryMonitor.getLargeMemoryClass(activityManager);
                } else {
                    openGlMemoryClass = activityManager.getMemoryClass();
                }
            }

            if (openGlMemoryClass > 0) {
                memoryCacheBytes = openGlMemoryClass * 1048576 / 8;
            }
            memoryCacheSize = memoryCacheBytes;
            if (memoryCacheBytes <= 0 || memoryCacheBytes > maxMemoryThreshold) {
                memoryCacheSize = maxMemoryThreshold;
            }
            H5TurboLog.logDebug("RenreNiaConfiguration", "load default mem config");
        }
    }

    /**
     * Only checks that applyConfig has set an Application; most TurboManager entry points return
     * early when this is false.
     */
    public boolean isInitialized() {
        boolean initialized = application != null;
        if (!initialized) {
            H5TurboLog.logDebug("RenreNiaConfiguration", "no init");
        }
        return initialized;
    }


    /**
     * True only when the builder supplied a factory, because applyDefaults gives none.
     */
    public boolean isWebViewReady() {
        return webViewFactory != null;
    }

    /**
     * forceEnabled wins outright; otherwise the answer is the stored isShowAllLog flag from
     * RenreNiaConfigStore.
     */
    public boolean shouldEnable() {
        if (this.forceEnabled) {
            return true;
        } else {
            RenreNiaConfigStore store = RenreNiaConfigStore.getInstance();
            return store.isShowAllLog();
        }
    }

    /**
     * Supplies the user agent and a value string, each chosen by a boolean flag the caller passes.
     */
    public interface UaProvider {

        String getUserAgent(boolean isAddon);

        /** The cookie for the engine's own loads, with or without the user's private info. */
        String getValue(boolean usePrivacy);
    }

    /**
     * Gives a ResourceIndex and a CookieAgent for each URL.
     */
    public interface IndexProvider {

        ResourceIndex getIndex(String url, boolean isAddon);

        CookieAgent getAgent(String url, boolean usePrivacy);
    }

    /**
     * Called once for each JsBridge that is constructed.
     */
    public interface CacheMapProvider {

        HashMap createCacheMap();
    }

    public interface HeaderRewriter {

        String rewrite(String url, String method, String headers);

        /** Value of a request parameter that the open URL does not carry; null when unknown. */
        String getParameter(String url, String key, String defaultValue);
    }

    public interface ChannelProvider {

        String getChannel();
    }

    public interface EventListener {

        void onEvent(String category, String action, String label);
    }

    public interface ConfigHook {
    }

    /**
     * Turns a URL, MIME type and stream into a WebResourceResponse2; the default implementation
     * builds a WebResourceResult.
     */
    public interface ResourceLoader {

        WebResourceResponse2 load(String url, String mimeType, InputStream inputStream);
    }

    public interface UidProvider {

        String getUid();
    }

    public interface ReportHook {
    }

    /**
     * Keeps an Android WebResourceResponse beside the WebResourceResponse2 base. getResponse
     * returns that platform object, and the header and status setters write straight into it, so
     * changes show up in what getResponse hands out.
     */
    public static class WebResourceResult extends WebResourceResponse2 {
        public final WebResourceResponse response;

        public WebResourceResult(String url, String mimeType, InputStream inputStream) {
            super(url, mimeType, inputStream);
            this.response = new WebResourceResponse(mimeType, null, inputStream);
        }


        @Override
        public Object getResponse() {
            return response;
        }

        @Override
        public void setResponseHeaders(Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }

        @Override
        public void setStatus(int statusCode, String reasonPhrase) {
            response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
    }
}
