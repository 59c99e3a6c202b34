package base;

/**
 * Agent that a ShareLocationView is built around; it carries nothing of its own.
 */
public class CookieAgent {
}
