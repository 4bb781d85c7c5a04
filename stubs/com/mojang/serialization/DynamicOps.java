// Stand-in for DataFixerUpper's format operations: just what the stand-in codecs build with.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createLongList(long[] values);

    T createList(List<T> values);

    /** Keys in the map's order. */
    T createMap(Map<String, T> entries);
}
