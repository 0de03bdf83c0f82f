// Stand-in for Minecraft 1.21.1's PlayerManager (class_3324): the joined players, their loading, saving and respawning.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer field_14360;
    private final class_29 field_14358;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server, class_29 saveHandler) {
        field_14360 = server;
        field_14358 = saveHandler;
    }

    /** loadPlayerData: the host reads the level's player data (level.dat), others their own player file. */
    public Optional<class_2487> method_14600(class_3222 player) {
        class_2487 hostData = field_14360.hostPlayerData();
        if (field_14360.method_19466(player.method_7334()) && hostData != null) {
            player.method_5651(hostData);
            return Optional.of(hostData);
        }
        return field_14358.method_55789(player);
    }

    /** getPlayer (by name) */
    public class_3222 method_14566(String name) {
        for (class_3222 player : players) if (player.method_7334().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** getPlayerList */
    public List<class_3222> method_14571() { return players; }

    /** Host (vanilla onPlayerConnect): loads the player, puts it in its saved dimension (new players at 0.5 64 0.5 in
     *  the overworld), then fires JOIN. */
    public class_3222 join(GameProfile profile) {
        class_3222 player = new class_3222(field_14360.method_30002(), profile);
        player.setPos(0.5, 64, 0.5);
        Optional<class_2487> data = method_14600(player);
        class_2960 dimension = data.map(nbt -> class_2960.method_12829(nbt.method_10558("Dimension"))).orElse(null);
        class_3218 world = dimension == null ? null : field_14360.method_3847(class_5321.method_29179(class_7924.field_41223, dimension));
        player.world = world != null ? world : field_14360.method_30002();
        player.networkHandler = new class_3244(player);
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, null, field_14360);
        return player;
    }

    /** Host (vanilla remove): closes the player's screen, saves it and takes it out of its world. */
    public void leave(class_3222 player) {
        player.closeScreen();
        field_14358.savePlayerData(player);
        if (field_14360.method_19466(player.method_7334())) field_14360.saveLevel();
        player.method_31472();
        players.remove(player);
    }

    /** Host (vanilla respawnPlayer): a new player at the overworld spawn, with the old one's connection and copyFrom. */
    public class_3222 respawn(class_3222 old) {
        old.closeScreen();
        old.method_31472();
        class_3222 player = new class_3222(field_14360.method_30002(), old.method_7334());
        player.networkHandler = old.networkHandler;
        player.networkHandler.field_14140 = player;
        player.method_14203(old, false);
        player.setPos(0.5, 64, 0.5);
        players.set(players.indexOf(old), player);
        player.method_51469().method_8649(player);
        return player;
    }

    /** Host (vanilla saveAllPlayers) */
    public void saveAll() {
        for (class_3222 player : players) field_14358.savePlayerData(player);
    }
}
