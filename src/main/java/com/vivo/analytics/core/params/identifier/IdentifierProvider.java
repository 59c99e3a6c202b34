/*
 * Resolves device and advertising identifiers for analytics, each through a cache that limits how
 * often and how many times its source is called. The outer provider passes every getter to an
 * IdentifierSources instance built at construction. That instance wraps each identifier's fetch
 * logic in a CachedValue keyed by a single-bit mask. A fetch tries the external identifier reader
 * first, then the platform provider picked by IdentifierFactory, and for several ids falls back to
 * values persisted in IdentifierRecord, saving any changed value back. GAID takes its own path:
 * overseas, GaidCache fetches it with a timeout at most hourly, and storeGaid copies the result
 * into the record. shouldIntercept and selectIdentifierMask probe the sources by mask to decide
 * whether to hold back for identifiers and which identifier to report.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.base.log.LogUtil;
import com.vivo.analytics.base.storage.BaseStore;
import com.vivo.analytics.base.storage.RegionHelper;
import com.vivo.analytics.base.storage.StoreField;
import com.vivo.analytics.base.storage.StoreName;
import com.vivo.analytics.base.task.TimeoutCallable;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.Identifier;
import com.vivo.analytics.core.utils.AppIdProvider;
import com.vivo.analytics.core.utils.AppUtils;
import com.vivo.analytics.core.utils.DeviceIdUtils;
import com.vivo.analytics.core.utils.DeviceUtils;
import com.vivo.analytics.core.utils.IdentifierUtils;
import com.vivo.analytics.core.utils.OsUtils;
import com.vivo.identifier.IdentifierManager;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Implements both DeviceIdProvider and Identifier by delegating to the sources. The anonymous
 * sources read externalIdentifier and config at fetch time, so the setters below affect every
 * later real fetch but never values already cached.
 */
public final class IdentifierProvider implements DeviceIdProvider, Identifier {
    private static final String TAG = "Identifiers";
    private boolean ready;

    private final GaidCache gaidCache;
    private final AppIdProvider appIdProvider;
    /**
     * Read once at construction; when true, getGaid and isGaidLimited push the latest GaidCache
     * result into the store before reading.
     */
    private final boolean autoRefresh;
    private Config config;
    private final Context context;
    private ExternalIdentifier externalIdentifier;
    /**
     * Passed to IdentifierSources, where IdentifierFactory uses it to choose the platform
     * provider.
     */
    private final int identifierMask;
    private IdentifierRecord store;
    private IdentifierSources sources;

    public IdentifierProvider(Context context, Config config, AppIdProvider appIdProvider,
                              int mask, ExternalIdentifier externalIdentifier) {

        this.context = context;
        autoRefresh = AppUtils.isAutoRefresh(context);
        identifierMask = mask;
        gaidCache = new GaidCache();
        this.appIdProvider = appIdProvider;
        this.config = config;
        this.externalIdentifier = externalIdentifier;

        // Runs last so the record sees the assigned appIdProvider, and the sources, which use
        // store and the other fields during fetches, find them set.
        initialize(context, identifierMask);
    }

    /**
     * Flags passed here are single bits, so this tests whether that identifier is requested.
     */
    private boolean hasFlag(int mask, int flag) {
        return (mask & flag) != 0;
    }

    // Copies the cached GAID result into the persistent store; returns whether a result was available.
    private boolean storeGaid() {
        // Overseas this may run a blocking fetch. Elsewhere the cache never fetches, so the record
        // stays null and the store is left unchanged.
        IdentifierResult.GaidResult record = gaidCache.getRecord();

        // A null result leaves the previously stored GAID and limited flag in place, so a failed
        // fetch does not wipe them. Only in-memory fields change here; persisting needs a later
        // save().
        if (record != null) {
            store.setGaid(record.getGaid());
            store.setGaidLimited(record.isLimited());
        }
        return record != null;
    }

    /**
     * Forces one real read of the primary device-id source and reports whether it produced a
     * usable value. Because it sets the cached value directly, it neither updates lastFetchTime
     * nor counts toward the retry limit.
     */
    public boolean isFirstValid() {
        CachedValue deviceIdSource = sources.getDeviceIdSource();
        // Calls the source directly, bypassing the throttle and retry limit.
        deviceIdSource.cachedValue = deviceIdSource.source.value();
        return deviceIdSource.isSourceValid();
    }

    @Override
    public boolean init(Context context) {
        // Setup happens in the constructor, so this always reports success.
        return true;
    }

    @Override
    public String getAAID() {
        // getOrFetch returns the cached value while the source reports valid; otherwise it makes a
        // throttled, retry-limited real fetch. The same pattern applies to the getters below.
        return sources.getAaidSource().getOrFetch();
    }

    @Override
    public String getGUID() {
        return sources.getGuidSource().getOrFetch();
    }

    @Override
    public String getOAID() {
        return sources.getOaidSource().getOrFetch();
    }

    @Override
    public String getUDID() {
        return sources.getUdidSource().getOrFetch();
    }

    @Override
    public String getVAID() {
        return sources.getVaidSource().getOrFetch();
    }

    @Override
    public boolean isSupported() {
        // Reflects the factory-chosen provider. shouldIntercept consults only the SDK-backed
        // identifiers when this is true.
        return sources.isProviderSupported();
    }

    public String getGaid() {
        if (autoRefresh) {
            storeGaid();
        }
        return sources.getGaidSource().getOrFetch();
    }

    /**
     * Reads the stored flag directly rather than through a CachedValue. Without autoRefresh it
     * reflects only what the last GAID fetch wrote.
     */
    public boolean isGaidLimited() {
        if (autoRefresh) {
            storeGaid();
        }
        return sources.isGaidLimited();
    }

    /**
     * Uses the alternate device-id source. It reads the same external value as getImei, but passes
     * false to DeviceIdUtils.getImei and judges validity against getDefaultImei(false).
     */
    public String getDeviceId() {
        return sources.getDeviceIdAltSource().getOrFetch();
    }

    public String getSerial() {
        return sources.getSerialSource().getOrFetch();
    }

    public String getImei() {
        return sources.getDeviceIdSource().getOrFetch();
    }

    private void initialize(Context context, int mask) {
        store = new IdentifierRecord(context, appIdProvider);
        sources = new IdentifierSources(context, mask);
    }

    public void setExternalIdentifier(ExternalIdentifier externalIdentifier) {
        this.externalIdentifier = externalIdentifier;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Overseas this is always true; otherwise it reflects IdentifierManager.isSupported. The
     * result is passed into every IdentifierReader call.
     */
    public boolean hasIdentifierSdk(Context context) {
        return IdentifierFactory.isSupported2(context, RegionHelper.isOverseas());
    }

    /**
     * Returns a default rather than a fetched value. The overseas flag is honoured only when IMEI
     * access is not restricted; when restricted, false is always passed.
     */
    public String getDeviceIdCache(boolean isOverSea) {
        if (!OsUtils.isImeiRestricted()) {
            return DeviceIdUtils.getDefaultImei(isOverSea);
        }
        return DeviceIdUtils.getDefaultImei(false);
    }

    /**
     * Backed by the mask-2 source, which reads the external value first and falls back to
     * DeviceIdUtils.getAndroidId.
     */
    public String getFallbackId() {
        return sources.getAndroidIdSource().getOrFetch();
    }

    public int selectIdentifierMask(int mask, boolean preferGaid) {
     return sources.selectIdentifierMask(mask, preferGaid);
    }

    // Intercepts only while none of the requested identifiers is available and retries remain.
    public boolean shouldIntercept(int mask) {
        // enabled is OR-combined across probed sources and finished is AND-combined, so the call
        // intercepts only while no requested id is valid and at least one probed source still has
        // retries left.
        boolean enabled = false;
        boolean finished = true;

        // A mask of 0 requests nothing, so no source is probed or refreshed.
        if (mask == 0) {
            if (LogUtil.DEBUG) {
                LogUtil.d(TAG, "MASK_NONE don't intercept");
            }
            return false;
        }
        if (hasFlag(mask, 1)) {
            CachedValue source = sources.getDeviceIdSource();
            // refresh() may make a real fetch, so each call to shouldIntercept can consume one of
            // this source's retries.
            enabled = source.refresh().isSourceValid();
            finished = source.isRetryExhausted();
        }
        // When the provider is unsupported, only bit 1 is probed. For example, mask 16 with no
        // support leaves enabled false and finished true, so nothing is intercepted.
        if (isSupported()) {
            if (hasFlag(mask, 128)) {
                CachedValue source2 = sources.getGaidSource();
                // The OR short-circuits: once an earlier source is valid, later ones are not
                // refreshed, though their retry state still feeds finished. The same holds for
                // each block below.
                boolean ok = enabled || source2.refresh().isSourceValid();
                finished = finished && source2.isRetryExhausted();
                enabled = ok;
            }
            if (hasFlag(mask, 256)) {
                CachedValue source3 = sources.getGuidSource();
                boolean ok = enabled || source3.refresh().isSourceValid();
                finished = finished && source3.isRetryExhausted();
                enabled = ok;
            }
            if (hasFlag(mask, 32)) {
                CachedValue source4 = sources.getVaidSource();
                boolean ok = enabled || source4.refresh().isSourceValid();
                finished = finished && source4.isRetryExhausted();
                enabled = ok;
            }
            if (hasFlag(mask, 16)) {
                CachedValue source5 = sources.getOaidSource();
                boolean ok = enabled || source5.refresh().isSourceValid();
                finished = finished && source5.isRetryExhausted();
                enabled = ok;
            }
            if (hasFlag(mask, 8)) {
                CachedValue source6 = sources.getAaidSource();
                boolean ok = enabled || source6.refresh().isSourceValid();
                finished = finished && source6.isRetryExhausted();
                enabled = ok;
            }
        }
        // Example: mask 1|16 with the device id invalid after 3 tries and OAID also invalid gives
        // enabled false and finished false, so intercept. If OAID is valid, enabled is true and
        // the call does not intercept.
        boolean needIntercept = !enabled && !finished;

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "intercept() identifiers: " + mask + ", enable: "
                    + enabled + ", finished: " + finished + ", needIntercept:" + needIntercept);
        }
        return needIntercept;
    }

    /**
     * value() makes a real read and updates the implementation's own cached field; isValid()
     * judges that field, so it reflects the most recent value() call.
     */
    public interface ValueSource {
        boolean isValid();

        String value();
    }

    public static class IdentifierFactory {
        private IdentifierFactory() {
        }

        public static boolean isSupported2(Context context, boolean overseas) {
            return isIdentifierManagerSupported(context, overseas);
        }

        /**
         * Detects the optional JLibrary class by name. Any Throwable, including linkage errors, is
         * logged and reported as absence.
         */
        private static boolean isMiitLibraryPresent() {
            try {
                Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
                return clazz != null;
            } catch (Throwable ignored) {
                LogUtil.e(TAG, "JLibrary class not found");
                return false;
            }
        }

        /**
         * Overseas returns true without touching IdentifierManager. Otherwise isSupported is
         * called reflectively, and any exception from the lookup or the call gives false.
         */
        private static boolean isIdentifierManagerSupported(Context context, boolean overseas) {
            try {
                if (overseas) {
                    return true;
                }
                Method method = IdentifierManager.class.getMethod("isSupported", Context.class);
                return (boolean) method.invoke(null, context);
            } catch (Exception ignored) {
                LogUtil.e(TAG, "IdentifierManager class not found");
                return false;
            }
        }

        /**
         * Picks the provider in order: overseas uses the SDK provider (or the no-op one), domestic
         * tries the SDK provider, then MSAIdentifier if JLibrary is present, then the no-op
         * provider.
         */
        private static DeviceIdProvider buildProvider(Context context, int mask) {
            if (RegionHelper.isOverseas()) {
                boolean overseas = true;
                if (!isIdentifierManagerSupported(context, overseas)) {
                    if (LogUtil.DEBUG) {
                        LogUtil.e(TAG, "identifier sdk is not found");
                    }
                    return new NoopIdentifierProvider();
                }
                return new SdkIdentifierProvider(overseas);
            } else if (isIdentifierManagerSupported(context, false)) {
                return new SdkIdentifierProvider(false);
            } else {
                if (isMiitLibraryPresent()) {
                    return new MSAIdentifier(mask);
                }
                if (LogUtil.DEBUG) {
                    LogUtil.e(TAG, "identifier sdk is not found");
                }
                return new NoopIdentifierProvider();
            }
        }

        public static DeviceIdProvider createProvider(Context context, int mask) {
            return buildProvider(context, mask);
        }
    }

    /**
     * Inner, not static, so each anonymous source can reach the outer externalIdentifier, config,
     * store and storeGaid.
     */
    public final class IdentifierSources {
        private final CachedValue aaidSource;
        private final CachedValue androidIdSource;
        private final CachedValue deviceIdAltSource;
        private final CachedValue deviceIdSource;
        private final CachedValue gaidSource;
        private final CachedValue guidSource;
        private final DeviceIdProvider provider;
        private final CachedValue oaidSource;
        private final CachedValue serialSource;
        private final CachedValue udidSource;
        private final CachedValue vaidSource;

        public IdentifierSources(Context context, int mask) {
            // Primary device-id source (mask 1). Its isValid and value synchronize on
            // deviceIdSource.lock, the lock getOrFetch already holds while calling value(), so the
            // blocks re-enter rather than deadlock.
            deviceIdSource = new CachedValue(1, new ValueSource() {
                private volatile String cached = "";
                private boolean fetched = false;

                @Override
                public boolean isValid() {
                    synchronized (deviceIdSource.lock) {
                        // When IMEI access is restricted, validity means only that a value was
                        // obtained, so a default value still counts and ends further real fetches.
                        if (OsUtils.isImeiRestricted()) {
                            return fetched;
                        }
                        // When unrestricted, an empty value or the placeholder from
                        // getDefaultImei(true) counts as invalid, so getOrFetch keeps retrying.
                        return !TextUtils.isEmpty(cached) && !cached.equals(DeviceIdUtils.getDefaultImei(true));
                    }
                }

                @Override
                public String value() {
                    String imei = IdentifierReader.readImei(externalIdentifier, config, hasIdentifierSdk(context));
                    synchronized (deviceIdSource.lock) {
                        // A non-empty external value always wins and marks the source fetched.
                        if (!TextUtils.isEmpty(imei)) {
                            cached = imei;
                            fetched = true;
                        }else if (!OsUtils.isImeiRestricted()) {
                                cached = DeviceIdUtils.getImei(context, true);
                        } else {
                            // Restricted: store the default and mark fetched, so isValid turns
                            // true and real fetches stop.
                            cached = DeviceIdUtils.getDefaultImei(false);
                            fetched = true;
                        }
                        return cached;
                    }
                }
            });
            // Alternate device-id source, also mask 1, so selectIdentifierMask returns 1 when it
            // is chosen. It differs from the primary only in passing false to getImei and
            // comparing against getDefaultImei(false).
            deviceIdAltSource = new CachedValue(1, new ValueSource() {
                        private volatile String cached = "";
                        private boolean fetched = false;

                        @Override
                        public boolean isValid() {
                            synchronized (deviceIdAltSource.lock) {
                                if (OsUtils.isImeiRestricted()) {
                                    return fetched;
                                } else {
                                    return !TextUtils.isEmpty(cached) &&
                                            !cached.equals(DeviceIdUtils.getDefaultImei(false));
                                }
                            }
                        }

                        @Override
                        public String value() {
                            String imei = IdentifierReader.readImei(externalIdentifier, config, hasIdentifierSdk(context));
                            synchronized (deviceIdAltSource.lock) {
                                if (!TextUtils.isEmpty(imei)) {
                                    cached = imei;
                                    fetched = true;
                                } else {
                                    if (!OsUtils.isImeiRestricted()) {
                                        cached = DeviceIdUtils.getImei(context, false);
                                    } else {
                                        cached = DeviceIdUtils.getDefaultImei(false);
                                        fetched = true;
                                    }
                                }
                                return cached;
                            }
                        }
                    });
            // Serial source (mask 512): valid whenever DeviceUtils.getSerial returned a non-empty
            // string; nothing is persisted.
            serialSource = new CachedValue(512, new ValueSource() {
                private volatile String cached = "";

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }

                    @Override
                    public String value() {
                        cached = DeviceUtils.getSerial();
                        return cached;
                    }
                });
            // Android id source (mask 2): external value first, then the local lookup. It is not
            // persisted, so an empty result stays invalid and retries continue.
            androidIdSource = new CachedValue(2, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String androidId = IdentifierReader.readAndroidId(externalIdentifier, config, hasIdentifierSdk(context));
                            if (!TextUtils.isEmpty(androidId)) {
                                cached = androidId;
                            } else {
                                cached = DeviceIdUtils.getAndroidId(context);
                            }
                            return cached;
                        }
                    });
            // OAID source (mask 16): external value first, otherwise the platform provider.
            oaidSource = new CachedValue(16, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String r0 = IdentifierReader.readOaid(externalIdentifier, config, hasIdentifierSdk(context));
                            if (!TextUtils.isEmpty(r0)) {
                                cached = r0;
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"External oaid:"+r0);
                                }
                            } else {
                                cached = provider.getOAID();
                            }
                            String r5 = store.getOaid();
                            // Saves only when the value differs from the stored one, avoiding a
                            // write on every real fetch.
                            if (!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(r5)){
                                    store.setOaid(cached).save();
                                }
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"real oaid:"+cached+ ", old:"+r5);
                                }
                            } else {
                                // An empty read falls back to the stored OAID. Once any OAID was
                                // saved, this makes isValid true, so getOrFetch stops real fetches
                                // and keeps serving the stored value.
                                cached = r5;
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"use old oaid:"+r5);
                                }
                            }
                            return cached;
                        }
                    });
            // AAID source (mask 8), same pattern as OAID: an external or provider value is saved
            // on change, and an empty read falls back to the stored AAID.
            aaidSource = new CachedValue(8, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String r0 = IdentifierReader.readAaid(externalIdentifier, config, hasIdentifierSdk(context));
                            if (!TextUtils.isEmpty(r0)) {
                                cached = r0;
                            } else {
                                cached = provider.getAAID();
                            }
                            String r5 = store.getAaid();
                            if (!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(r5)){
                                    store.setAaid(cached).save();
                                }
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"real aaid:"+cached+ ", old:"+r5);
                                }
                            } else {
                                cached = r5;
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"use old aaid:"+r5);
                                }
                            }
                            return cached;
                        }
                    });
            // VAID source (mask 32), same read, save-on-change and stored-fallback pattern as
            // OAID.
            vaidSource = new CachedValue(32, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String r0 = IdentifierReader.readVaid(externalIdentifier, config, hasIdentifierSdk(context));
                            if (!TextUtils.isEmpty(r0)) {
                                cached = r0;
                            } else {
                                cached = provider.getVAID();
                            }
                            String r5 = store.getVaid();
                            if (!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(r5)){
                                    store.setVaid(cached).save();
                                }
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"real vaid:"+cached+ ", old:"+r5);
                                }
                            } else {
                                cached = r5;
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"use old vaid:"+r5);
                                }
                            }
                            return cached;
                        }
                    });
            // UDID source (mask 64), same read, save-on-change and stored-fallback pattern as
            // OAID.
            udidSource = new CachedValue(64, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String udid = IdentifierReader.readUdid(externalIdentifier, config, hasIdentifierSdk(context));
                            if (!TextUtils.isEmpty(udid)) {
                                cached = udid;
                            } else {
                                cached = provider.getUDID();
                            }
                            String r5 = store.getUdid();
                            if (!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(r5)){
                                    store.setUdid(cached).save();
                                }
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"real udid:"+cached+ ", old:"+r5);
                                }
                            } else {
                                cached = r5;
                                if(LogUtil.DEBUG){
                                    LogUtil.d(TAG,"use old udid:"+r5);
                                }
                            }
                            return cached;
                        }
                    });
            // GUID source (mask 256), same read, save-on-change and stored-fallback pattern as
            // OAID.
            guidSource = new CachedValue(256, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            String r0 = IdentifierReader.readGuid(externalIdentifier, config, hasIdentifierSdk(context));
                            if(!TextUtils.isEmpty(r0)) {
                                cached = r0;
                            } else {
                                cached = provider.getGUID();
                            }
                            String r5 = store.getGuid();
                            if(!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(r5))
                                    store.setGuid(cached).save();
                                if(LogUtil.DEBUG)
                                    LogUtil.d(TAG,"real guid:"+cached+ ", old:"+r5);
                            } else {
                                cached = r5;
                                if(LogUtil.DEBUG)
                                    LogUtil.d(TAG,"use old guid:"+r5);
                            }
                            return cached;
                        }
                    });
            // GAID source (mask 128): it never calls the platform provider; the value comes only
            // from GaidCache via storeGaid.
            gaidSource = new CachedValue(128, new ValueSource() {
                        private volatile String cached = "";

                        @Override
                        public boolean isValid() {
                            return !TextUtils.isEmpty(cached);
                        }

                        @Override
                        public String value() {
                            // Compared against this source's previous value, not the stored one.
                            // On the first fetch old is empty, so any non-empty GAID triggers a
                            // save.
                            String old = cached;
                            // storeGaid sets only in-memory record fields; the save() below is
                            // what persists the GAID and its limited flag.
                            IdentifierProvider.this.storeGaid();
                            cached = store.getGaid();
                            if(!TextUtils.isEmpty(cached)) {
                                if(!cached.equals(old))
                                    store.save();
                            }
                            return cached;
                        }
                    });
            // Created after every source is constructed; the sources reach provider only when they
            // fetch, so it must be set before the first getter call.
            provider = IdentifierFactory.createProvider(context, mask);
            provider.init(context);
        }

        public boolean isProviderSupported() {
            return provider.isSupported();
        }

        public CachedValue getAaidSource() {
            return aaidSource;
        }

        public CachedValue getAndroidIdSource() {
            return androidIdSource;
        }

        public CachedValue getDeviceIdSource() {
            return deviceIdSource;
        }

        public CachedValue getDeviceIdAltSource() {
            return deviceIdAltSource;
        }

        public CachedValue getGaidSource() {
            return gaidSource;
        }

        public CachedValue getGuidSource() {
            return guidSource;
        }

        public CachedValue getOaidSource() {
            return oaidSource;
        }

        public CachedValue getSerialSource() {
            return serialSource;
        }

        public CachedValue getUdidSource() {
            return udidSource;
        }

        public CachedValue getVaidSource() {
            return vaidSource;
        }

        /**
         * Reads the stored flag, which changes only when storeGaid finds a GAID result.
         */
        public boolean isGaidLimited() {
            return store.isGaidLimited();
        }

        // Returns the first requested identifier mask whose value is available, or 0.
        public int selectIdentifierMask(int mask, boolean autoCollection) {
            if(autoCollection) {
                if ((gaidSource.getMask() & mask) != 0
                        && gaidSource.refresh().isSourceValid()) {
                    return gaidSource.getMask();
                } else if ((serialSource.getMask() & mask) != 0
                        && serialSource.refresh().isSourceValid()) {
                    return serialSource.getMask();
                } else if ((deviceIdAltSource.getMask() & mask) != 0
                        && !OsUtils.isImeiRestricted() && deviceIdAltSource.refresh().isSourceValid()) {
                    return deviceIdAltSource.getMask();
                } else if ((guidSource.getMask() & mask) != 0
                        && guidSource.refresh().isSourceValid()) {
                    return guidSource.getMask();
                }
            } else {
                if((vaidSource.getMask() & mask) != 0
                        && vaidSource.refresh().isSourceValid()) {
                    return vaidSource.getMask();
                } else if((serialSource.getMask() & mask) != 0
                        && serialSource.refresh().isSourceValid()) {
                    return serialSource.getMask();
                } else if((deviceIdAltSource.getMask() & mask) != 0
                        && !OsUtils.isImeiRestricted() && deviceIdAltSource.refresh().isSourceValid()) {
                    return deviceIdAltSource.getMask();
                } else if((oaidSource.getMask() & mask) != 0
                        && oaidSource.refresh().isSourceValid()) {
                    return oaidSource.getMask();
                } else if((aaidSource.getMask() & mask) != 0
                        && aaidSource.refresh().isSourceValid()) {
                    return aaidSource.getMask();
                } else if((udidSource.getMask() & mask) != 0
                        && udidSource.refresh().isSourceValid()) {
                    return udidSource.getMask();
                }
            }
            return 0;
        }
    }

    // Caches one identifier value and throttles and limits the calls to its source.
    public static class CachedValue {
        /**
         * Minimum gap between real fetches for one identifier.
         */
        private static final long CACHE_TIMEOUT_MS = 5000;
        private static final int MAX_RETRY = 10;

        /**
         * Volatile so the lock-free fast path in getOrFetch sees a value written under the lock.
         * It is null until the first real fetch.
         */
        private volatile String cachedValue;
        /**
         * Guarded by lock. Starting at 0 means the first fetch is also throttled if
         * elapsedRealtime is still under 5000 ms.
         */
        private long lastFetchTime = 0;
        private final int mask;
        /**
         * Protected so source implementations can synchronize on the same monitor that getOrFetch
         * holds during value().
         */
        protected final Object lock = new Object();
        private final ValueSource source;
        /**
         * Counts every real fetch, successful or not, and is never reset.
         */
        private volatile int retryCount;

        public CachedValue(int mask, ValueSource source) {
            this.mask = mask;
            this.source = source;
        }

        public int getMask() {
            return mask;
        }

        /**
         * Returns this so callers can chain isSourceValid() on the freshly fetched state.
         */
        public CachedValue refresh() {
            getOrFetch();
            return this;
        }

        public boolean isSourceValid() {
            return source.isValid();
        }

        /**
         * True once 10 real fetches have been made; shouldIntercept uses this to stop waiting on
         * the source.
         */
        public boolean isRetryExhausted() {
            return retryCount >= MAX_RETRY;
        }

        public String getOrFetch() {
            // Fast path without locking: a valid source returns the cached value without touching
            // the throttle or the counter.
            if (source.isValid()) {
                return cachedValue;
            }

            synchronized (lock) {
                long now = SystemClock.elapsedRealtime();
                // Example: after a real fetch at 0 ms, calls at 1000 and 3000 ms return the cached
                // value; a call at 5000 ms may fetch again.
                if (Math.abs(now - lastFetchTime) < CACHE_TIMEOUT_MS) {
                    if(LogUtil.DEBUG){
                        LogUtil.d(
                                TAG,
                                "get identifier: "
                                        + IdentifierUtils.getName(mask)
                                        + " is frequently, don't real call!!!");
                    }
                    return cachedValue;
                }
                // Updated before the retry check, so even a call rejected for exhausted retries
                // restarts the 5-second window.
                lastFetchTime = now;
                // Past this count the last value is returned without calling the source, and since
                // retryCount never resets, this holds for the object's lifetime.
                if (retryCount > MAX_RETRY) {
                    if(LogUtil.DEBUG){
                        LogUtil.d(
                                TAG,
                                "get identifier: "
                                        + IdentifierUtils.getName(mask)
                                        + " retry count is finished("
                                        + retryCount
                                        + "), don't real call!!!");
                    }
                    return cachedValue;
                }
                // Incremented before value(), so an attempt counts even if the source throws.
                retryCount++;
                cachedValue = source.value();
                if(LogUtil.DEBUG){
                    LogUtil.d(
                            TAG,
                            "real call identifier"
                                    + IdentifierUtils.getName(mask)
                                    + ", count: "
                                    + retryCount
                                    + ", success:"
                                    + source.isValid()
                                    + "\uff0cresult:"
                                    + cachedValue);
                }
            }
            return cachedValue;
        }
    }

    /**
     * Persisted record of the SDK-sourced ids under the store name shown, with the id strings
     * marked for encryption. Setters only change memory and return this for chaining; the sources
     * call save() when a value changes.
     */
    @StoreName("identifier_ids")
    public static class IdentifierRecord extends BaseStore {
        @StoreField(value = "aaid", encrypt = true)
        private String aaidValue = "";

        @StoreField(value = "gaid", encrypt = true)
        private String gaidValue = "";

        @StoreField(value = "gaid_limited")
        private boolean gaidLimited = false;

        @StoreField(value = "guid", encrypt = true)
        private String guidValue = "";

        @StoreField(value = "oaid", encrypt = true)
        private String oaidValue = "";

        @StoreField(value = "udid", encrypt = true)
        private String udidValue = "";

        @StoreField(value = "vaid", encrypt = true)
        private String vaidValue = "";

        public IdentifierRecord(Context context, AppIdProvider appIdProvider) {
            // A null appIdProvider yields an empty app id instead of failing.
            super(context, appIdProvider == null ? "" : appIdProvider.getAppId(), "", 2);
            setAutoLoad(true);
        }

        public String getAaid() {
            return aaidValue;
        }

        public String getGaid() {
            return gaidValue;
        }

        public String getGuid() {
            return guidValue;
        }

        public String getOaid() {
            return oaidValue;
        }

        public String getUdid() {
            return udidValue;
        }

        public String getVaid() {
            return vaidValue;
        }

        public boolean isGaidLimited() {
            return gaidLimited;
        }

        public IdentifierRecord setAaid(String aaid) {
            aaidValue = aaid;
            return this;
        }

        public IdentifierRecord setGaid(String gaid) {
            gaidValue = gaid;
            return this;
        }

        public IdentifierRecord setGuid(String guid) {
            guidValue = guid;
            return this;
        }

        public IdentifierRecord setOaid(String oaid) {
            oaidValue = oaid;
            return this;
        }

        public IdentifierRecord setUdid(String udid) {
            udidValue = udid;
            return this;
        }

        public IdentifierRecord setVaid(String vaid) {
            vaidValue = vaid;
            return this;
        }

        public IdentifierRecord setGaidLimited(boolean limited) {
            gaidLimited = limited;
            return this;
        }
    }

    // Fetches the GAID at most once an hour, retrying a failed fetch a limited number of times.
    public final class GaidCache {
        /**
         * Age after which a stored GAID result is refetched even if it succeeded.
         */
        private final long CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(1);
        /**
         * Number of consecutive null results allowed before refetching waits for the hourly
         * window.
         */
        private final int MAX_FAILURES = 2;
        private IdentifierResult.GaidResult cachedRecord = null;
        private long lastFetchTime = 0;
        private int failureCount = 0;

        private GaidCache() {
        }

        /**
         * Only fetches overseas; elsewhere cachedRecord is never set and null is returned.
         */
        public IdentifierResult.GaidResult getRecord() {
            if (RegionHelper.isOverseas()) {
                long now = SystemClock.elapsedRealtime();
                // Refetch when nothing was fetched yet, the last fetch is over an hour old, or the
                // last result was null with fewer than 2 consecutive failures. Example: two null
                // results in a row give failureCount 2, and no further fetch happens until an hour
                // passes.
                if (lastFetchTime <= 0
                        || Math.abs(now - lastFetchTime) > CACHE_DURATION_MS
                        || (cachedRecord == null && failureCount < MAX_FAILURES)) {

                    TimeoutCallable<IdentifierResult.GaidResult> task = new TimeoutCallable<IdentifierResult.GaidResult>(
                            "v-vivo-data-gaid") {
                        @Override
                        public long getTimeoutMillis() {
                            return TimeUnit.SECONDS.toMillis(identifierMask);
                        }

                        @Override
                        public IdentifierResult.GaidResult execute() {
                            return IdentifierResult.fetchGaid(context);
                        }
                    };

                    // Runs the fetch through TimeoutCallable and blocks the caller until call()
                    // returns; a null result counts as a failure below.
                    cachedRecord = task.call();
                    // Set on failure too, so the hourly window also restarts after a failed fetch.
                    lastFetchTime = now;

                    if (cachedRecord != null) {
                        // A success resets the failure count, so a later null result again gets
                        // two quick retries.
                        failureCount = 0;
                    } else {
                        failureCount += 1;
                    }
                }
            }
            return cachedRecord;
        }
    }
}
