// Stand-in for the host's NBT format operations, which the codecs encode through.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

/**
 * Only creates strings, long lists, lists and maps; the host's ops also read elements.
 */
public final class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    @Override
    public class_2520 createString(String value) {
        return class_2519.method_23256(value);
    }

    @Override
    public class_2520 createLongList(long[] values) {
        return new class_2501(values);
    }

    @Override
    public class_2520 createList(List<class_2520> values) {
        class_2499 list = new class_2499();
        list.addAll(values);
        return list;
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 compound = new class_2487();
        entries.forEach(compound::method_10566);
        return compound;
    }
}
