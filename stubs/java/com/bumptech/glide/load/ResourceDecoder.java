// Stands in for com.bumptech.glide.load.ResourceDecoder (Glide, an AAR that needs androidx, not used here): turns a
// source into a Resource.
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
