// Stand-in for the host's text field: holds its text up to the max length and draws it, or the
// placeholder when empty.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void render(class_332 context) {
        if (text.isEmpty() && placeholder != null) {
            context.method_25303(null, placeholder.text(), x + 4, y + 6, 0xFF707070);
        } else {
            context.method_25303(null, text, x + 4, y + 6, 0xFFE0E0E0);
        }
    }
}
