/*
 * Copies loaded resource configuration into the config store and answers engine lifecycle events
 * by preparing, refreshing or clearing templates through WebTemplateManager. When templates are
 * enabled, an init request prewarms, out of the first two configured templates, those marked
 * createInStart. Any other request refreshes the cache against the current template list. When
 * templates are disabled, or on shutdown, the cache is cleared.
 */
package com.vivo.turbo.core.template;

import android.app.Activity;

import app.TurboListener;

import calrevia.H5TurboLog;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.lang.ref.WeakReference;
import java.util.List;

import model.TemplateData;
import model.ResourceConfig;

public class WebTemplateEngineImpl implements TurboListener {
    @Override
    public void onInit() {

    }

    @Override
    public void onLoad(ResourceConfig resourceConfig, String key) {
        // Each setter takes the matching field of resourceConfig; key is passed along only with
        // the template list.
        RenreNiaConfigStore.getInstance().setUseTemplate(resourceConfig.useTemplate);
        RenreNiaConfigStore.getInstance().setUseTemplateInPush(resourceConfig.useTemplateInPush);
        RenreNiaConfigStore.getInstance().setTemplateList(resourceConfig.templateDatas, key);
        RenreNiaConfigStore.getInstance().setTemplateMemLimit(resourceConfig.templateMemLimit);
        RenreNiaConfigStore.getInstance().setTemplateCacheSizeLimit(resourceConfig.templateCacheSize);
        RenreNiaConfigStore.getInstance().setTemplateSystemLimit(resourceConfig.templateSysLimit);

    }

    @Override
    public void onClear() {
        // Turns the feature off in the store and clears its stored template data.
        RenreNiaConfigStore.getInstance().setUseTemplate(false);
        RenreNiaConfigStore.getInstance().clearTemplateCache();
    }


    @Override
    public void onRemoteRequest(RemoteConfigManager.RequestFrom from, WeakReference refActivity) {
        if (RenreNiaConfigStore.getInstance().isUseTemplate()) {
            //当前是否开启模板功能
            List templateConfigs = RenreNiaConfigStore.getInstance().getTemplateList();

            if (RemoteConfigManager.RequestFrom.FROM_INIT == from) {
                // Only the first two list entries are considered, even if later ones set
                // createInStart. With five configs where only the third has it, nothing is
                // prepared.
                int count = Math.min(templateConfigs.size(), 2);
                for (int i = 0; i < count; i++) {
                    TemplateData resourceSubConfig = (TemplateData) templateConfigs.get(i);
                    if (resourceSubConfig.createInStart) {
                        Activity activity = null;
                        if (refActivity != null) {
                            // activity stays null when no reference was passed or the activity was
                            // already collected, and it is passed on as is.
                            activity = (Activity) refActivity.get();
                        }
                        H5TurboLog.logDebug("WebTemplateEngineImpl", "template prepare in engin start");
                        WebTemplateManager.getInstance().prepareTemplateByUrl(activity, resourceSubConfig.url, true,WebTemplate.CreatFrom.START_AUTO);
                    }
                }
            } else {
                //刷新远程缓存
                WebTemplateManager.getInstance().updateTemplateCache(templateConfigs);
            }

        } else {
            //模板功能关闭
            WebTemplateManager.getInstance().clearCache();
        }

    }

    @Override
    public void onShutdown() {
        //删除模板功能 需要清除所有的缓存数据
        WebTemplateManager.getInstance().clearCache();
    }
}
