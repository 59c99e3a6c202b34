/*
 * Keeps WebTemplate objects grouped by type key in an insertion-ordered map, bounded to two types
 * and to a configured number of templates per type. putTemplate evicts the first-inserted type
 * when a third type arrives and trims the oldest templates of a full list. Each evicted type gets
 * REMOVE time records. clearAll and retainTypes drop the templates they discard. rebuildAll
 * destroys every template and then calls release on each, so the manager prepares replacements.
 * Only putTemplate is synchronized.
 */
package com.vivo.turbo.core.template;

import android.text.TextUtils;

import app.RenreNiaConfig;

import calrevia.H5TurboLog;

import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.TemplateData;

/**
 * 模板数据类
 */
public class WebTemplateCache {
    /*按类型缓存的模板列表*/
    private final LinkedHashMap<String, ArrayList> entries = new LinkedHashMap<>();

    /*设置缓存数据*/
    public synchronized boolean putTemplate(String type, WebTemplate template) {
        // An empty type or a null template is rejected with false and leaves the map untouched.
        if (TextUtils.isEmpty(type))
            return false;
        if (null == template)
            return false;

        ArrayList list = (ArrayList) WebTemplateCache.this.entries.get(type);
        if (null == list) {
            //缓存里的类型达到2种，则删除最早insert的一种
            while (WebTemplateCache.this.entries.size() >= 2) {
                // Existing types are re-put under the same key, which keeps their original
                // position in the LinkedHashMap. So the type evicted here is the earliest inserted
                // one, not the least recently used: with types A then B stored, adding C removes
                // A.
                Set set = WebTemplateCache.this.entries.entrySet();
                Iterator iterator = set.iterator();
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                ArrayList removeList = (ArrayList) entries.remove(key);
                // Each template of the evicted type gets a REMOVE time record; this method leaves
                // the templates themselves as they are.
                if (null != removeList) {
                    //记录时间 记录已经被移除的弹窗
                    for (WebTemplate removeWebTemplate : (ArrayList<WebTemplate>) removeList)
                        WebTemplateTimeRecord.getInstance().recordTime(removeWebTemplate, WebTemplateTimeRecord.Status.REMOVE);

                    if (RenreNiaConfig.getInstance().shouldEnable())
                        H5TurboLog.logDebug("WebTemplateCache", "template type map overflow remove \uff1a" + key);
                    else
                        H5TurboLog.logDebug("WebTemplateCache", "template type map overflow ");

                }
            }
            // A new type's list enters the map only through the put below, after trimming.
            list = new ArrayList();
        }

        //每一种类型的模板缓存数达到上限时 从头开始删除
        while (list.size() >= RenreNiaConfigStore.getInstance().getTemplateCacheSizeLimit()) {
            // The limit is read from the config store on every call, and removing index 0 discards
            // the oldest template first. With a limit of 2 and list [a, b], adding c removes a and
            // leaves [b, c].
            WebTemplate removeItem = (WebTemplate) list.remove(0);
            H5TurboLog.logDebug("WebTemplateCache", "template type list overflow remove \u3010" + removeItem.hashCode() + "]");

        }
        list.add(template);
        // For a new type this inserts at the end of the order. For an existing type it replaces
        // the same list and keeps its position.
        WebTemplateCache.this.entries.put(type, list);
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logDebug("WebTemplateCache", "template " + template.hashCode() + " save in cache " + type + " size " + list.size());
        } else {
            H5TurboLog.logDebug("WebTemplateCache", "template " + template.hashCode() + " save in cache");
        }
        return true;
    }

    /*获取缓存数据*/
    public ArrayList getTemplates(String type) {
        // Returns the stored list itself, or null for an empty or uncached type, so callers see
        // later changes to it.
        if (TextUtils.isEmpty(type)) return null;
        return (ArrayList) WebTemplateCache.this.entries.get(type);
    }

    /*清空所有缓存数据*/
    public void clearAll() {
        H5TurboLog.logDebug("WebTemplateCache", "template cache clear");
        // Every cached template is dropped, which destroys its view and unregisters it from the
        // manager, before the map is emptied.
        Set set = WebTemplateCache.this.entries.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if ((next instanceof String)) {
                String key = (String) next;
                if (!TextUtils.isEmpty(key)) {
                    ArrayList list = (ArrayList) WebTemplateCache.this.entries.get(key);
                    if (list != null) {
                        Iterator itemIterator = list.iterator();
                        while (itemIterator.hasNext()) {
                            WebTemplate removeItem = (WebTemplate) itemIterator.next();
                            removeItem.drop();
                        }
                    }
                }
            }
        }
        WebTemplateCache.this.entries.clear();
    }

    /**
     * 重建所有缓存
     */
    public void rebuildAll() {
        // The shallow copy keeps the lists reachable after entries is cleared below, so the second
        // loop can still call release on the same templates.
        LinkedHashMap<String, ArrayList> copy = new LinkedHashMap<>(entries);

        for (Map.Entry<String, ArrayList> entry : entries.entrySet()) {
            ArrayList entryValue = entry.getValue();
            if (entryValue == null) continue;
            for (WebTemplate webTemplate : (ArrayList<WebTemplate>) entryValue) {
                // destroy unregisters each template and frees its view first. release then asks
                // the manager for one new template per destroyed one, tagged TEMPLATE_REBUILD, so
                // a type holding three templates triggers three prepare requests.
                webTemplate.destroy();
            }
        }
        entries.clear();

        for (Map.Entry<String, ArrayList> entry : copy.entrySet()) {
            ArrayList entryValue = entry.getValue();
            if (entryValue == null) continue;
            for (WebTemplate webTemplate : (ArrayList<WebTemplate>) entryValue) {
                webTemplate.release();
            }
        }
        //logger all entryValue
        printCache();
    }

    public void removeType(String type) {
        // Unlinks only the type's list; its templates keep their current state.
        if (TextUtils.isEmpty(type)) return;
        entries.remove(type);
    }

    public void retainTypes(List typeList) {
        // Keeps a type only when its key equals the url of some TemplateData in typeList. Every
        // other type has all its templates dropped and is removed through the iterator, which
        // avoids a ConcurrentModificationException while walking the map.
        Iterator iterator = entries.entrySet().iterator();
        out:
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            for (TemplateData resourceSubConfig : (List<TemplateData>) typeList) {
                // A match jumps to the next map entry through the labeled continue, so the drop
                // below runs only for unmatched keys.
                if (resourceSubConfig.url.equals(entry.getKey()))
                    continue out;
            }
            ArrayList entryValue = (ArrayList) entry.getValue();
            if (entryValue != null) {
                Iterator entrys = entryValue.iterator();
                while (entrys.hasNext()) {
                    WebTemplate templates = (WebTemplate) entrys.next();
                    templates.drop();
                }
            }
            iterator.remove();


        }
    }

    public void printCache() {
        // Output appears only when shouldEnable is true, as one warning line per type listing each
        // template's hash and status.
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            for (Map.Entry<String, ArrayList> entry : entries.entrySet()) {
                ArrayList data = entries.get(entry.getKey());
                if (data != null) {
                    StringBuilder builder = new StringBuilder("template cache print ");
                    builder.append("[type = " + entry.getKey() + "] ");
                    builder.append("[total " + data.size() + "] ");

                    for (WebTemplate template : (ArrayList<WebTemplate>) data) {
                        builder.append("[");
                        builder.append(template.hashCode());
                        builder.append(" status ");
                        builder.append(template.getStatus());
                        builder.append("] ");
                    }
                    H5TurboLog.logWarn("WebTemplateCache", builder.toString());

                }
            }
        }
    }
}
