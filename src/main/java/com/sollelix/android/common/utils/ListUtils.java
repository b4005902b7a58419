/*
 * Null-safe emptiness checks for lists, where null counts as empty.
 */
package com.sollelix.android.common.utils;

import java.util.List;

public final class ListUtils {

    public static boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }
}
