// Stand-in for Minecraft 1.21.1's Random (class_5819): a seedable random source.
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random;

    private class_5819(java.util.Random random) {
        this.random = random;
    }

    public static class_5819 method_43049(long seed) { return new class_5819(new java.util.Random(seed)); }
    public int method_43048(int bound) { return random.nextInt(bound); }
    public double method_43058() { return random.nextDouble(); }
}
