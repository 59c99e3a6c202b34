/*
 * Binder callback base class whose subclasses implement onCallback. It also has static helpers
 * that rebuild a string-keyed map from a Bundle holding two parallel arrays: keys under
 * MAP_KEY_NAME and values under MAP_VALUE_NAME, paired by index.
 */
package com.vivo.vgc.utils;

import android.os.Bundle;
import android.util.ArrayMap;

import vivo.app.vgc.IVgcCallback;

public abstract class VgcCallback extends IVgcCallback.Stub {

    public static final String MAP_KEY_NAME = "map_name_set";
    public static final String MAP_VALUE_NAME = "map_value_set";

    @Override
    public abstract void onCallback(Bundle bundle);

    /**
     * 回调参数类型是 ArrayMap<String, Integer> 时，使用此取参方法
     */
    public static ArrayMap<String, Integer> getIntegerMapFromBundle(Bundle bundle) {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        String[] nameSet = bundle.getStringArray(MAP_KEY_NAME);
        int[] valueSet = bundle.getIntArray(MAP_VALUE_NAME);
        // Returns null, not an empty map, when either array is absent or their lengths differ; two
        // empty arrays give an empty map. The bundle itself must be non-null.
        if (nameSet == null || valueSet == null || nameSet.length != valueSet.length) {
            return null;
        }
        for (int i = 0; i < nameSet.length; i++) {
            // A repeated key keeps the value at its last index, so keys [a, a] with values [1, 2]
            // give {a=2}.
            map.put(nameSet[i], valueSet[i]);
        }
        return map;
    }

    /**
     * 回调参数类型是 ArrayMap<String, String> 时，使用此取参方法
     */
    public static ArrayMap<String, String> getStringMapFromBundle(Bundle bundle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        String[] nameSet = bundle.getStringArray(MAP_KEY_NAME);
        String[] valueSet = bundle.getStringArray(MAP_VALUE_NAME);
        if (nameSet == null || valueSet == null || nameSet.length != valueSet.length) {
            return null;
        }
        for (int i = 0; i < nameSet.length; i++) {
            map.put(nameSet[i], valueSet[i]);
        }
        return map;
    }

}
