// Stand-in for the host's NBT element: each element becomes an adventure-nbt tag when written.
package net.minecraft;

import net.kyori.adventure.nbt.BinaryTag;

public interface class_2520 {
    BinaryTag toBinaryTag();
}
