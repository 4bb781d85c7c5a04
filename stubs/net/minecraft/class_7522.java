// Stand-in for the host's readable container: its values in index order.
package net.minecraft;

import java.util.List;

public interface class_7522<T> {
    List<T> values();
}
