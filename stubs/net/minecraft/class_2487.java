// Stand-in for the host's NBT compound: named elements in the order they were put.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public void method_10569(String key, int value) {
        entries.put(key, () -> IntBinaryTag.intBinaryTag(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, () -> StringBinaryTag.stringBinaryTag(value));
    }

    public void method_10544(String key, long value) {
        entries.put(key, () -> LongBinaryTag.longBinaryTag(value));
    }

    public void method_10567(String key, byte value) {
        entries.put(key, () -> ByteBinaryTag.byteBinaryTag(value));
    }

    public void method_10548(String key, float value) {
        entries.put(key, () -> FloatBinaryTag.floatBinaryTag(value));
    }

    /**
     * Returns nothing in this stub, unlike the host's compound, whose put returns the element the
     * key held before.
     */
    public void method_10566(String key, class_2520 element) {
        entries.put(key, element);
    }

    @Override
    public CompoundBinaryTag toBinaryTag() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        entries.forEach((key, element) -> builder.put(key, element.toBinaryTag()));
        return builder.build();
    }
}
