// Stand-in for Minecraft 1.21.1's Property (class_3915): an int a screen handler syncs to the client.
package net.minecraft;

public abstract class class_3915 {
    /** get */
    public abstract int method_17407();

    /** set */
    public abstract void method_17404(int value);

    /** create */
    public static class_3915 method_17403() {
        return new class_3915() {
            private int value;

            @Override
            public int method_17407() { return value; }

            @Override
            public void method_17404(int value) { this.value = value; }
        };
    }
}
