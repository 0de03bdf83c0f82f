// Stand-in for Minecraft 1.21.1's LootContextParameters (class_181): the loot context values used here.
package net.minecraft;

public final class class_181 {
    /** BLOCK_ENTITY */
    public static final class_169<class_2586> field_1228 = new class_169<>();
}
