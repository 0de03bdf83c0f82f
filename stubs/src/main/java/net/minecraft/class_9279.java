// Stand-in for Minecraft 1.21.1's NbtComponent (class_9279): an item's custom NBT data, never shared mutably.
package net.minecraft;

public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** of: keeps a copy. */
    public static class_9279 method_57456(class_2487 nbt) { return new class_9279(nbt.copy()); }
    public class_2487 method_57461() { return nbt.copy(); }
    @Override
    public boolean equals(Object o) { return o instanceof class_9279 c && nbt.equals(c.nbt); }
    @Override
    public int hashCode() { return nbt.hashCode(); }
}
