// Stands in for com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool (Glide, an AAR that needs androidx, not used
// here): a pool of reusable arrays handed to header parsers.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface ArrayPool {
    <T> T get(int size, Class<T> arrayClass);

    <T> void put(T array);
}
