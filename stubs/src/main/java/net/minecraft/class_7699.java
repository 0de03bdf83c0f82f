// Stand-in for Minecraft 1.21.1's FeatureSet (class_7699): only the type (every feature is enabled here).
package net.minecraft;

public final class class_7699 {
}
