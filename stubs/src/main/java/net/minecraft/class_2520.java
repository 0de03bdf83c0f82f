// Stand-in for Minecraft 1.21.1's NbtElement (class_2520): a value that NBT compounds and lists hold.
package net.minecraft;

public interface class_2520 {
    /** Host only: the NBT type id (8 string, 9 list, 10 compound). */
    byte getType();

    /** Host only: a deep copy. */
    class_2520 copy();
}
