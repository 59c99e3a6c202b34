/*
 * Lazily fills a list of template data by parsing the raw config text kept in RenreNiaConfigStore,
 * or takes a ready list from setList; PreloadCache parses that same stored text.
 */
package com.vivo.turbo.sp;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.parser3.RemoteConfigParser;
import model.ResourceConfig;
import model.TemplateData;

/**
 * 模板缓存
 */
public class TemplateCache {

    public boolean loaded = false;
    public final CopyOnWriteArrayList<TemplateData> list = new CopyOnWriteArrayList<>();

    public void clear() {
        loaded = false;
        list.clear();
        RenreNiaConfigStore.getInstance().setConfigRawResult("");
    }

    public CopyOnWriteArrayList<TemplateData> getList() {
        if (!loaded) {
            list.clear();
            ResourceConfig result = RemoteConfigParser.parseRemoteConfig(
                    RenreNiaConfigStore.getInstance().getConfigRawResult());
            if (result != null && result.templateDatas.size() > 0) {
                list.addAll(result.templateDatas);
            }
        }
        // Set even when the parse gave nothing, so an empty result is not parsed again until
        // clear() resets the flag.
        loaded = true;
        return list;
    }

    public void setList(ArrayList<TemplateData> newList, String rawResult) {
        loaded = true;
        list.clear();
        list.addAll(newList);
        RenreNiaConfigStore.getInstance().setConfigRawResult(rawResult);
    }
}
