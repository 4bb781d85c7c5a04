// Stand-in for the host's client player: its position on x and z.
package net.minecraft;

public class class_746 {
    public double x;
    public double z;

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23321() {
        return z;
    }
}
