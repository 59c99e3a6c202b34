package app;

import java.util.HashMap;

/**
 * Request headers (cookies and the like) that the app gives for the engine's own loads.
 */
public class CookieAgent {
    public final HashMap headerMap = new HashMap();
}
