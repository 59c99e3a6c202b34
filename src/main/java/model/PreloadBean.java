package model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One index preload rule of the remote config: the index page, the hashes it must match, the url
 * rule (exact when the reg type is 1, a regex when it is 3) that the risk check uses too, and the
 * sync requests to run with it.
 */
public class PreloadBean {
    public String indexUrl;
    /**
     * Filled in place; the list object is never replaced.
     */
    public final ArrayList<String> indexSha256List = new ArrayList<>();
    public int indexRetryCount;
    public String indexUrlReg;
    public boolean matchedTemplate;
    public int indexUrlRegType;
    public int indexTaskType;
    public int indexDataMode;
    /**
     * A new rule needs privacy info unless this is set to false.
     */
    public boolean needPrivacyInfo = true;
    public boolean forceUpdate;
    public final ArrayList<SyncTask> syncTasks = new ArrayList<>();

    public int getIndexRetryCount() {
        return indexRetryCount;
    }

    public void setIndexRetryCount(int indexRetryCount) {
        this.indexRetryCount = indexRetryCount;
    }

    public int getTaskType() {
        return indexTaskType;
    }

    public int getDataMode() {
        return indexDataMode;
    }

    public int getRegType() {
        return indexUrlRegType;
    }

    /**
     * A rule needs its index page and a url rule.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(indexUrl) && !TextUtils.isEmpty(indexUrlReg);
    }

    /**
     * One request run together with the index page, with its own parameters.
     */
    public static class SyncTask {
        public String url;
        public int type;
        public boolean needPrivacyInfo = true;
        public final ArrayList<SyncParam> params = new ArrayList<>();

        public int getType() {
            return type;
        }

        /**
         * A sync request needs its url.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(url);
        }

        public static class SyncParam {
            public String key;
            public String value;
            public int type;
            /**
             * A new parameter counts as necessary unless this is set to false.
             */
            public boolean necessary = true;

            public int getType() {
                return type;
            }

            /**
             * A parameter needs its key.
             */
            public boolean isValid() {
                return !TextUtils.isEmpty(key);
            }
        }
    }
}
