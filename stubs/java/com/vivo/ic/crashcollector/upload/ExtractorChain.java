// Stands in for the crash collector's ExtractorChain: the extractors that read one crash log; each
// line goes to every extractor, in order of priority.
package com.vivo.ic.crashcollector.upload;

import com.vivo.ic.crashcollector.romversion.Extractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtractorChain {
    private final List<Extractor> extractors = new ArrayList<>();

    public void add(Extractor extractor) {
        extractors.add(extractor);
        Collections.sort(extractors, new Comparator<Extractor>() {
            @Override
            public int compare(Extractor a, Extractor b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
    }

    public void addExtractor(Extractor extractor) {
        add(extractor);
    }

    public Extractor get(String name) {
        for (Extractor extractor : extractors) {
            if (extractor.getName().equals(name)) {
                return extractor;
            }
        }
        return null;
    }

    public Extractor getExtractor(String name) {
        return get(name);
    }

    /** Reads the whole log; the values of an earlier log are dropped first. */
    public void extract(BufferedReader reader) throws IOException {
        for (Extractor extractor : extractors) {
            extractor.reset();
        }
        String line;
        while ((line = reader.readLine()) != null) {
            for (Extractor extractor : extractors) {
                extractor.feed(line);
            }
        }
    }
}
