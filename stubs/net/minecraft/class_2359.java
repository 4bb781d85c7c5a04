// Stand-in for the host's indexed id list.
package net.minecraft;

public interface class_2359<T> extends Iterable<T> {
}
