package app.parser3;

import android.text.TextUtils;
import android.util.Base64;

import calrevia.H5TurboLog;
import calrevia.ServerHosts;

import java.util.Iterator;

import model.PreloadBean;
import model.ResourceConfig;
import model.TemplateData;

import org.json.JSONArray;
import org.json.JSONObject;

import app.RenreNiaConfig;

public abstract class RemoteConfigParser {
	/**
	 * Flag 0 is Base64.DEFAULT; empty or undecodable input yields "", never null.
	 */
	public static String decodeBase64(String base64Str) {
		if (TextUtils.isEmpty(base64Str)) {
			return "";
		}
		try {
			return new String(Base64.decode(base64Str.getBytes(), 0));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns null unless code is 0 and data is an object; any exception drops the whole config,
	 * not just one entry.
	 */
	public static ResourceConfig parseRemoteConfig(String json) {
		JSONObject obj;
		try {
			if (TextUtils.isEmpty(json)) {
				return null;
			}
			JSONObject result = new JSONObject(json);
			if (ServerHosts.readIntOrDefault("code", result, -1) == 0 && (obj = ServerHosts.readObject("data", result)) != null) {
				ResourceConfig resourceConfig = new ResourceConfig();
				resourceConfig.h5TurboOpen = ServerHosts.readBoolean("h5TurboOpen", obj);
				resourceConfig.webViewPrepare = ServerHosts.readBoolean("webViewPrepare", obj);
				resourceConfig.packPrepare = ServerHosts.readBoolean("packPrepare", obj);
				resourceConfig.useSyncLoad = ServerHosts.readBoolean("useSyncLoad", obj);
				resourceConfig.syncLoadMemLimit = ServerHosts.readInt("syncLoadMemLimit", obj);
				resourceConfig.syncLoadSysLimit = ServerHosts.readInt("syncLoadSysLimit", obj);
				resourceConfig.usePreLoad = ServerHosts.readBoolean("usePreLoad", obj);
				resourceConfig.useTemplate = ServerHosts.readBoolean("useTemplate", obj);
				resourceConfig.useTemplateInPush = ServerHosts.readBoolean("useTemplateInPush", obj);
				resourceConfig.templateMemLimit = ServerHosts.readInt("templateMemLimit", obj);
				resourceConfig.templateCacheSize = ServerHosts.readInt("templateCacheSize", obj);
				resourceConfig.templateSysLimit = ServerHosts.readInt("templateSysLimit", obj);
				resourceConfig.allLog = ServerHosts.readBoolean("allLog", obj);
				resourceConfig.timingDelay = ServerHosts.readLong("timingDelay", obj);
				resourceConfig.initDelay = ServerHosts.readLong("initDelay", obj);
				resourceConfig.errorLimitCountForFusing = ServerHosts.readInt("errorLimitCountForFusing", obj);
				resourceConfig.errorLimitCountForForeverFusing = ServerHosts.readInt("errorLimitCountForForeverFusing", obj);
				resourceConfig.timeLimitCountForForeverFusingRepeat = ServerHosts.readLong("timeLimitCountForForeverFusingRepeat", obj);
				JSONArray templateDataArray = ServerHosts.readArray("templateData", obj);
				// Templates are parsed before preload entries, because each preload entry is
				// matched against templateDatas below.
				if (resourceConfig.useTemplate && templateDataArray != null) {
					for (int i = 0; i < templateDataArray.length(); i++) {
						// A non-object element throws here and aborts the whole parse.
						JSONObject itemObj = (JSONObject) templateDataArray.get(i);
						TemplateData bean = new TemplateData();
						bean.key = ServerHosts.readString("key", itemObj);
						bean.url = ServerHosts.readString("url", itemObj);
						bean.createInStart = ServerHosts.readBooleanOrDefault("start", itemObj, Boolean.FALSE);
						bean.reg = decodeBase64(ServerHosts.readString("reg", itemObj));
						// Only valid templates are kept, so preload matching sees only these.
						if (bean.isValid()) {
							resourceConfig.templateDatas.add(bean);
							if (RenreNiaConfig.getInstance().shouldEnable()) {
								H5TurboLog.logDebug("RemoteConfigParser", "TemplateTask--> templateurl = " + bean.url + "  templateReg = " + bean.reg + "  creatInStart = " + bean.createInStart + " key = " + bean.key);
							}
						}
					}
				}
				JSONArray preLoadList = ServerHosts.readArray("preLoadData", obj);
				if (preLoadList != null) {
					for (int i = 0; i < preLoadList.length(); i++) {
						JSONObject itemObj = (JSONObject) preLoadList.get(i);
						if (itemObj != null) {
							PreloadBean bean2 = new PreloadBean();
							bean2.indexUrl = ServerHosts.readString("preLoadIndexUrl", itemObj);
							// An indexInfo array takes precedence; preLoadIndexSha256 is read only
							// when indexInfo is absent.
							if (itemObj.has("indexInfo")) {
								JSONArray indexInfoArray = ServerHosts.readArray("indexInfo", itemObj);
								if (indexInfoArray != null) {
									for (int j = 0; j < indexInfoArray.length(); j++) {
										// getString throws when sha256 is missing, which aborts
										// the whole parse rather than skipping the entry.
										String sha256 = indexInfoArray.getJSONObject(j).getString("sha256");
										if (!TextUtils.isEmpty(sha256)) {
											bean2.indexSha256List.add(sha256);
										}
									}
								}
							} else {
								String sha2562 = ServerHosts.readString("preLoadIndexSha256", itemObj);
								if (!TextUtils.isEmpty(sha2562)) {
									bean2.indexSha256List.add(sha2562);
								}
							}
							bean2.setIndexRetryCount(ServerHosts.readInt("indexRetryCount", itemObj));
							bean2.indexUrlReg = decodeBase64(ServerHosts.readString("indexUrlReg", itemObj));
							// matchedTemplate is set on the first template whose decoded reg
							// equals the decoded indexUrlReg; it stays false when no template was
							// kept.
							if (!TextUtils.isEmpty(bean2.indexUrlReg)) {
								Iterator<TemplateData> it = resourceConfig.templateDatas.iterator();
								while (true) {
									if (!it.hasNext()) {
										break;
									} else if (bean2.indexUrlReg.equals(it.next().reg)) {
										bean2.matchedTemplate = true;
										break;
									}
								}
							}
							bean2.indexUrlRegType = ServerHosts.readInt("indexUrlRegType", itemObj);
							bean2.indexTaskType = ServerHosts.readInt("indexTaskType", itemObj);
							bean2.indexDataMode = ServerHosts.readInt("indexDataMode", itemObj);
							// Privacy info defaults to required when the key is absent.
							bean2.needPrivacyInfo = ServerHosts.readBooleanOrDefault("needPrivacyInfo", itemObj, Boolean.TRUE);
							if (RenreNiaConfig.getInstance().shouldEnable()) {
								H5TurboLog.logDebug("RemoteConfigParser", "IndexTask--> TaskType = " + bean2.getTaskType() + "  DataMode = " + bean2.getDataMode() + "  RegType = " + bean2.getRegType() + "  Reg = " + bean2.indexUrlReg + "  PrivacyInfo = " + bean2.needPrivacyInfo);
							}
							JSONArray syncTaskList = ServerHosts.readArray("syncTasks", itemObj);
							if (syncTaskList != null) {
								for (int j = 0; j < syncTaskList.length(); j++) {
									JSONObject itemObj2 = (JSONObject) syncTaskList.get(j);
									PreloadBean.SyncTask syncTask = new PreloadBean.SyncTask();
									syncTask.url = ServerHosts.readString("url", itemObj2);
									syncTask.type = ServerHosts.readInt("type", itemObj2);
									syncTask.needPrivacyInfo = ServerHosts.readBooleanOrDefault("needPrivacyInfo", itemObj2, Boolean.TRUE);
									JSONArray pramsList = ServerHosts.readArray("prams", itemObj2);
									if (RenreNiaConfig.getInstance().shouldEnable()) {
										H5TurboLog.logDebug("RemoteConfigParser", "syncTasks--> mUrl = " + syncTask.url + "  Type = " + syncTask.getType() + "  PrivacyInfo = " + syncTask.needPrivacyInfo);
									}
									if (pramsList != null) {
										for (int k = 0; k < pramsList.length(); k++) {
											JSONObject itemObj3 = (JSONObject) pramsList.get(k);
											PreloadBean.SyncTask.SyncParam pram = new PreloadBean.SyncTask.SyncParam();
											pram.key = ServerHosts.readString("key", itemObj3);
											pram.value = ServerHosts.readString("value", itemObj3);
											pram.type = ServerHosts.readInt("type", itemObj3);
											// Parameters default to necessary when the key is
											// absent.
											pram.necessary = ServerHosts.readBooleanOrDefault("necessary", itemObj3, Boolean.TRUE);
											syncTask.params.add(pram);
											if (RenreNiaConfig.getInstance().shouldEnable()) {
												H5TurboLog.logDebug("RemoteConfigParser", "pram--> mKey = " + pram.key + "  mValue = " + pram.value + "  mType = " + pram.getType() + "  mNecessary = " + pram.necessary);
											}
										}
									}
									// Sync tasks are added unconditionally; only the enclosing
									// bean is checked by isValid.
									bean2.syncTasks.add(syncTask);
								}
							}
							// Invalid entries are dropped after all their nested tasks were built.
							if (bean2.isValid()) {
								resourceConfig.preloadBeans.add(bean2);
							}
						}
					}
				}
				return resourceConfig;
			}
		} catch (Exception e) {
			H5TurboLog.logException("RemoteConfigParser", e);
		}
		return null;
	}
}
