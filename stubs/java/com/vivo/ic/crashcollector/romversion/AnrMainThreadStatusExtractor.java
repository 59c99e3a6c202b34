// Stands in for the crash collector's main thread state extractor: the state word at the end of
// the "main" thread's header line of an ANR trace (for example Blocked).
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class AnrMainThreadStatusExtractor extends Extractor {
    @Override
    public Pattern getPattern() {
        return Pattern.compile("^\"main\" .* (\\w+)$");
    }

    @Override
    public String getName() {
        return "AnrMainThreadStatusExtractor";
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
