// Stand-in for the host's loaded chunk, as the stand-in client builds it.
package net.minecraft;

import java.util.Collection;
import java.util.Map;

public record class_2818(class_1937 method_12200, class_1923 method_12004, int method_32891, long method_12033,
                         class_2826[] method_12006, Map<class_2902.class_2903, class_2902> heightmaps,
                         Map<class_2338, class_2586> method_12214) {
    public Collection<Map.Entry<class_2902.class_2903, class_2902>> method_12011() {
        return heightmaps.entrySet();
    }
}
