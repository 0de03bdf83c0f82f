// Stand-in for Minecraft 1.21.1's EntityHitResult (class_3966): only the type (the host passes no precise hit).
package net.minecraft;

public class class_3966 {
}
