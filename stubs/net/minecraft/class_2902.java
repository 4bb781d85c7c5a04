// Stand-in for the host's heightmap: one height a column of 16 x 16, 9 bits each, 7 to a long.
package net.minecraft;

public class class_2902 {
    private final long[] data = new long[37];

    /** Every column at the same height, counted from the chunk's bottom. */
    public class_2902(int height) {
        for (int column = 0; column < 256; column++) {
            data[column / 7] |= (long) height << (column % 7 * 9);
        }
    }

    public long[] method_12598() {
        return data;
    }

    public enum class_2903 {
        WORLD_SURFACE, MOTION_BLOCKING;

        public String method_12605() {
            return name();
        }
    }
}
