// Stand-in for the host's NBT list: a list of elements.
package net.minecraft;

import java.util.ArrayList;

import net.kyori.adventure.nbt.ListBinaryTag;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    @Override
    public ListBinaryTag toBinaryTag() {
        return ListBinaryTag.from(stream().map(class_2520::toBinaryTag).toList());
    }
}
