// Stand-in for the widget library's collection helper (com.torviria.core.utils.VCollectionUtils): null- and bounds-safe list and array access.
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

public class VCollectionUtils {
    public static <T> T getItem(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getItem(T[] array, int index) {
        return array == null || index < 0 || index >= array.length ? null : array[index];
    }

    public static int getItem(int[] array, int index, int defaultValue) {
        return array == null || index < 0 || index >= array.length ? defaultValue : array[index];
    }

    public static float getItem(float[] array, int index, float defaultValue) {
        return array == null || index < 0 || index >= array.length ? defaultValue : array[index];
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int size(float[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> void addAll(Collection<T> target, Collection<? extends T> source) {
        if (target != null && source != null) {
            target.addAll(source);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void clearAndAddAll(Collection target, Collection source) {
        if (target == null) {
            return;
        }
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }
}
