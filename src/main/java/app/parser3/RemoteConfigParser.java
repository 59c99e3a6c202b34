/*
 * Turns a JSON response into a ResourceConfig when it carries code 0 and a data object, whose
 * flags and limits are copied field by field. Template entries are read only when useTemplate is
 * set, with their reg pattern Base64-decoded, and are kept only if valid. Preload entries are read
 * next, each with its hash list, decoded URL pattern and nested sync tasks and parameters. A
 * preload is marked as matching a template when its pattern equals one kept earlier, so templates
 * must be parsed first.
 */
package app.parser3;

import android.text.TextUtils;
import android.util.Base64;

import calrevia.H5TurboLog;
import calrevia.JsonUtil;

import java.util.Iterator;

import model.PreloadBean;
import model.ResourceConfig;
import model.TemplateData;

import org.json.JSONArray;
import org.json.JSONObject;

import app.RenreNiaConfig;

public abstract class RemoteConfigParser {
	/**
	 * Returns an empty string for null or empty input and for any decode failure, so callers get a
	 * string rather than null.
	 */
	public static String decodeBase64(String base64Str) {
		if (TextUtils.isEmpty(base64Str)) {
			return "";
		}
		try {
			// Flag 0 selects the default Base64 alphabet; the decoded bytes become a String in the
			// platform default charset.
			return new String(Base64.decode(base64Str.getBytes(), 0));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns null for empty input, for a code other than 0 (a missing code counts as -1), for a
	 * missing data object, or for any exception while parsing.
	 */
	public static ResourceConfig parseRemoteConfig(String json) {
		JSONObject obj;
		try {
			if (TextUtils.isEmpty(json)) {
				return null;
			}
			JSONObject result = new JSONObject(json);
			if (JsonUtil.optIntWithDefault("code", result, -1) == 0 && (obj = JsonUtil.optJSONObject("data", result)) != null) {
				ResourceConfig resourceConfig = new ResourceConfig();
				resourceConfig.h5TurboOpen = JsonUtil.optBoolean("h5TurboOpen", obj);
				resourceConfig.webViewPrepare = JsonUtil.optBoolean("webViewPrepare", obj);
				resourceConfig.packPrepare = JsonUtil.optBoolean("packPrepare", obj);
				resourceConfig.useSyncLoad = JsonUtil.optBoolean("useSyncLoad", obj);
				resourceConfig.syncLoadMemLimit = JsonUtil.optInt("syncLoadMemLimit", obj);
				resourceConfig.syncLoadSysLimit = JsonUtil.optInt("syncLoadSysLimit", obj);
				resourceConfig.usePreLoad = JsonUtil.optBoolean("usePreLoad", obj);
				resourceConfig.useTemplate = JsonUtil.optBoolean("useTemplate", obj);
				resourceConfig.useTemplateInPush = JsonUtil.optBoolean("useTemplateInPush", obj);
				resourceConfig.templateMemLimit = JsonUtil.optInt("templateMemLimit", obj);
				resourceConfig.templateCacheSize = JsonUtil.optInt("templateCacheSize", obj);
				resourceConfig.templateSysLimit = JsonUtil.optInt("templateSysLimit", obj);
				resourceConfig.allLog = JsonUtil.optBoolean("allLog", obj);
				resourceConfig.timingDelay = JsonUtil.optLong("timingDelay", obj);
				resourceConfig.initDelay = JsonUtil.optLong("initDelay", obj);
				resourceConfig.errorLimitCountForFusing = JsonUtil.optInt("errorLimitCountForFusing", obj);
				resourceConfig.errorLimitCountForForeverFusing = JsonUtil.optInt("errorLimitCountForForeverFusing", obj);
				resourceConfig.timeLimitCountForForeverFusingRepeat = JsonUtil.optLong("timeLimitCountForForeverFusingRepeat", obj);
				JSONArray templateDataArray = JsonUtil.optJSONArray("templateData", obj);
				// The templateData array is ignored unless useTemplate is true.
				if (resourceConfig.useTemplate && templateDataArray != null) {
					for (int i = 0; i < templateDataArray.length(); i++) {
						// A non-object element makes this cast throw, which the outer catch turns
						// into a null result for the whole config.
						JSONObject itemObj = (JSONObject) templateDataArray.get(i);
						TemplateData bean = new TemplateData();
						bean.key = JsonUtil.optString("key", itemObj);
						bean.url = JsonUtil.optString("url", itemObj);
						bean.createInStart = JsonUtil.optBooleanWithDefault("start", itemObj, Boolean.FALSE);
						bean.reg = decodeBase64(JsonUtil.optString("reg", itemObj));
						// Only entries that pass isValid are kept and logged; the others are
						// dropped silently.
						if (bean.isValid()) {
							resourceConfig.templateDatas.add(bean);
							if (RenreNiaConfig.getInstance().shouldEnable()) {
								H5TurboLog.logDebug("RemoteConfigParser", "TemplateTask--> templateurl = " + bean.url + "  templateReg = " + bean.reg + "  creatInStart = " + bean.createInStart + " key = " + bean.key);
							}
						}
					}
				}
				JSONArray preLoadList = JsonUtil.optJSONArray("preLoadData", obj);
				if (preLoadList != null) {
					for (int i = 0; i < preLoadList.length(); i++) {
						JSONObject itemObj = (JSONObject) preLoadList.get(i);
						if (itemObj != null) {
							PreloadBean bean2 = new PreloadBean();
							bean2.indexUrl = JsonUtil.optString("preLoadIndexUrl", itemObj);
							// An indexInfo key takes precedence: its sha256 values are collected,
							// and the single preLoadIndexSha256 value is read only when indexInfo
							// is absent.
							if (itemObj.has("indexInfo")) {
								JSONArray indexInfoArray = JsonUtil.optJSONArray("indexInfo", itemObj);
								if (indexInfoArray != null) {
									for (int j = 0; j < indexInfoArray.length(); j++) {
										// getJSONObject and getString throw when an element or its
										// sha256 is missing, which fails the whole parse; empty
										// hashes are skipped.
										String sha256 = indexInfoArray.getJSONObject(j).getString("sha256");
										if (!TextUtils.isEmpty(sha256)) {
											bean2.indexSha256List.add(sha256);
										}
									}
								}
							} else {
								String sha2562 = JsonUtil.optString("preLoadIndexSha256", itemObj);
								if (!TextUtils.isEmpty(sha2562)) {
									bean2.indexSha256List.add(sha2562);
								}
							}
							bean2.setIndexRetryCount(JsonUtil.optInt("indexRetryCount", itemObj));
							bean2.indexUrlReg = decodeBase64(JsonUtil.optString("indexUrlReg", itemObj));
							// Compares against the templates kept above and stops at the first
							// equal reg; when useTemplate is false no template was added here, so
							// nothing matches.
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
							bean2.indexUrlRegType = JsonUtil.optInt("indexUrlRegType", itemObj);
							bean2.indexTaskType = JsonUtil.optInt("indexTaskType", itemObj);
							bean2.indexDataMode = JsonUtil.optInt("indexDataMode", itemObj);
							// Privacy info defaults to true here and in each sync task and
							// parameter, and each parameter's necessary flag also defaults to
							// true.
							bean2.needPrivacyInfo = JsonUtil.optBooleanWithDefault("needPrivacyInfo", itemObj, Boolean.TRUE);
							if (RenreNiaConfig.getInstance().shouldEnable()) {
								H5TurboLog.logDebug("RemoteConfigParser", "IndexTask--> TaskType = " + bean2.getTaskType() + "  DataMode = " + bean2.getDataMode() + "  RegType = " + bean2.getRegType() + "  Reg = " + bean2.indexUrlReg + "  PrivacyInfo = " + bean2.needPrivacyInfo);
							}
							// Sync tasks are attached without a validity check; only the whole
							// preload bean is filtered at the end.
							JSONArray syncTaskList = JsonUtil.optJSONArray("syncTasks", itemObj);
							if (syncTaskList != null) {
								for (int j = 0; j < syncTaskList.length(); j++) {
									JSONObject itemObj2 = (JSONObject) syncTaskList.get(j);
									PreloadBean.SyncTask syncTask = new PreloadBean.SyncTask();
									syncTask.url = JsonUtil.optString("url", itemObj2);
									syncTask.type = JsonUtil.optInt("type", itemObj2);
									syncTask.needPrivacyInfo = JsonUtil.optBooleanWithDefault("needPrivacyInfo", itemObj2, Boolean.TRUE);
									JSONArray pramsList = JsonUtil.optJSONArray("prams", itemObj2);
									if (RenreNiaConfig.getInstance().shouldEnable()) {
										H5TurboLog.logDebug("RemoteConfigParser", "syncTasks--> mUrl = " + syncTask.url + "  Type = " + syncTask.getType() + "  PrivacyInfo = " + syncTask.needPrivacyInfo);
									}
									if (pramsList != null) {
										for (int k = 0; k < pramsList.length(); k++) {
											JSONObject itemObj3 = (JSONObject) pramsList.get(k);
											PreloadBean.SyncTask.SyncParam pram = new PreloadBean.SyncTask.SyncParam();
											pram.key = JsonUtil.optString("key", itemObj3);
											pram.value = JsonUtil.optString("value", itemObj3);
											pram.type = JsonUtil.optInt("type", itemObj3);
											pram.necessary = JsonUtil.optBooleanWithDefault("necessary", itemObj3, Boolean.TRUE);
											syncTask.params.add(pram);
											if (RenreNiaConfig.getInstance().shouldEnable()) {
												H5TurboLog.logDebug("RemoteConfigParser", "pram--> mKey = " + pram.key + "  mValue = " + pram.value + "  mType = " + pram.getType() + "  mNecessary = " + pram.necessary);
											}
										}
									}
									bean2.syncTasks.add(syncTask);
								}
							}
							// A preload entry that fails isValid is discarded together with its
							// sync tasks.
							if (bean2.isValid()) {
								resourceConfig.preloadBeans.add(bean2);
							}
						}
					}
				}
				return resourceConfig;
			}
		} catch (Exception e) {
			// Falls through to return null, so a partly filled config is never returned.
			H5TurboLog.logException("RemoteConfigParser", e);
		}
		return null;
	}
}
