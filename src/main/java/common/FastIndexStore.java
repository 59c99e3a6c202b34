package common;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import resource.ResourceEntry;

/**
 * Index of the static resource pack: URL path to its entry, with the groups that were indexed.
 */
public class FastIndexStore {
    private final ConcurrentHashMap<String, ResourceEntry> entries = new ConcurrentHashMap<>();
    /**
     * A plain set, kept consistent by the synchronized methods; entries is concurrent, so lookup
     * takes no lock.
     */
    private final Set<String> groups = new HashSet<>();

    public synchronized void put(String url, String group, ResourceEntry entry) {
        // The query is cut off, so "a.js?v=2" and "a.js" share one entry and the later put wins.
        entries.put(stripQuery(url), entry);
        groups.add(group);
    }

    public ResourceEntry lookup(String url) {
        // Null gives null. Lookups match on the path without its query.
        return url == null ? null : entries.get(stripQuery(url));
    }

    public synchronized boolean containsGroup(String group) {
        return groups.contains(group);
    }

    public synchronized void clear() {
        entries.clear();
        groups.clear();
    }

    private static String stripQuery(String url) {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }
}
