// Stands in for the crash collector's CrashRule: one rule that shortens a stack text before it is
// hashed (from the config's JSON, by the Param names below); rules run in order of id.
package com.vivo.ic.crashcollector.simplify;

import com.vivo.ic.crashcollector.model.Param;

public class CrashRule implements Comparable<CrashRule> {
    @Param(name = "id")
    public int id;
    @Param(name = "count")
    public int count;
    @Param(name = "matchType")
    public int matchType;
    @Param(name = "minLength")
    public int minLength;
    @Param(name = "regex")
    public String regex;
    @Param(name = "replacement")
    public String replacement;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getRegex() {
        return regex;
    }

    public String getReplacement() {
        return replacement == null ? "" : replacement;
    }

    @Override
    public int compareTo(CrashRule other) {
        return Integer.compare(id, other.id);
    }
}
