// Stands in for the crash collector's subject stack extractor: when the main thread has no stack,
// the stack of the first thread after the log's "Subject:" line ("stack_content", "stack_id").
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class AnrSubjectStackExtractor extends AnrMainStackExtractor {
    private boolean subjectSeen;

    @Override
    public Pattern getPattern() {
        return Pattern.compile("^(\".*\" .*tid=\\d+.*)$");
    }

    @Override
    protected boolean startsBlock(String line) {
        if (line.startsWith("Subject:")) {
            subjectSeen = true;
            return false;
        }
        return subjectSeen && super.startsBlock(line);
    }

    @Override
    public void reset() {
        super.reset();
        subjectSeen = false;
    }

    @Override
    public String getName() {
        return "AnrSubjectStackExtractor";
    }
}
