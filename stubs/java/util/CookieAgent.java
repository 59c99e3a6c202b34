// Stands in for a map helper of the cowork SDK (com.vivo.cowork): the key that a map holds a
// value under.
package util;

import java.util.Map;

public class CookieAgent {
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
