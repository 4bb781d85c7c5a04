// Stand-in for the host's NBT string.
package net.minecraft;

import net.kyori.adventure.nbt.StringBinaryTag;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public StringBinaryTag toBinaryTag() {
        return StringBinaryTag.stringBinaryTag(value);
    }
}
