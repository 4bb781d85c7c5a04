// Stand-in for the host's block state: the block's id, encoded as {Name: id}.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

public record class_2680(String name) {
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2680 state) {
            return DataResult.success(ops.createMap(Map.of("Name", ops.createString(state.name()))));
        }
    };
}
