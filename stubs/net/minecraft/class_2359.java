// Stand-in for the host's indexed id list; the stand-in palette provider only takes it.
package net.minecraft;

public interface class_2359<T> {
}
