/*
 * Parses an update response into an UpdateInfo built from the status, hash and download URL fields
 * of its data object, but only when code is 0. Otherwise it returns null, and any exception also
 * reports event "2" and is logged.
 */
package app.parser3;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.JsonUtil;

import model.UpdateInfo;

import org.json.JSONObject;

public abstract class UpdateParser {
	public static UpdateInfo parseUpdate(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (JsonUtil.optIntWithDefault("code", jsonObj, -1) == 0) {
				JSONObject obj = JsonUtil.optJSONObject("data", jsonObj);
				return new UpdateInfo(JsonUtil.optInt("updateStatus", obj), JsonUtil.optString("diffSha256", obj), JsonUtil.optString("diffDownloadUrl", obj), JsonUtil.optString("oldPackSha256", obj), JsonUtil.optString("newPackSha256", obj), JsonUtil.optString("fullDownloadUrl", obj));
			}
		} catch (Exception e) {
			EventReporter.report("2");
			H5TurboLog.logException("UpdateParser", e);
		}
		return null;
	}
}
