/*
 * Reads typed values from org.json objects and parses numeric strings without throwing. A missing
 * key, a JSON null, a null object or an empty key returns a default, and type mismatches are
 * swallowed. The int and long getters go through optString and then parse the text.
 */
package calrevia;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtil {

  /**
   * Null or empty text, and any text Integer.parseInt rejects, such as "4.5" or an out-of-range
   * value, returns defaultValue.
   */
  public static int parseIntSafe(String value, int defaultValue) {
    if (TextUtils.isEmpty(value)) return defaultValue;
    try {
      return Integer.parseInt(value);
    } catch (Exception err) {
      return defaultValue;
    }
  }

  public static long parseLongSafe(String value, long defaultValue) {
    if (TextUtils.isEmpty(value)) return defaultValue;
    try {
      return Long.parseLong(value);
    } catch (Exception err) {
      return defaultValue;
    }
  }

  public static final Boolean DEFAULT_FALSE = false;

  public static Boolean optBoolean(String key, JSONObject object) {
    return optBooleanWithDefault(key, object, DEFAULT_FALSE);
  }

  public static Boolean optBooleanWithDefault(String key, JSONObject object,
      Boolean defaultValue) {
    // isNull is true both for an absent key and for an explicit JSON null.
    if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) return defaultValue;
    Boolean value = defaultValue;

    try {
      value = object.getBoolean(key);
    } catch (JSONException e) {
    }

    return value;
  }

  public static int optInt(String key, JSONObject object) {
    return optIntWithDefault(key, object, 0);
  }

  public static int optIntWithDefault(String key, JSONObject object, int defaultValue) {
    // getString coerces non-string values to text, so both 42 and "42" parse to 42, while 4.5
    // becomes "4.5" and falls back to defaultValue.
    String value = optString(key, object);
    return parseIntSafe(value, defaultValue);
  }

  public static JSONArray optJSONArray(String key, JSONObject object) {
    // Returns null, not an empty array, when the key is missing or holds a value that is not an
    // array.
    if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) return null;
    JSONArray value = null;

    try {
      value = object.getJSONArray(key);
    } catch (JSONException e) {
    }

    return value;
  }

  public static long optLong(String key, JSONObject object) {
    return optLongWithDefault(key, object, 0);
  }

  public static long optLongWithDefault(String key, JSONObject object, long defaultValue) {
    String value = optString(key, object);
    return parseLongSafe(value, defaultValue);
  }

  public static JSONObject optJSONObject(String key, JSONObject object) {
    if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) return null;
    JSONObject value = null;
    try {
      value = object.getJSONObject(key);
    } catch (JSONException e) {
    }

    return value;
  }

  public static String optString(String key, JSONObject object) {
    if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) return "";
    String value = "";
    try {
      value = object.getString(key);
    } catch (JSONException e) {
    }

    return value;
  }

}
