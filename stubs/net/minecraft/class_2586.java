// Stand-in for the host's block entity: writes its id and position.
package net.minecraft;

public record class_2586(String id, class_2338 pos) {
    public class_2487 method_38242(class_5455 registries) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", id);
        tag.method_10569("x", pos.x());
        tag.method_10569("y", pos.y());
        tag.method_10569("z", pos.z());
        return tag;
    }
}
