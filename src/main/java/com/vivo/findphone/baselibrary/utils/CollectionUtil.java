/*
 * Treats a null collection as empty, so callers need no separate null check.
 */
package com.vivo.findphone.baselibrary.utils;

import java.util.Collection;

public abstract class CollectionUtil {

    public static boolean isEmpty(Collection<?> values) {
        return (values == null) || values.isEmpty();
    }

}
