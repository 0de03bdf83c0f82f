// Stand-in for the VEconomie economy mod: a balance per player and the keys already applied, kept in the world folder.
package veconomie;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VEconomie implements ModInitializer {
    public enum Result { APPLIED, DUPLICATE, INSUFFICIENT_FUNDS }

    private static final class Settings {
        long startingBalance = 1000;
        boolean enabled = true;
    }

    private static final class Ledger {
        Map<UUID, Long> balances = new HashMap<>();
        Set<String> applied = new HashSet<>();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("veconomie");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MinecraftServer server;
    private static Settings settings = new Settings();
    private static Ledger ledger;

    @Override
    public void onInitialize() {
        try {
            settings = settings();
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Cannot read VEconomie settings", e);
        }
    }

    private static Settings settings() throws IOException {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("veconomie.json");
        if (!Files.exists(path)) Files.writeString(path, GSON.toJson(new Settings()));
        return GSON.fromJson(Files.readString(path), Settings.class);
    }

    private static Path file(MinecraftServer target) {
        return target.method_27050(class_5218.field_24188).resolve("veconomie_ledger.json");
    }

    /** A new server (a start or restart) reads the settings and its world's ledger again. */
    public static boolean ready(MinecraftServer target) {
        if (target != server || ledger == null) {
            server = target;
            ledger = null;
            try {
                settings = settings();
                Path path = file(target);
                ledger = Files.exists(path) ? GSON.fromJson(Files.readString(path), Ledger.class) : new Ledger();
            } catch (IOException | RuntimeException e) {
                LOGGER.error("VEconomie ledger unavailable", e);
            }
        }
        return ledger != null && settings.enabled;
    }

    public static long balance(MinecraftServer target, UUID player) {
        ready(target);
        return ledger == null ? 0 : ledger.balances.getOrDefault(player, settings.startingBalance);
    }

    public static Result withdraw(MinecraftServer target, UUID player, long amount, String key) throws IOException {
        return apply(target, player, -amount, key);
    }

    public static Result credit(MinecraftServer target, UUID player, long amount, String key) throws IOException {
        return apply(target, player, amount, key);
    }

    private static Result apply(MinecraftServer target, UUID player, long change, String key) throws IOException {
        if (!ready(target)) throw new IllegalStateException("VEconomie is not ready");
        if (ledger.applied.contains(key)) return Result.DUPLICATE;
        long before = balance(target, player);
        if (before + change < 0) return Result.INSUFFICIENT_FUNDS;
        ledger.balances.put(player, before + change);
        ledger.applied.add(key);
        try {
            Path path = file(target), temp = path.resolveSibling("veconomie_ledger.json.tmp");
            Files.writeString(temp, GSON.toJson(ledger));
            Files.move(temp, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ledger.balances.put(player, before);
            ledger.applied.remove(key);
            throw e;
        }
        return Result.APPLIED;
    }
}
