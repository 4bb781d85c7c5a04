// Stand-in for the host's world: its registries.
package net.minecraft;

public class class_1937 {
    private final class_5455 registries;

    public class_1937(class_5455 registries) {
        this.registries = registries;
    }

    public class_5455 method_30349() {
        return registries;
    }
}
