// Stand-in for Minecraft 1.21.1's Direction (class_2350): only the side the host uses.
package net.minecraft;

public enum class_2350 {
    field_11036
}
