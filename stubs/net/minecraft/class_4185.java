// Stand-in for the host's button: draws its label centred, grey when inactive, and runs its action on a press.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 extends class_339 {
    private final Consumer<class_4185> action;

    private class_4185(int x, int y, int width, int height, class_2561 message, Consumer<class_4185> action) {
        super(x, y, width, height, message);
        this.action = action;
    }

    public static class_7840 method_46430(class_2561 message, Consumer<class_4185> action) {
        return new class_7840(message, action);
    }

    @Override
    public void onPress() {
        action.accept(this);
    }

    /**
     * Draws just the label with no button background, unlike the host's button.
     */
    @Override
    public void render(class_332 context) {
        context.method_25300(null, message.text(), x + width / 2, y + (height - 8) / 2,
            field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final Consumer<class_4185> action;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private class_7840(class_2561 message, Consumer<class_4185> action) {
            this.message = message;
            this.action = action;
        }

        public class_7840 method_46433(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, action);
        }
    }
}
