package base;

/**
 * Base of option bags that are built around a CookieAgent.
 */
public class ShareLocationView {
    public final CookieAgent agent;

    /**
     * The agent is kept as given and is not checked for null.
     */
    public ShareLocationView(CookieAgent agent) {
        this.agent = agent;
    }
}
