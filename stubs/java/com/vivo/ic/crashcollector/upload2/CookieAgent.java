// Stands in for the agent a crash report may be sent with; it carries nothing of its own.
package com.vivo.ic.crashcollector.upload2;

public class CookieAgent {
}
