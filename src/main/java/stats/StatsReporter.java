package stats;

import app.report.Reporter;

/**
 * Location result reports of the base library, sent through the app's Reporter.
 */
public class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Each method forwards to one Reporter event. They differ in the event and in whether a time
     * is sent.
     */
    public void reportResultOfType(String result, String type) {
        Reporter.getInstance().reportEvent3104(result, type);
    }

    public void reportResultByType(String result, String type) {
        Reporter.getInstance().reportEventResultType(result, type);
    }

    public void reportResultWithTime(String result, String type, String time) {
        Reporter.getInstance().reportEventTimeResultType(result, type, time);
    }
}
