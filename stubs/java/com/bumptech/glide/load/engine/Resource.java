// Stands in for com.bumptech.glide.load.engine.Resource (Glide, an AAR that needs androidx fragment/exifinterface,
// not used here): a decoded resource that can be recycled.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
