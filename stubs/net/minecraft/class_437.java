// Stand-in for the host's screen: initialised by class_310.method_1507 with the window size, it draws
// its widgets and passes a left press to the active widget under the pointer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    public final List<class_339> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) {
            widget.render(context);
        }
    }

    public void method_25393() {
    }

    public boolean method_25421() {
        return true;
    }

    /**
     * Presses the first active widget under a left press without tracking focus or dragging, and
     * the release, drag and scroll handlers below do nothing; the host's screen passes these to
     * its children.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0) {
            return false;
        }
        for (class_339 widget : widgets) {
            if (widget.field_22763 && widget.contains(click.comp_4798(), click.comp_4799())) {
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }
}
