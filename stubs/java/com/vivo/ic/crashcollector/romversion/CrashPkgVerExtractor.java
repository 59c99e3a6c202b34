// Stands in for the crash collector's package version extractor: version code ("verCode") and
// name ("verName") from the "Package: <name> v<code> (<version name>)" line of a crash log.
package com.vivo.ic.crashcollector.romversion;

import com.vivo.ic.crashcollector.upload.ExtractorLookup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashPkgVerExtractor extends Extractor implements ExtractorLookup {
    private String verCode;
    private String verName;

    @Override
    public Pattern getPattern() {
        return Pattern.compile("^Package: \\S+ v(\\d+) \\((.*)\\)");
    }

    @Override
    public void feed(String line) {
        if (verCode == null) {
            Matcher matcher = getPattern().matcher(line);
            if (matcher.find()) {
                verCode = matcher.group(1);
                verName = matcher.group(2);
                value = verCode;
            }
        }
    }

    @Override
    public Object getValue(String key, Object defaultValue) {
        String found = "verCode".equals(key) ? verCode : "verName".equals(key) ? verName : null;
        return found == null ? defaultValue : found;
    }

    @Override
    public void reset() {
        super.reset();
        verCode = null;
        verName = null;
    }

    @Override
    public String getName() {
        return "CrashPkgVerExtractor";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
