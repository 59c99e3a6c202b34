// Stands in for the crash collector's CountSimplifier: keeps the first rule.getCount() lines of the
// stack text.
package com.vivo.ic.crashcollector.simplify;

public class CountSimplifier {
    public String simplify(CrashRule rule, String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\n");
        if (lines.length <= rule.getCount()) {
            return text;
        }
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < rule.getCount(); i++) {
            kept.append(lines[i]).append('\n');
        }
        return kept.toString();
    }
}
