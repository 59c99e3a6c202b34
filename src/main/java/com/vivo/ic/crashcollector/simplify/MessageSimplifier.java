/*
 * Rewrites crash and ANR text by applying the configured rules one after another, so each rule
 * works on the previous rule's output. Rules with a positive count are handed to CountSimplifier,
 * rules with a negative match type are applied inline with replaceAll, and all others go to
 * RegexSimplifier. A failing inline rule is reported in the background through
 * reportSimplifyError, which posts an origin 40 event via CrashReportClient, and the text is left
 * as the previous rule produced it.
 */
package com.vivo.ic.crashcollector.simplify;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.upload3.TaskExecutor;
import com.vivo.ic.crashcollector.upload2.CrashReportClient;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 根据规则，将崩溃和ANR中不重要的thread id等影响的信息等剔除或者处理
 */
public class MessageSimplifier {

	/**
	 * Returns the input unchanged when it is null or empty or when no rules are configured.
	 */
	public static String simplify(String source) {
		if (TextUtils.isEmpty(source)) {
			return source;
		}
		String result = source;
		List<CrashRule> rules = CrashConfigManager.getInstance().getStackCalRules();
		if (rules == null || rules.isEmpty()) {
			return result;
		}
		//trim的结果未被使用
		result.trim();
		//排序规则，保证正确的顺序
		Collections.sort(rules);
		for (int i = 0; i < rules.size(); i++) {
			CrashRule rule = rules.get(i);
			if (rule == null) {
				continue;
			}
			// The checks are exclusive and evaluated in this order, so a rule with a positive
			// count goes to CountSimplifier whatever its match type.
			if (rule.getCount() > 0) {
				result = new CountSimplifier().simplify(rule, result);
			} else if (rule.getMatchType() < 0) {
				//normal
				LogUtil.debug("NormalSimplify", "normal simplify");
				if (TextUtils.isEmpty(rule.getRegex()) || TextUtils.isEmpty(result)) {
					continue;
				}
				try {
					//当前长度达到给定的最小长度
					if (UploadUtils.countLines(result) >= rule.getMinLength()) {
						result = result.replaceAll(rule.getRegex(), rule.getReplacement());
					}
				} catch (Exception e) {
					reportSimplifyError(rule, "normal match error", e);
					LogUtil.debug("NormalSimplify", "normal match error", e);
					// An invalid regex or replacement lands here, and result keeps the value it
					// had before this rule.
					continue;
				}
			} else {
				result = new RegexSimplifier().simplify(rule, result);
			}
		}
		return result;
	}

	/**
	 * Returns at once; the report is built and sent later on the TaskExecutor thread, with id and
	 * reg added only when a rule is given and an empty detail when there is no exception.
	 */
	public static void reportSimplifyError(CrashRule rule, String msg, Exception e) {
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				CrashReportClient client = new CrashReportClient();
				HashMap<String, String> params = new HashMap<String, String>();
				if (rule != null) {
					params.put("id", String.valueOf(rule.getId()));
					params.put("reg", rule.getRegex());
				}
				params.put("msg", msg);
				params.put("detail", e == null ? "" : e.getMessage());
				client.sendOriginReport(40, null, params);
			}
		});
	}
}
