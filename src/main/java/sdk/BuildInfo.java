package sdk;

/**
 * Version of the page acceleration engine, sent with its requests.
 */
public abstract class BuildInfo {
    public static final int SDK_VERSION = 1;
}
