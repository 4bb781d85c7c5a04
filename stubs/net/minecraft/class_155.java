// Stand-in for the host's game version: 1.21.10, data version 4556.
package net.minecraft;

public final class class_155 {
    public static GameVersion method_16673() {
        return new GameVersion("1.21.10", new SaveVersion(4556));
    }

    public record GameVersion(String comp_4025, SaveVersion comp_4026) {
    }

    public record SaveVersion(int comp_4038) {
    }
}
