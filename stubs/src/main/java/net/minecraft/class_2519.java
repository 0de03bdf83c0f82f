// Stand-in for Minecraft 1.21.1's NbtString (class_2519).
package net.minecraft;

public final class class_2519 implements class_2520 {
    private final String value;

    /**
     * A null value is accepted here, unlike vanilla, which rejects it when the string is made.
     */
    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(String value) { return new class_2519(value); }

    /** Host only (vanilla asString). */
    public String asString() { return value; }
    @Override
    public byte getType() { return 8; }
    @Override
    public class_2519 copy() { return this; }
    @Override
    public boolean equals(Object o) { return o instanceof class_2519 s && value.equals(s.value); }
    @Override
    public int hashCode() { return value.hashCode(); }
}
