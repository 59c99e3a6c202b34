// Stands in for the crash collector's device extractor: the "Build:" line of a crash log.
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class CrashDeviceExtractor extends Extractor {
    @Override
    public Pattern getPattern() {
        return Pattern.compile("^Build: (.*)$");
    }

    @Override
    public String getName() {
        return "CrashDeviceExtractor";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
