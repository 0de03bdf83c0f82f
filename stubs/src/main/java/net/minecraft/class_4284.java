// Stand-in for Minecraft 1.21.1's DataFixTypes (class_4284): only the type (no data fixing here; mods pass null).
package net.minecraft;

public enum class_4284 {
}
