/*
 * Pairs a string-to-string index map with a list of pending strings; the no-argument constructor
 * makes both empty and non-null.
 */
package app;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceIndex {
    public HashMap<String, String> index;
    public ArrayList<String> pending;

    public ResourceIndex(HashMap<String, String> index, ArrayList<String> pending) {
        this.index = new HashMap<>();
        this.pending = new ArrayList<>();
        this.index = index;
        this.pending = pending;
    }

    public ResourceIndex() {
        this.index = new HashMap<>();
        this.pending = new ArrayList<>();
    }
}
