// Stand-in for the host's registry: its entries by key, each encoded as its id string.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_5321<T>, class_6880.class_6883<T>> entries = new LinkedHashMap<>();

    public class_2378(List<class_5321<T>> keys) {
        for (class_5321<T> key : keys) {
            entries.put(key, new class_6880.class_6883<>(key.id()));
        }
    }

    /**
     * This stub's id list is empty, while the real registry's indexed list holds its entries with
     * their raw ids.
     */
    public class_2359<class_6880<T>> method_40295() {
        return new class_2359<>() {
        };
    }

    public Codec<class_6880<T>> method_40294() {
        return new Codec<>() {
            @Override
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, class_6880<T> entry) {
                return DataResult.success(ops.createString(entry.id()));
            }
        };
    }

    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        class_6880.class_6883<T> entry = entries.get(key);
        if (entry == null) {
            throw new IllegalStateException("Missing key " + key.id());
        }
        return entry;
    }
}
