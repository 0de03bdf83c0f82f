// Stand-in for Minecraft 1.21.1's MinecraftServer: the integrated server of one world folder (<game>/world) with its
// three dimensions, driven tick by tick by the host on one thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.ClasspathResourceManager;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2966;
import net.minecraft.class_29;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_6860;
import net.minecraft.class_7157;

public class MinecraftServer {
    /** Host: where players' chat (false) and action bar (true) messages go. */
    public static BiConsumer<class_2561, Boolean> messages;
    /** Host: told of each screen handler a player opens, with its title (vanilla's OpenScreen packet). */
    public static BiConsumer<class_1703, class_2561> screenOpened;
    private final Path worldFolder;
    private final Thread thread = Thread.currentThread();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager;
    private CommandDispatcher<class_2168> dispatcher;
    private GameProfile host;
    private class_2487 hostPlayerData;
    private int ticks;
    private boolean stopping;
    /** The world's seed, kept in level.dat. */
    public long seed = new java.util.Random().nextLong();

    public MinecraftServer(Path gameDir) {
        class_2966.method_12851();
        worldFolder = gameDir.resolve("world");
        playerManager = new class_3324(this, new class_29(worldFolder.resolve("playerdata")));
    }

    /** Host: data packs and commands, SERVER_STARTING, the three worlds and level.dat, SERVER_STARTED. */
    public void start() {
        try { Files.createDirectories(worldFolder); } catch (IOException e) { throw new UncheckedIOException(e); }
        reload();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        class_2487 level = readNbt(worldFolder.resolve("level.dat"));
        class_2487 data = level == null ? new class_2487() : level.method_10562("Data");
        hostPlayerData = data.method_10545("Player") ? data.method_10562("Player") : null;
        if (data.method_10545("RandomSeed")) seed = data.method_10537("RandomSeed");
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            Path folder = key == class_1937.field_25179 ? worldFolder : worldFolder.resolve(key == class_1937.field_25180 ? "DIM-1" : "DIM1");
            class_3218 world = new class_3218(this, key, folder);
            worlds.put(key, world);
            world.load(data.method_10537("Time"), data.method_10537("DayTime"));
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** A new command dispatcher (CommandRegistrationCallback) and every SERVER_DATA listener's reload. */
    private class_6860 reload() {
        dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, class_2170.class_5364.INTEGRATED);
        class_6860 manager = new ClasspathResourceManager();
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14190).listeners())
            if (listener instanceof SimpleSynchronousResourceReloadListener synchronous) synchronous.method_14491(manager);
        return manager;
    }

    /** Host (vanilla /reload): reloads the data packs, then END_DATA_PACK_RELOAD. */
    public void reloadDataPacks() {
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, reload(), true);
    }

    /** Host: joins a player; the first one to join is the host. */
    public class_3222 join(GameProfile profile) {
        if (host == null) host = profile;
        return playerManager.join(profile);
    }

    /** Host */
    public void leave(class_3222 player) { playerManager.leave(player); }

    /** Host */
    public class_3222 respawn(class_3222 player) { return playerManager.respawn(player); }

    /** Host: one tick: the worlds, the players' screens, then END_SERVER_TICK. */
    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) world.tick();
        for (class_3222 player : List.copyOf(playerManager.method_14571())) player.tickScreen();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: runs a command line (without the slash) as the player. */
    public int runCommand(class_3222 player, String line) throws CommandSyntaxException {
        return dispatcher.execute(line, new class_2168(player));
    }

    /** Host */
    public void setTimeOfDay(long timeOfDay) {
        for (class_3218 world : worlds.values()) world.setTimeOfDay(timeOfDay);
    }

    /** Host: the worlds, the players and level.dat. */
    public void save() {
        for (class_3218 world : worlds.values()) world.save();
        playerManager.saveAll();
        saveLevel();
    }

    /** Host: level.dat: the time and the host player's data (taken from the host while it is joined). */
    public void saveLevel() {
        for (class_3222 player : playerManager.method_14571())
            if (method_19466(player.method_7334())) hostPlayerData = player.method_5647(new class_2487());
        class_2487 data = new class_2487();
        data.method_10544("RandomSeed", seed);
        data.method_10544("Time", method_30002().method_8510());
        data.method_10544("DayTime", method_30002().method_8532());
        if (hostPlayerData != null) data.method_10566("Player", hostPlayerData);
        class_2487 level = new class_2487();
        level.method_10566("Data", data);
        writeNbt(level, worldFolder.resolve("level.dat"));
    }

    /** Host: SERVER_STOPPING, the players leave, everything is saved, SERVER_STOPPED. */
    public void stop() {
        stopping = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : List.copyOf(playerManager.method_14571())) playerManager.leave(player);
        save();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** Host: the host's data from level.dat (vanilla SaveProperties.getPlayerData). */
    public class_2487 hostPlayerData() { return hostPlayerData; }

    /** getWorlds */
    public Iterable<class_3218> method_3738() { return worlds.values(); }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /** getOverworld */
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }

    /** getTicks */
    public int method_3780() { return ticks; }

    /** isStopping */
    public boolean method_16043() { return stopping; }

    /** isOnThread */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    /** isHost */
    public boolean method_19466(GameProfile profile) { return host != null && profile.getName().equalsIgnoreCase(host.getName()); }

    /** getPlayerManager */
    public class_3324 method_3760() { return playerManager; }

    /** getSavePath */
    public Path method_27050(class_5218 path) { return worldFolder.resolve(path.getRelativePath()).normalize(); }

    /** Host: reads an NBT file; null when it does not exist. */
    public static class_2487 readNbt(Path file) {
        try {
            return class_2507.method_30613(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: writes an NBT file, making its folder. */
    public static void writeNbt(class_2487 nbt, Path file) {
        try {
            Files.createDirectories(file.getParent());
            class_2507.method_30614(nbt, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
