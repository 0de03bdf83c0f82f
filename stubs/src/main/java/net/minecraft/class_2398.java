// Stand-in for Minecraft 1.21.1's ParticleTypes (class_2398): the particles used here.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11204 = new class_2400("cloud");
    public static final class_2400 field_11211 = new class_2400("happy_villager");
}
