/*
 * Forwards analytics events to the event listener held by the RenreNiaConfig singleton, and drops
 * any call whose event name is null or empty. Each report overload delegates to the matching
 * logEvent variant, and every variant ends in a single onEvent(name, key, value) call.
 */
package calrevia;

import android.text.TextUtils;

import app.RenreNiaConfig;

public abstract class EventReporter {
  public static void logEvent(String eventName) {
    if (TextUtils.isEmpty(eventName)) {
      return;
    }
    // A bare event sends empty strings for both the parameter key and the value.
    RenreNiaConfig.getInstance().eventListener.onEvent(eventName, "", "");
  }

  public static void logEventWithLabel(String eventName, String eventLabel) {
    if (TextUtils.isEmpty(eventName)) {
      return;
    }
    RenreNiaConfig.getInstance().eventListener.onEvent(eventName, "", eventLabel);
  }

  public static void logEventWithParams(String eventName, String eventParamsKey,
      String eventParamsValue) {
    if (TextUtils.isEmpty(eventName)) {
      return;
    }
    RenreNiaConfig.getInstance().eventListener.onEvent(eventName, eventParamsKey, eventParamsValue);
  }

  public static void report(String eventName) {
    logEvent(eventName);
  }

  public static void report(String eventName, String eventLabel) {
    logEventWithLabel(eventName, eventLabel);
  }

  public static void report(String eventName, String eventParamsKey, String eventParamsValue) {
    logEventWithParams(eventName, eventParamsKey, eventParamsValue);
  }
}
