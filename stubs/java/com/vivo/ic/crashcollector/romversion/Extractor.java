// Stands in for the crash collector's log Extractor: reads one value out of a system crash log
// (DropBox entry), from the first line that matches its pattern (group 1).
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Extractor {
    protected Object value;

    public abstract Pattern getPattern();

    public abstract String getName();

    public abstract int getPriority();

    /** Takes one line of the log. */
    public void feed(String line) {
        if (value == null) {
            Matcher matcher = getPattern().matcher(line);
            if (matcher.find()) {
                value = convert(matcher.group(1));
            }
        }
    }

    protected Object convert(String text) {
        return text;
    }

    /** The value read, or defaultValue when no line matched. */
    public Object extract(Object defaultValue) {
        return value == null ? defaultValue : value;
    }

    public void reset() {
        value = null;
    }
}
