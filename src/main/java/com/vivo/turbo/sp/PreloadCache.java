/*
 * Lazily fills a list of preload entries by parsing the raw config text kept in
 * RenreNiaConfigStore, or takes a ready list from setList; TemplateCache parses that same stored
 * text.
 */
package com.vivo.turbo.sp;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.parser3.RemoteConfigParser;
import model.PreloadBean;
import model.ResourceConfig;

/**
 * 预加载缓存
 */
public class PreloadCache {

    public boolean loaded = false;
    public final CopyOnWriteArrayList<PreloadBean> list = new CopyOnWriteArrayList<>();

    public void clear() {
        loaded = false;
        list.clear();
        RenreNiaConfigStore.getInstance().setConfigRawResult("");
    }

    public CopyOnWriteArrayList<PreloadBean> getList() {
        if (!loaded) {
            list.clear();
            ResourceConfig result = RemoteConfigParser.parseRemoteConfig(
                    RenreNiaConfigStore.getInstance().getConfigRawResult());
            if (result != null && result.preloadBeans.size() > 0) {
                list.addAll(result.preloadBeans);
            }
        }
        // Set even when the parse gave nothing, so an empty result is not parsed again until
        // clear() resets the flag.
        loaded = true;
        return list;
    }

    public void setList(ArrayList<PreloadBean> newList, String rawResult) {
        loaded = true;
        list.clear();
        list.addAll(newList);
        RenreNiaConfigStore.getInstance().setConfigRawResult(rawResult);
    }
}
