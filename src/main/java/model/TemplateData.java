package model;

import android.text.TextUtils;

/**
 * One page template of the remote config: pages whose url matches reg are built from the template
 * at url, created at start when createInStart is set.
 */
public class TemplateData {
    public String key;
    public String url;
    public boolean createInStart;
    public String reg;

    /**
     * Key, url and reg must all be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(reg);
    }
}
