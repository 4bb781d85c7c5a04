// Stand-in for the host's NBT writer: hands on to adventure-nbt for the binary format.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class class_2507 {
    /** Writes the compound as the root tag, with an empty name. */
    public static void method_10628(class_2487 compound, DataOutput output) throws IOException {
        BinaryTagIO.writer().write(compound.toBinaryTag(), output);
    }
}
