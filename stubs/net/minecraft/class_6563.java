// Stand-in for the host's palette provider: only the fewest bits an index takes when packed.
package net.minecraft;

public record class_6563<T>(int minBits) {
    /** Block states: 4 bits at least. */
    public static <T> class_6563<T> method_74162(class_2359<T> ids) {
        return new class_6563<>(4);
    }

    /** Biomes: 1 bit at least. */
    public static <T> class_6563<T> method_74165(class_2359<T> ids) {
        return new class_6563<>(1);
    }
}
