// Stand-in for the host's block: one default state, blocks made once by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 {
    private static final Map<String, class_2248> BLOCKS = new HashMap<>();
    public static final class_2359<class_2680> field_10651 = new class_2359<>() {
    };

    private final class_2680 defaultState;

    private class_2248(String id) {
        this.defaultState = new class_2680(id);
    }

    public static class_2248 byId(String id) {
        return BLOCKS.computeIfAbsent(id, class_2248::new);
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
