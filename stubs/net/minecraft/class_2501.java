// Stand-in for the host's NBT long array.
package net.minecraft;

import net.kyori.adventure.nbt.LongArrayBinaryTag;

public record class_2501(long[] values) implements class_2520 {
    @Override
    public LongArrayBinaryTag toBinaryTag() {
        return LongArrayBinaryTag.longArrayBinaryTag(values);
    }
}
