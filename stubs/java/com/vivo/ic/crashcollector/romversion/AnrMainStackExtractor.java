// Stands in for the crash collector's main stack extractor: the stack lines of the "main" thread
// of an ANR trace ("stack_content") and their SHA-256 ("stack_id").
package com.vivo.ic.crashcollector.romversion;

import com.vivo.ic.crashcollector.upload.ExtractorLookup;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class AnrMainStackExtractor extends Extractor implements ExtractorLookup {
    private final StringBuilder stack = new StringBuilder();
    private boolean inStack;
    private boolean done;

    @Override
    public Pattern getPattern() {
        return Pattern.compile("^(\"main\" .*)$");
    }

    /** The first line of the block that holds the stack. */
    protected boolean startsBlock(String line) {
        return getPattern().matcher(line).find();
    }

    @Override
    public void feed(String line) {
        if (done) {
            return;
        }
        if (!inStack) {
            inStack = startsBlock(line);
            return;
        }
        if (line.trim().isEmpty()) {
            done = true;
        } else if (line.trim().startsWith("at ")) {
            stack.append(line.trim()).append('\n');
        }
    }

    @Override
    public Object getValue(String key, Object defaultValue) {
        if (stack.length() == 0) {
            return defaultValue;
        }
        if ("stack_content".equals(key)) {
            return stack.toString();
        }
        if ("stack_id".equals(key)) {
            return sha256(stack.toString());
        }
        return defaultValue;
    }

    @Override
    public void reset() {
        super.reset();
        stack.setLength(0);
        inStack = false;
        done = false;
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getName() {
        return "AnrMainStackExtractor";
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
