// Stand-in for the host's key binding: counts presses of its key, which method_1436 hands out one at a time.
package net.minecraft;

public class class_304 {
    public final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.keyCode = keyCode;
    }

    public void press() {
        timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public enum class_11900 {
        field_62556
    }
}
