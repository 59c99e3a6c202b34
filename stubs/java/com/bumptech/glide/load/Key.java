// Stands in for Glide's com.bumptech.glide.load.Key (the cache key contract; Glide is served only as an AAR):
// a key adds its identifying bytes to a disk cache digest, in the CHARSET encoding.
package com.bumptech.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
