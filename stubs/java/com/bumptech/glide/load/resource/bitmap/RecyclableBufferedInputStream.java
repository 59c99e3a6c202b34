// Stands in for com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream (Glide, an AAR that needs
// androidx, not used here): a buffering stream with mark/reset, so several header parsers can read the same start.
// The buffer is the JDK's own, not one taken from the pool.
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class RecyclableBufferedInputStream extends BufferedInputStream {
    public RecyclableBufferedInputStream(InputStream in, ArrayPool byteArrayPool) {
        super(in, 64 * 1024);
    }
}
