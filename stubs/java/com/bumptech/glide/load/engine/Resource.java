// Stands in for com.bumptech.glide.load.engine.Resource (Glide, an AAR that needs androidx fragment/exifinterface,
// not used here): a loaded resource.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Z get();
}
