package stats;

import android.content.Context;

import app.report.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Report entry of the tips pages: each event goes out through the app's Reporter as a delayed
 * trace event with its priority.
 */
public class StatisticsReporter {
    public static volatile StatisticsReporter instance;

    /**
     * Double-checked with the volatile field, so only one instance is made.
     */
    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    public void report(Context context, String eventId, int priority, Map params) {
        HashMap<String, String> values = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                // Keys and values become strings; a null value is sent as an empty string.
                values.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
        }
        // Sent even when params is null, then with no values.
        Reporter.getInstance().reportTraceDelay(eventId, priority, values);
    }
}
