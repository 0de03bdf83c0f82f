/*
 * Holds market limits with built-in defaults and publishes them in the static current field. load
 * resets current to the defaults, then either writes those defaults to the config file when it is
 * absent or replaces them with the parsed file. Any read or validation error logs a warning and
 * keeps the defaults.
 */
package obsatro.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

/** Operator-tunable market limits, validated when read from the config file. */
public final class MarketConfig {
    public record UpgradeCost(int coins, int netheriteIngots, int netheriteBlocks) {}

    public int schemaVersion = 1;
    public int radius = 48;
    public int[] capacities = {2, 3, 4, 5, 6, 8};
    public UpgradeCost[] upgradeCosts = {
            new UpgradeCost(128, 1, 0), new UpgradeCost(256, 2, 0), new UpgradeCost(512, 4, 0),
            new UpgradeCost(768, 0, 1), new UpgradeCost(1024, 0, 2)
    };

    public static MarketConfig current = new MarketConfig();

    public static MarketConfig parse(String json) {
        var c = new Gson().fromJson(json, MarketConfig.class);
        if (c == null || c.schemaVersion != 1 || c.radius < 1 || c.radius > 512 ||
                c.capacities == null || c.capacities.length != 6) {
            throw new IllegalArgumentException("Invalid market config");
        }
        int previous = 0;
        for (int capacity : c.capacities) {
            // Capacities must be non-decreasing and each within 1..64, so {2, 3, 4, 5, 6, 8}
            // passes, while a list starting {4, 3} fails at the second entry.
            if (capacity < previous || capacity < 1 || capacity > 64) {
                throw new IllegalArgumentException("Invalid market capacities");
            }
            previous = capacity;
        }
        // Exactly five costs are required, one fewer than the six capacities.
        if (c.upgradeCosts == null || c.upgradeCosts.length != 5) {
            throw new IllegalArgumentException("Five market upgrade costs required");
        }
        for (var cost : c.upgradeCosts) {
            if (cost == null || cost.coins() < 1 || cost.coins() > 2048 ||
                    cost.netheriteIngots() < 0 || cost.netheriteIngots() > 64 ||
                    cost.netheriteBlocks() < 0 || cost.netheriteBlocks() > 64 ||
                    cost.netheriteIngots() + cost.netheriteBlocks() == 0) {
                throw new IllegalArgumentException("Invalid market upgrade cost");
            }
        }
        return c;
    }

    public static void load() {
        // Reset before reading, so a failed parse leaves the defaults rather than values from a
        // previous load.
        current = new MarketConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve("obsatro-market.json");
        try {
            if (!Files.exists(path)) Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(current));
            else current = parse(Files.readString(path));
        } catch (Exception e) {
            ObsaTro.LOGGER.warn("Invalid market config; using defaults: {}", e.getMessage());
        }
    }
}
