// Stand-in for Minecraft 1.21.1's ServerCommandSource (class_2168): the player who runs a command.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_9207() { return player; }
    public class_3218 method_9225() { return player.method_51469(); }
    public MinecraftServer method_9211() { return player.method_5682(); }

    /** hasPermissionLevel: the host player is an operator (level 4). */
    public boolean method_9259(int level) { return level <= 4; }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        player.method_7353(feedback.get(), false);
    }

    public void method_9213(class_2561 message) {
        player.method_7353(message, false);
    }
}
