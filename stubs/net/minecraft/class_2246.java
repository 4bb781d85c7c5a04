// Stand-in for the host's block list: air only.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = class_2248.byId("minecraft:air");
}
