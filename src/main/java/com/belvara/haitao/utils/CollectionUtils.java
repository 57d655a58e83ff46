/*
 * Null-safe emptiness checks: a null collection counts as empty, so isNotEmpty(null) is false.
 */
package com.belvara.haitao.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection coll) {
        return (coll == null || coll.isEmpty());
    }

    public static boolean isNotEmpty(Collection coll) {
        return !isEmpty(coll);
    }
}
