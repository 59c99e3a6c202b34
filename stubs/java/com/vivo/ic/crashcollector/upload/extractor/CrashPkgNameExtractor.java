// Stands in for the crash collector's package name extractor: the package of the "Package:" line
// of a crash log.
package com.vivo.ic.crashcollector.upload.extractor;

import com.vivo.ic.crashcollector.romversion.Extractor;

import java.util.regex.Pattern;

public class CrashPkgNameExtractor extends Extractor {
    @Override
    public Pattern getPattern() {
        return Pattern.compile("^Package: (\\S+)");
    }

    @Override
    public String getName() {
        return "CrashPkgNameExtractor";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
