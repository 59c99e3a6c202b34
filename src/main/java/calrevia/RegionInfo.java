/*
 * Answers region questions for the device from system properties and the system locale, caching
 * each answer on one lazily created instance. isOverseas decides whether the region getters return
 * a fixed "CN" or read a platform property.
 */
package calrevia;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import app.RenreNiaConfig;

public class RegionInfo {
  public String custRegion;
  public String productRegion;
  public static final LazyValue<RegionInfo> factory = new LazyValue<RegionInfo>() {
    @Override
    public RegionInfo create() {
      return new RegionInfo();
    }
  };
  /**
   * -1 means the property has not been read yet; afterwards the field holds 0 or 1.
   */
  public int overseasFlag = -1;

  public static RegionInfo getInstance() {
    return factory.get();
  }

  public String getProductRegion() {
    if (this.productRegion == null) {
      if (this.isOverseas()) {
        this.productRegion = "CN";
      } else {
        this.productRegion = ReflectionUtil
            .getSystemProperty("ro.product.country.region", "N");
        // getSystemProperty returns null on failure, which isEmpty also catches, so the second
        // property is tried; if that also yields null, the field stays null and is computed again
        // on the next call.
        if (TextUtils.isEmpty(this.productRegion)) {
          this.productRegion = ReflectionUtil
              .getSystemProperty("ro.product.customize.bbk", "N");
        }
      }
    }

    return this.productRegion;
  }

  public String getLocale() {
    Configuration config = Resources.getSystem().getConfiguration();
    // Falls back to "zh_CN" when the configuration or its locale is null.
    return config == null ? "zh_CN" : (config.locale == null ? "zh_CN" : config.locale.toString());
  }

  public String getCustRegion() {
    if (this.custRegion == null) {
      if (this.isOverseas()) {
        this.custRegion = "CN";
      } else {
        this.custRegion = ReflectionUtil
            .getSystemProperty("persist.sys.vivo.product.cust", "N");
      }
    }

    return this.custRegion;
  }

  public boolean isOverseas() {
    if (RenreNiaConfig.getInstance().reportEnabled) {
      return true;
    }
    if (this.overseasFlag == -1) {
      this.overseasFlag =
          "yes".equals(VivoDeviceName.getSystemPropertyOrDefault("ro.vivo.product.overseas", "no"))
              ? 0 : 1;
    }
    return this.overseasFlag == 1;
  }

}
