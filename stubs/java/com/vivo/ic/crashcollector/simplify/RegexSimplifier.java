// Stands in for the crash collector's RegexSimplifier: keeps the part of the stack text that the
// rule's pattern finds (all of it when the pattern finds nothing).
package com.vivo.ic.crashcollector.simplify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSimplifier {
    public String simplify(CrashRule rule, String text) {
        if (text == null || rule.getRegex() == null || rule.getRegex().isEmpty()) {
            return text;
        }
        Matcher matcher = Pattern.compile(rule.getRegex()).matcher(text);
        return matcher.find() ? matcher.group() : text;
    }
}
