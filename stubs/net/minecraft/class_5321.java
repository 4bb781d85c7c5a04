// Stand-in for the host's registry key: an id.
package net.minecraft;

public record class_5321<T>(String id) {
}
