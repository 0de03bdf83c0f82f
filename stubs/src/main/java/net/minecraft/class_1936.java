// Stand-in for Minecraft 1.21.1's WorldAccess (class_1936): a block view that knows its server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_1922 {
    /** getServer */
    MinecraftServer method_8503();
}
