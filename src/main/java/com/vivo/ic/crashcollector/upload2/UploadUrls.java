/*
 * Builds the server URLs once, when the class is first loaded, choosing hosts from the oversea
 * flag and country code at that moment. The upload base host can come from remote config when
 * oversea, and the collect URL is derived from it.
 */
package com.vivo.ic.crashcollector.upload2;

import android.util.Base64;

import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.utils.RemoteConfigManager2;

public class UploadUrls {
	/**
	 * Oversea, the host is read from remote config, with the country-based default used as the
	 * fallback; otherwise a fixed domestic host is used.
	 */
	public final static String upgradeBaseUrl = "https://"
			+ (CollectorRuntime.getInstance().isOversea() ? RemoteConfigManager2.getInstance().getString(
					"CrashSDK_send_domain_key",
					overseaUpgradeHost(), "com.vivo.ic.crashcollector")
					: (new String(Base64.decode("c3RhcHB1cGdyYWRlLnZpdm8uY29tLmNu", Base64.DEFAULT))));

	/**
	 * The config URL takes an oversea host by country code, with no remote config lookup, and
	 * appends the "/v1/get.do" path.
	 */
	public final static String browserGetUrl = "https://"
			+ (CollectorRuntime.getInstance().isOversea() ? overseaBrowserHost()
					: (new String(Base64.decode("YnJvd3NlcnBsYXQudml2by5jb20uY24=", Base64.DEFAULT))))
			+ "/v1/get.do";

	/**
	 * Static fields initialize in declaration order, so upgradeBaseUrl has to stay declared above
	 * this line or it would still be null here.
	 */
	public final static String collectCrashUrl = upgradeBaseUrl + "/collectCrash";

	//海外默认上报域名，按国家码区分
	private static String overseaUpgradeHost() {
		// This host covers every country code other than IN and RU.
		String host = new String(Base64.decode("YXNpYS1zdC1leGFwcHVwZ3JhZGUudml2b2dsb2JhbC5jb20=", Base64.DEFAULT));
		String countryCode = CollectorRuntime.getInstance().getCountryCode();
		if ("IN".equals(countryCode)) {
			host = new String(Base64.decode("c3QtZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", Base64.DEFAULT));
		} else if ("RU".equals(countryCode)) {
			host = new String(Base64.decode("cnUtc3QtZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", Base64.DEFAULT));
		}
		return host;
	}

	//海外配置域名，按国家码区分
	private static String overseaBrowserHost() {
		// This host covers every country code other than IN and RU.
		String host = new String(Base64.decode("YXNpYS1icm93c2VycGxhdC52aXZvZ2xvYmFsLmNvbQ==", Base64.DEFAULT));
		String countryCode = CollectorRuntime.getInstance().getCountryCode();
		if ("IN".equals(countryCode)) {
			host = new String(Base64.decode("YnJvd3NlcnBsYXQudml2b2dsb2JhbC5jb20=", Base64.DEFAULT));
		} else if ("RU".equals(countryCode)) {
			host = new String(Base64.decode("cnUtYnJvd3NlcnBsYXQudml2b2dsb2JhbC5jb20=", Base64.DEFAULT));
		}
		return host;
	}
}
