// Stand-in for Minecraft 1.21.1's Leashable (class_9817): the stand-in has no leads, so nothing is leashed.
package net.minecraft;

public interface class_9817 {
    /** isLeashed */
    default boolean method_60953() { return false; }
}
