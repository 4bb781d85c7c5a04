// Stand-in for the host's block position.
package net.minecraft;

public record class_2338(int x, int y, int z) {
}
