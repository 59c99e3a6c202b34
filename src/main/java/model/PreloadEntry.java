package model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * A preloaded index page: its bytes and headers as loaded (real-time mode), or the cache key of
 * its local file (local mode), with the SHA-256 values the config accepts for it.
 */
public class PreloadEntry {
    private Map headers;
    private byte[] bytes;
    private ArrayList sha256List;
    private String cacheKey;

    public Map getHeaders() {
        return headers;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setSha256List(ArrayList sha256List) {
        this.sha256List = sha256List;
    }

    /** The cache key the preload policy chose for a local-mode entry. */
    public void setPolicy(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * A null hash, or no list, never matches.
     */
    public boolean matchesSha256(String sha256) {
        return sha256 != null && sha256List != null && sha256List.contains(sha256);
    }

    /**
     * Uses list equality, so the same hashes in another order do not match.
     */
    public boolean matchesSha256List(ArrayList list) {
        return sha256List != null && sha256List.equals(list);
    }

    /** Holds a page or a key to one, and the hashes to check it with. */
    public boolean isValid() {
        // An empty byte array counts as no page. A page without any hashes is still invalid.
        boolean hasPage = (bytes != null && bytes.length > 0) || !TextUtils.isEmpty(cacheKey);
        return hasPage && sha256List != null && !sha256List.isEmpty();
    }

    /**
     * Same test as isValid.
     */
    public boolean isUpToDate() {
        return isValid();
    }
}
