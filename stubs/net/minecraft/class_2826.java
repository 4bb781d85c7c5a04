// Stand-in for the host's chunk section: its block states and biomes.
package net.minecraft;

public record class_2826(class_2841<class_2680> method_12265, class_7522<class_6880<class_1959>> method_38294) {
}
