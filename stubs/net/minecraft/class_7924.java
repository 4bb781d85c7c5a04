// Stand-in for the host's registry keys: the biome registry's.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1959>> field_41236 = new class_5321<>("minecraft:worldgen/biome");
}
