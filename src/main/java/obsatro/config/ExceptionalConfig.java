/*
 * Holds the settings for exceptional contracts as an object that Gson maps to and from JSON. load
 * replaces the static current instance with the contents of a file in the Fabric config directory.
 * Because parse rejects the whole file if any value is out of range, current is either a fully
 * valid parsed config or the defaults.
 */
package obsatro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

public final class ExceptionalConfig {
    public int schemaVersion = 1;
    public double chance = .05;
    public int minimumLevel = 5;
    public double quantityMultiplier = 3;
    public double rewardMultiplier = 1.5;
    public int maxQuantity = 2048;
    public int maxCoins = 1024;
    public List<String> rarities = List.of("COMMON", "UNCOMMON");
    public static ExceptionalConfig current = new ExceptionalConfig();

    /**
     * Ranges accepted: chance 0 to 1, minimumLevel 1 to 10, quantityMultiplier above 1 up to 16,
     * rewardMultiplier above 1 up to 4, maxQuantity 2 to 2304 (64 * 36), and maxCoins 2 to 1772.
     * rarities must hold 1 to 64 names, none of them blank.
     */
    public static ExceptionalConfig parse(String json) {
        ExceptionalConfig c = new Gson().fromJson(json, ExceptionalConfig.class);
        if (c == null || c.schemaVersion != 1 || !Double.isFinite(c.chance) ||
                c.chance < 0 || c.chance > 1 || c.minimumLevel < 1 || c.minimumLevel > 10 ||
                !Double.isFinite(c.quantityMultiplier) || c.quantityMultiplier <= 1 || c.quantityMultiplier > 16 ||
                !Double.isFinite(c.rewardMultiplier) || c.rewardMultiplier <= 1 || c.rewardMultiplier > 4 ||
                c.maxQuantity < 2 || c.maxQuantity > 64 * 36 || c.maxCoins < 2 || c.maxCoins > 1772 ||
                c.rarities == null || c.rarities.isEmpty() || c.rarities.size() > 64
                || c.rarities.stream().anyMatch(r -> r == null || r.isBlank()))
            throw new IllegalArgumentException("Invalid exceptional contract config");
        return c;
    }

    public static void load() {
        // Defaults are installed first, so a failed read or parse leaves the defaults in place,
        // not the values from an earlier load.
        current = new ExceptionalConfig();
        Path p = FabricLoader.getInstance().getConfigDir().resolve("obsatro-exceptional.json");
        try {
            // A missing file is written out from the defaults, and an existing file is parsed; any
            // exception from either path is caught below.
            if (Files.exists(p)) current = parse(Files.readString(p));
            else Files.writeString(p, new GsonBuilder().setPrettyPrinting().create().toJson(current));
        } catch (Exception e) {
            ObsaTro.LOGGER.warn("Invalid exceptional config; using defaults: {}", e.getMessage());
        }
    }
}
