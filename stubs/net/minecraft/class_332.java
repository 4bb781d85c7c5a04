// Stand-in for the host's draw context, a renderer: it records each draw as one line of text,
// "text X Y COLOR TEXT" (centred text gives its centre x) or "fill X1 Y1 X2 Y2 COLOR", colours in hex.
// Colours are ARGB: like the host, it draws no text whose alpha byte is 0.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> lines = new ArrayList<>();

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25303(renderer, text.text(), centerX, y, color);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_25303(renderer, text, centerX, y, color);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        lines.add("text " + x + " " + y + " " + Integer.toHexString(color) + " " + text);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        lines.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + Integer.toHexString(color));
    }
}
