// Stands in for the crash collector's ExtractorLookup: an extractor that reads several values out
// of a crash log, each under its key.
package com.vivo.ic.crashcollector.upload;

public interface ExtractorLookup {
    Object getValue(String key, Object defaultValue);
}
