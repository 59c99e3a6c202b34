// Stands in for com.bumptech.glide.load.resource.SimpleResource (Glide, an AAR that needs androidx, not used here): a
// Resource that just holds its object.
package com.bumptech.glide.load.resource;

import com.bumptech.glide.load.engine.Resource;

public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        if (data == null) {
            throw new NullPointerException("data must not be null");
        }
        this.data = data;
    }

    @Override
    public final T get() {
        return data;
    }
}
