package app.parser3;

import calrevia.EventReporter;
import calrevia.H5TurboLog;
import calrevia.ServerHosts;

import model.UpdateInfo;

import org.json.JSONObject;

public abstract class UpdateParser {
	/**
	 * Returns null when code is not 0 or parsing fails; a null or malformed json throws inside the
	 * try and is caught.
	 */
	public static UpdateInfo parseUpdate(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (ServerHosts.readIntOrDefault("code", jsonObj, -1) == 0) {
				JSONObject obj = ServerHosts.readObject("data", jsonObj);
				return new UpdateInfo(ServerHosts.readInt("updateStatus", obj), ServerHosts.readString("diffSha256", obj), ServerHosts.readString("diffDownloadUrl", obj), ServerHosts.readString("oldPackSha256", obj), ServerHosts.readString("newPackSha256", obj), ServerHosts.readString("fullDownloadUrl", obj));
			}
		} catch (Exception e) {
			// Every parse failure reports event "2" before logging.
			EventReporter.report("2");
			H5TurboLog.logException("UpdateParser", e);
		}
		return null;
	}
}
