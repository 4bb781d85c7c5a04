// Stand-in for the host's paletted container. Its codecs encode a container as a compound with
// "palette" (each distinct value, in first-seen order, through the given codec) and "data" (the
// palette indices packed in longs, left out when the palette has one entry).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record class_2841<T>(List<T> values) implements class_7522<T> {
    public static <T> Codec<class_2841<T>> method_44343(Codec<T> codec, class_6563<T> provider, T defaultValue) {
        return codec(codec, provider);
    }

    public static <T> Codec<class_7522<T>> method_44347(Codec<T> codec, class_6563<T> provider, T defaultValue) {
        return codec(codec, provider);
    }

    /**
     * The default value goes unused and the codec only encodes, while the host's container codecs
     * also decode.
     */
    private static <T, C extends class_7522<T>> Codec<C> codec(Codec<T> codec, class_6563<T> provider) {
        return new Codec<>() {
            @Override
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, C container) {
                Map<T, Integer> indices = new LinkedHashMap<>();
                List<R> palette = new ArrayList<>();
                for (T value : container.values()) {
                    if (!indices.containsKey(value)) {
                        indices.put(value, indices.size());
                        palette.add(codec.encodeStart(ops, value).result().orElseThrow());
                    }
                }
                Map<String, R> tag = new LinkedHashMap<>();
                tag.put("palette", ops.createList(palette));
                if (palette.size() > 1) {
                    int bits = Math.max(provider.minBits(), 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
                    int perLong = 64 / bits;
                    long[] data = new long[(container.values().size() + perLong - 1) / perLong];
                    for (int i = 0; i < container.values().size(); i++) {
                        data[i / perLong] |= (long) indices.get(container.values().get(i)) << (i % perLong * bits);
                    }
                    tag.put("data", ops.createLongList(data));
                }
                return DataResult.success(ops.createMap(tag));
            }
        };
    }
}
