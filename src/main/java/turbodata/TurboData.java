package turbodata;

/**
 * Data a page hands to the engine under a key, valid for vaildDelay milliseconds from when it was
 * given (a delay of 0 or less never expires).
 */
public class TurboData {
    public final String key;
    public final String content;
    public final String tag;
    public final long vaildDelay;
    public final long createTime;

    public TurboData(String key, String content, String tag, long vaildDelay) {
        this.key = key;
        this.content = content;
        this.tag = tag;
        this.vaildDelay = vaildDelay;
        this.createTime = System.currentTimeMillis();
    }

    public boolean isVaild() {
        // A null or empty key or content makes the data invalid, whatever its delay.
        if (key == null || key.length() == 0 || content == null || content.length() == 0) {
            return false;
        }
        // The bound is strict: with vaildDelay 5000 the data is valid from createTime to
        // createTime + 4999 ms. createTime is set in the constructor.
        return vaildDelay <= 0 || System.currentTimeMillis() - createTime < vaildDelay;
    }
}
