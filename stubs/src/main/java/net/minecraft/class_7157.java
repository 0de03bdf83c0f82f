// Stand-in for Minecraft 1.21.1's CommandRegistryAccess (class_7157): only the type (commands here read no registries).
package net.minecraft;

public interface class_7157 {
}
