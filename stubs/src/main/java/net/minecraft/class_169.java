// Stand-in for Minecraft 1.21.1's LootContextParameter (class_169): the key of one loot context value.
package net.minecraft;

public final class class_169<T> {
}
