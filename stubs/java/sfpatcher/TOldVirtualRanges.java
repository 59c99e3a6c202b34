// Stands in for the patch library's virtual file ranges (sfpatcher.TOldVirtualRanges): a list of
// edits of an old file (at a position, an old length replaced by new bytes) that a patcher reads
// the old file through.
package sfpatcher;

import java.util.ArrayList;
import java.util.List;

public class TOldVirtualRanges {
    public static class Range {
        public final long pos;
        public final int oldSize;
        public final byte[] data;

        Range(long pos, int oldSize, byte[] data) {
            this.pos = pos;
            this.oldSize = oldSize;
            this.data = data;
        }
    }

    protected final List<Range> ranges = new ArrayList<>();

    // The new bytes are copied: callers reuse their buffer.
    public void addRange(long pos, int oldSize, int newSize, byte[] data, int dataOffset) {
        byte[] copy = new byte[newSize];
        if (newSize > 0) {
            System.arraycopy(data, dataOffset, copy, 0, newSize);
        }
        ranges.add(new Range(pos, oldSize, copy));
    }
}
