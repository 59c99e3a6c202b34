/*
 * Finds the preload rule matching an index URL and records that rule's pattern in a shared list,
 * which isDangerLink checks.
 */
package app.safety;

import app.RenreNiaConfig;
import model.PreloadBean;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.H5TurboLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public abstract class RedirectRiskRecorder {

    /**
     * Returns the first valid rule in list order whose pattern matches: type 1 needs an exact
     * string match, and type 3 needs a full regular expression match. A pattern that fails to
     * compile is printed and skipped. Other types never match, and null means no rule matched.
     */
    public static PreloadBean findRule(String url) {
        CopyOnWriteArrayList<PreloadBean> allPreLoadList = (CopyOnWriteArrayList<PreloadBean>) RenreNiaConfigStore.getInstance().getPreloadList();
        for (PreloadBean preloadBean : allPreLoadList) {
            if (!preloadBean.isValid()) {
                continue;
            }
            int matchType = preloadBean.indexUrlRegType;
            if (matchType == 1) {
                if (url.equals(preloadBean.indexUrlReg)) {
                    return preloadBean;
                }
            } else if (matchType == 3) {
                try {
                    boolean isMatch = Pattern.matches(preloadBean.indexUrlReg, url);
                    if (isMatch) {
                        return preloadBean;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Each add and contains call is synchronized on the list, and duplicate entries are kept.
     */
    public static final List dangerLinks = Collections.synchronizedList(new ArrayList<String>());

    // 检测链接是否已被记录
    public static boolean isDangerLink(String url) {
        return dangerLinks.contains(url);
    }

    /**
     * 记录index链接对应的规则
     * @param indexLink index链接
     * @param isHiJack 是否需要记录
     */
    public static void recordDangerLink(String indexLink, boolean isHiJack) {
        if (!isHiJack) {
            return;
        }
        PreloadBean preloadBean = findRule(indexLink);
        if (preloadBean == null) {
            return;
        }
        // Stores the rule's indexUrlReg rather than the link itself, so isDangerLink returns true
        // for a URL only if it equals that stored text.
        dangerLinks.add(preloadBean.indexUrlReg);
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logWarn("RedirectRiskControl", "重定向index链接 记录 " + preloadBean.indexUrlReg);
        } else {
            H5TurboLog.logWarn("RedirectRiskControl", "save danger index link reg");
        }
    }
}
