/*
 * Keeps string keys in String.compareTo order, so parameters are signed and encoded in one fixed
 * order.
 */
package com.sollelix.android.protocols.base;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * 按key的A-Z排序的Map
 *
 */
public class SortedMap extends TreeMap<String, String> {

	public SortedMap() {
		super(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
	}
}
