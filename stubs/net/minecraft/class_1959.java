// Stand-in for the host's biome.
package net.minecraft;

public class class_1959 {
}
