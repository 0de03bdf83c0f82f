// Stand-in for Minecraft 1.21.1's PlayerSaveHandler (class_29): players' NBT in <world>/playerdata/<uuid>.dat.
package net.minecraft;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public class class_29 {
    private final Path folder;

    public class_29(Path folder) {
        this.folder = folder;
    }

    /** Host (vanilla savePlayerData) */
    public void savePlayerData(class_1657 player) {
        MinecraftServer.writeNbt(player.method_5647(new class_2487()), folder.resolve(player.method_5667() + ".dat"));
    }

    /** loadPlayerData: reads the player's file into the player and returns it; empty when there is none. */
    public Optional<class_2487> method_55789(class_1657 player) {
        class_2487 nbt = MinecraftServer.readNbt(folder.resolve(player.method_5667() + ".dat"));
        if (nbt != null) player.method_5651(nbt);
        return Optional.ofNullable(nbt);
    }
}
