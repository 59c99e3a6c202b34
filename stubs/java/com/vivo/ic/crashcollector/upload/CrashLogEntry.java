// Stands in for the crash collector's CrashLogEntry: one saved system crash log (its DropBox tag,
// time, the gzip stream of its text and the file it was saved to).
package com.vivo.ic.crashcollector.upload;

import java.util.zip.GZIPInputStream;

public class CrashLogEntry {
    private final String type;
    private final long time;
    private final GZIPInputStream stream;
    private final String fileName;

    public CrashLogEntry(String type, long time, GZIPInputStream stream, String fileName) {
        this.type = type;
        this.time = time;
        this.stream = stream;
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public GZIPInputStream getStream() {
        return stream;
    }

    public String getFileName() {
        return fileName;
    }
}
