// Stand-in for the host's registry entry: it stands for its id.
package net.minecraft;

public interface class_6880<T> {
    String id();

    record class_6883<T>(String id) implements class_6880<T> {
    }
}
