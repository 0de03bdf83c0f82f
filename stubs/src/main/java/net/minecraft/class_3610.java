// Stand-in for Minecraft 1.21.1's FluidState (class_3610): the stand-in's worlds hold no fluids, so every one is empty.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610();

    private class_3610() {}

    /** isEmpty */
    public boolean method_15769() { return this == EMPTY; }
}
