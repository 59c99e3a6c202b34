/*
 * Exchanges data with the crash collection server through HTTPS form posts. fetchReportConfig
 * posts app and device fields to the config URL and copies the first entry of the reply's "data"
 * array into the config model, using a built-in default for each key that is absent or not an
 * integer. sendCrashData and sendOriginReport both start from buildCommonParams, add
 * event-specific fields, optionally encrypt the map, and post it to the collect URL through
 * postRequest. Only sendCrashData reads the reply: parseFeatureSwitch turns it into the boolean
 * handed to the callback. Both senders stop early when there is no collector info or when running
 * oversea without the oversea reporting switch.
 */
package com.vivo.ic.crashcollector.upload2;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.model.FeatureSwitch;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.strategy.CrashStrategy;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Identifer;
import com.vivo.ic.crashcollector.utils.JsonUtils;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.security.VivoSecurityCipher;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportClient extends PreloadManager{
	private static final String HTTP_REQUEST_TAG = "HttpRequest";

    /**
	 * 根据remote config拉取符合条件的上报配置
	 */
	public ConfigInfo fetchReportConfig() {
        LogUtil.debug(HTTP_REQUEST_TAG, "getConfigFromNginx");
		// The model is filled in place and returned; when the request fails, the reply is empty,
		// "data" is missing or empty, or parsing throws, it is returned exactly as obtained here.
		ConfigInfo configInfo = CrashConfigManager.getInstance().getConfigModel();
		try {
			CollectorInfo collectorInfo = TaskFactory.getInstance().getCollectorInfo();
			String packageName = collectorInfo == null ? "" : collectorInfo.pkgName;
			String versionCode = collectorInfo == null ? "" : String.valueOf(collectorInfo.versionCode);
			String androidVersion = collectorInfo == null ? "" : String.valueOf(collectorInfo.av);
			String model = collectorInfo == null ? "" : collectorInfo.model;
			// Missing collector info yields empty strings; postRequest drops empty values, so
			// those keys are simply left out of the query.
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", "CRASH0001");
			params.put("strAppPackage", packageName);
			params.put("pkgVerCode", versionCode);
			params.put("model", model);
			params.put("av", androidVersion);
			// postRequest returns null when network access is denied, the status is not 200 or the
			// request throws, and in each case the config is left untouched.
			String info = postRequest(com.vivo.ic.crashcollector.upload2.UploadUrls.browserGetUrl, params);
			if (!TextUtils.isEmpty(info)) {
				JSONObject rawJsonObject = new JSONObject(info);
				// getJSONArray throws when "data" is absent or not an array, which the outer catch
				// absorbs; only the first element of the array is read.
				JSONArray packageValues = rawJsonObject.getJSONArray("data");
				if(null != packageValues && packageValues.length()>0) {
					JSONObject sayhello_caton = new JSONObject(packageValues.get(0).toString());
					// Each setting falls back on its own, so a reply without "maxUploadCount"
					// still sets 3 while the other keys take the server values.
					int foregroundStartReportTimes = optIntParam(sayhello_caton, "foreground_start_report_times", 50);
					int backStartTimes = optIntParam(sayhello_caton, "back_start_report_times", 50);
					int requestBaseRandomTime = optIntParam(sayhello_caton, "request_base_random_time", 15);
					int hot_start_interval = optIntParam(sayhello_caton, "hot_start_interval", 30);
					int hot_start_enable = optIntParam(sayhello_caton, "hot_start_enable", 1);
					int anr_catch_enable =optIntParam( sayhello_caton,"anr_catch_enable", 0);
					int hprof_enable = optIntParam(sayhello_caton,"hprof_enable",0);
					int needUpload = optIntParam(sayhello_caton,"needUpload",0);
					int maxUploadCount = optIntParam(sayhello_caton,"maxUploadCount",3);
					int maxUploadSize = optIntParam(sayhello_caton,"maxUploadSize",1024);
					int maxUploadTime = optIntParam(sayhello_caton,"maxUploadTime",30);
					int maxUploadFailedCount = optIntParam(sayhello_caton,"maxUploadFailedCount",10);
					int crashLogUploadLimitAn = optIntParam(sayhello_caton,"crash_log_upload_limit_an",-1);
					int backStartMergeLimit = optIntParam(sayhello_caton,"backStartMergeLimit",10);
					int backStartReportInterval = optIntParam(sayhello_caton,"backStartReportInterval",24);
					int defaultValueReport = optIntParam(sayhello_caton,"defaultValueReport",1);
					int dmpTagSize = optIntParam(sayhello_caton,"dmpTagSize",10);
					configInfo.setMaxForegroundTimes(foregroundStartReportTimes);
					configInfo.setMaxBackTimes(backStartTimes);
					configInfo.setRequestBaseTime(requestBaseRandomTime);
                    configInfo.setHotStartInterval(hot_start_interval);
                    configInfo.setHotStartEnable(hot_start_enable);
					configInfo.setAnrCatchEnable(anr_catch_enable);
					configInfo.setHprofEnable(hprof_enable);
					// optString gives an empty string when the key is absent; the raw text is
					// stored and the parsed SDK list is added before the default SDK info is
					// loaded.
					String commonRule = sayhello_caton.optString("commonRule");
					configInfo.setSdkInfoString(commonRule);
					configInfo.addSdkInfos(CrashUtils.parseSdkList(commonRule));
					configInfo.loadDefaultSdkInfo();
					configInfo.setNeedUpload(needUpload);
					configInfo.setMaxUploadCount(maxUploadCount);
					configInfo.setMaxUploadSize(maxUploadSize);
					configInfo.setMaxUploadTime(maxUploadTime);
					configInfo.setMaxUploadFailedCount(maxUploadFailedCount);
					configInfo.setCrashLogUploadLimitAn(crashLogUploadLimitAn);
					// The raw rules text is kept next to the list parsed from it.
					String rules = sayhello_caton.optString("rules");
					configInfo.setStackAggCalRulesString(rules);
					configInfo.setStackAggCalRules(CrashUtils.parseRules(rules));
					configInfo.setBackStartMergeLimit(backStartMergeLimit);
					configInfo.setBackStartReportInterval(backStartReportInterval);
					configInfo.setDefaultValueReport(defaultValueReport);
					configInfo.setUploadInterval(dmpTagSize);
                    return configInfo;
				}
			}
		} catch (Exception e) {
            // Catches JSON errors as well as failures inside the setters or parsers; the model may
            // then be partly updated.
            LogUtil.error(HTTP_REQUEST_TAG, "getBackStartReportTimes:  " + e.getMessage());
		}
		return configInfo;
	}

	/**
	 * Posts an origin 100 record for a crash or a start and reports the outcome through
	 * activityUtils; the second argument is false on any request or parse failure.
	 */
	public void sendCrashData(CollectorInfo collectorInfo,ActivityUtils activityUtils) {
        if (collectorInfo == null) {
            return;
        }
		// Nothing is sent here, yet the callback still receives true.
		if (CollectorRuntime.getInstance().isOversea() && !CrashCollector.getInstance().getEnableReportOversea()) {
			LogUtil.warn(HTTP_REQUEST_TAG, "oversea, not allow to record crash and send start/crash point11");
			activityUtils.onResult(collectorInfo, true);
			return;
		}
		// requestParams starts as the same map as params, so every field added below is also in
		// what gets posted unless encryption replaces the map.
		ShareLocationView params = buildCommonParams(collectorInfo);
		Map<String, String> requestParams = params;
		params.putParam("origin", String.valueOf(100));       //origin 100
		params.putParam("rpkPkgName", collectorInfo.rpkPkgName);
		params.putParamOrDefault("isCrash", String.valueOf(collectorInfo.isCrash), String.valueOf(0));
		params.putParam("error_log", collectorInfo.error_log);
		params.putParam("commitId", collectorInfo.commitId);
		params.putParam("extraParams", collectorInfo.extraParams);
		params.putParam("exceptionId", collectorInfo.exceptionId);
		params.putParam("stackId", collectorInfo.stackId);
		params.putParam("anrThreadStatus", collectorInfo.anrThreadStatus);
		params.putParam("tagId", collectorInfo.tagId);

		// A value of 1 marks a crash record, which carries crash details; any other value is
		// treated as a start record and carries the start count.
		if (1 == collectorInfo.isCrash) {
			if (CollectorRuntime.getInstance().isOversea()) {
				Identifer identifer = CrashCollector.getInstance().getIdentifier();
				String imei = identifer == null ? "" : identifer.getImei();
				params.putParam("small_code", imei);
			}
			params.putParamOrDefault("isReCrash", String.valueOf(collectorInfo.isReCrash), String.valueOf(0));   //是否是连续crash

			params.putParamOrDefault("crashType", String.valueOf(collectorInfo.crashType), String.valueOf(2));
			params.putParamOrDefault("crashInfo", collectorInfo.crashInfo, "ANR");
			params.putParam("componentName", collectorInfo.componentName);
			params.putParamOrDefault("componentType", collectorInfo.componentType, "0");
			params.putParam("currentScene", collectorInfo.currentScene);
		} else {
			params.putParamOrDefault("startTimes", String.valueOf(collectorInfo.startTimes), "1");
		}
		LogUtil.debug(HTTP_REQUEST_TAG, "origin100 request launchType:" + collectorInfo.launchType + " launchTime:" + collectorInfo.launchTime
				+ " crashInfo:" + collectorInfo.crashInfo + " crashType:" + collectorInfo.crashType
				+ " crashTime:" + collectorInfo.crashTime + " rpkName:" + collectorInfo.rpkPkgName
				+ " componentName:" + collectorInfo.componentName + " componentType:" + collectorInfo.componentType
				+ " stackId:" + collectorInfo.stackId + " exceptionId:" + collectorInfo.exceptionId);

		// If encryption throws, requestParams still refers to the plain map, so the request goes
		// out unencrypted; a null result from the cipher makes postRequest return null and the
		// callback get false.
		if (CrashCollector.getInstance().isEncrypt()) {
			try {
				VivoSecurityCipher cipher = new VivoSecurityCipher(CrashCollector.getInstance().getContext());
				requestParams = cipher.aesEncryptPostParams(requestParams);
			} catch (Exception e) {
				LogUtil.debug("SecurityCipherUtil", "got JVQException ", e);
			}
		}

		String info = postRequest(com.vivo.ic.crashcollector.upload2.UploadUrls.collectCrashUrl, requestParams);
		if (info == null) {
			activityUtils.onResult(collectorInfo, false);
			return;
		}
		// Both a null reply and a reply that cannot be parsed end with false; otherwise the
		// server's enabled flag decides.
		FeatureSwitch featureSwitch = info != null ? parseFeatureSwitch(info) : null;
		if (null == featureSwitch) {
			activityUtils.onResult(collectorInfo, false);
			return;
		}
		LogUtil.debug(HTTP_REQUEST_TAG, "upload data success");
		activityUtils.onResult(collectorInfo, featureSwitch.enabled);
	}

	/**
	 * A body of exactly "1" means enabled; any other body must be JSON whose retcode string parses
	 * to 0, so {"retcode":"0"} gives true and {"retcode":"5"}, a missing retcode or a non-numeric
	 * one give false. Invalid JSON returns null.
	 */
	private FeatureSwitch parseFeatureSwitch(String info) {
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		try {
			FeatureSwitch featureSwitch = new FeatureSwitch();
			if (info.equals("1")) {
				featureSwitch.enabled = true;
			} else {
				JSONObject jsonObject = new JSONObject(info);
				String retCode = JsonUtils.getString("retcode", jsonObject);
				boolean success = true;
				if (!TextUtils.isEmpty(retCode)) {
					try {
						if (Integer.parseInt(retCode) != 0) {
							success = false;
						}
					} catch (Exception e) {
						success = false;
					}
				} else {
					success = false;
				}
				featureSwitch.enabled = success;
				JsonUtils.getString("message", jsonObject);
			}
			return featureSwitch;
		} catch (Exception e) {
			LogUtil.warn("SendDataParser", "failed to parse server data" + e.getMessage());
			return null;
		}
	}

	/**
	 * Fire-and-forget post of an event with the given origin; the reply is ignored and the extra
	 * map must be non-null because isEmpty is called on it.
	 */
	public void sendOriginReport(int origin, CookieAgent agent, Map<String, String> shareLocationView) {
		CollectorInfo collectorInfo = TaskFactory.getInstance().getCollectorInfo();
		if (collectorInfo == null) {
			return;
		}
		if (CollectorRuntime.getInstance().isOversea() && !CrashCollector.getInstance().getEnableReportOversea()) {
			LogUtil.warn(HTTP_REQUEST_TAG, "oversea, not allow to record crash and send start/crash point22");
			return;
		}
		Map<String, String> params = buildCommonParams(collectorInfo);
		// Caller entries overwrite common fields with the same key, and origin, rpkPkgName and
		// tagId set below overwrite any caller entries.
		if (!shareLocationView.isEmpty()) {
			params.putAll(shareLocationView);
		}
		params.put("origin", String.valueOf(origin));   //origin 事件类型
		params.put("rpkPkgName", CrashUtils.getRpkPkgName2());
		params.put("tagId", CrashUtils.getTopStack());
		LogUtil.debug(HTTP_REQUEST_TAG, "origin " + origin + " request launchType:" + collectorInfo.launchType);

		// As in sendCrashData, a cipher exception leaves params as the plain map, which is then
		// posted.
		if (CrashCollector.getInstance().isEncrypt()) {
			try {
				VivoSecurityCipher cipher = new VivoSecurityCipher(CrashCollector.getInstance().getContext());
				params = cipher.aesEncryptPostParams(params);
			} catch (Exception e) {
				LogUtil.debug("SecurityCipherUtil", "got JVQException ", e);
			}
		}

		postRequest(com.vivo.ic.crashcollector.upload2.UploadUrls.collectCrashUrl, params);
	}


	/**
	 * Builds the fields shared by every report; crash records add the APK hash and crash time,
	 * while other records add the start way instead.
	 */
	private ShareLocationView buildCommonParams(CollectorInfo collectorInfo) {
		ShareLocationView params = new ShareLocationView();
		params.putParamOrDefault("countrycode", CollectorRuntime.getInstance().getCountryCode(), "CN");
		params.putParamOrDefault("requesthost", com.vivo.ic.crashcollector.upload2.UploadUrls.upgradeBaseUrl.substring(8), new String(Base64.decode(
				"c3RhcHB1cGdyYWRlLnZpdm8uY29tLmNu", Base64.DEFAULT)));
		String configPkg = CrashCollector.getInstance().getCrashStrategy() == null ? "" : CrashCollector.getInstance().getCrashStrategy().getCustomPkgName();
		// With a custom package name from the strategy, pkgName carries that custom name and
		// realPkgName the app's actual package; otherwise pkgName is the actual package.
		if (!TextUtils.isEmpty(configPkg)) {
			CrashStrategy crashStrategy = CrashCollector.getInstance().getCrashStrategy();
			params.putParam("pkgName", crashStrategy == null ? "" : crashStrategy.getCustomPkgName());
			params.putParam("realPkgName", collectorInfo.pkgName);
		} else {
			params.putParam("pkgName", collectorInfo.pkgName);
		}
		params.putParamOrDefault("processName", collectorInfo.processName, collectorInfo.pkgName);
		params.putParam("model", collectorInfo.model);
		// The oversea flag is passed so the identifier fields are chosen for the current region.
		CrashUtils.fillIdentifiers(params, CollectorRuntime.getInstance().isOversea());
		params.putParam("rv", collectorInfo.rv);
		params.putParam("av", String.valueOf(collectorInfo.av));
		params.putParam("an", collectorInfo.an);
		params.putParam("sdkVersion", collectorInfo.sdkVersion);
		params.putParam("versionCode", String.valueOf(collectorInfo.versionCode));
		params.putParam("versionName", collectorInfo.versionName);
		params.putParamOrDefault("launchType", String.valueOf(collectorInfo.launchType), String.valueOf(2));
		params.putParam("launchTime", String.valueOf(collectorInfo.launchTime));
		params.putParamOrDefault("deviceType", collectorInfo.deviceType, "phone");
		if (collectorInfo.isCrash == 1) {
			params.putParam("apkMd5", collectorInfo.apkMd5);
			params.putParam("crashTime", String.valueOf(collectorInfo.crashTime));
		} else {
			params.putParamOrDefault("startWay", String.valueOf(collectorInfo.startWay), String.valueOf(1));
		}
		// Arrays.toString yields text such as "[arm64-v8a, armeabi-v7a]".
		params.putParamOrDefault("abi", Arrays.toString(Build.SUPPORTED_ABIS), "[arm64-v8a, armeabi-v7a, armeabi]");

		return params;
	}

	/**
	 * Returns the body of a 200 response, or null when the map is null, the user has denied
	 * network access, the connection cannot be opened, the status is not 200, or anything throws.
	 */
	private String postRequest(String url, Map<String, String> source) {
		if (source == null) {
			LogUtil.debug(HTTP_REQUEST_TAG, "params is null maybe not init SecuritySDK");
			return null;
		}
		IUserConfig userConfig = CrashCollector.getInstance().getIUserConfig();
		if (userConfig != null && !userConfig.isUserAllowAccessNet()) {
			LogUtil.debug(HTTP_REQUEST_TAG, "User not allow access net");
			return null;
		}
		Uri.Builder builder = new Uri.Builder();
		HttpURLConnection connection = null;
		String result = null;
		try {
			// Entries with an empty key or value are skipped, so {"a":"1","b":""} becomes the
			// query "a=1".
			for (Map.Entry<String, String> entry : source.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					builder.appendQueryParameter(key, value);
				}
			}
			String query = builder.build().getEncodedQuery();
			LogUtil.debug(HTTP_REQUEST_TAG, "---------------start request--------------");
			connection = UploadUtils.openPostConnection(url, query);
			if (null != connection) {
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					result = UploadUtils.readResponseBody(connection);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (null != connection) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * JSONObject.getInt throws for a missing key or a value that cannot be read as a number, and
	 * the default is then returned; a numeric string such as "5" is coerced to 5.
	 */
	private int optIntParam(JSONObject jsonObject,String key,int defaultValue){
		int temp = defaultValue;
		try {
			temp = jsonObject.getInt(key);
		} catch (Exception e){
            LogUtil.debug(HTTP_REQUEST_TAG,e.getMessage());
		}
		return temp;
	}
}
