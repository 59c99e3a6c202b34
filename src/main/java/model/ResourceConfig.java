package model;

import java.util.ArrayList;

/**
 * The remote config of the page acceleration engine, as RemoteConfigParser reads it; a new one
 * (the default config) has every switch off and no entries.
 */
public class ResourceConfig {
    public boolean h5TurboOpen;
    public boolean webViewPrepare;
    public boolean packPrepare;
    public boolean useSyncLoad;
    public int syncLoadMemLimit;
    public int syncLoadSysLimit;
    public boolean usePreLoad;
    public boolean useTemplate;
    public boolean useTemplateInPush;
    public int templateMemLimit;
    public int templateCacheSize;
    public int templateSysLimit;
    public boolean allLog;
    public long timingDelay;
    public long initDelay;
    public int errorLimitCountForFusing;
    public int errorLimitCountForForeverFusing;
    public long timeLimitCountForForeverFusingRepeat;
    /**
     * Final lists, filled in place, so they are never null.
     */
    public final ArrayList<TemplateData> templateDatas = new ArrayList<>();
    public final ArrayList<PreloadBean> preloadBeans = new ArrayList<>();

    /**
     * A fresh object on each call, so a change to one default never reaches another.
     */
    public static ResourceConfig defaultConfig() {
        return new ResourceConfig();
    }
}
