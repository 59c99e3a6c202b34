// Stands in for the crash collector's foreground extractor: the "Foreground:" line of a crash log,
// 1 when the app was in the foreground, 2 when not.
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class CrashFBGroundExtractor extends Extractor {
    @Override
    public Pattern getPattern() {
        return Pattern.compile("^Foreground: (\\w+)");
    }

    @Override
    protected Object convert(String text) {
        return "Yes".equalsIgnoreCase(text) ? 1 : 2;
    }

    @Override
    public String getName() {
        return "CrashFBGroundExtractor";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
