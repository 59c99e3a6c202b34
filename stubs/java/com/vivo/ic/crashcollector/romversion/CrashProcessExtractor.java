// Stands in for the crash collector's process extractor: the "Process:" line of a crash log.
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class CrashProcessExtractor extends Extractor {
    @Override
    public Pattern getPattern() {
        return Pattern.compile("^Process: (\\S+)");
    }

    @Override
    public String getName() {
        return "CrashProcessExtractor";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
