package obsatro.economy.village;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

/** How far around a merchant table the village scan counts villagers, validated when read. */
public final class VillageConfig {
    public int schemaVersion = 1;
    public int radius = 48;

    public static VillageConfig current = new VillageConfig();

    public static VillageConfig parse(String json) {
        var c = new Gson().fromJson(json, VillageConfig.class);
        if (c == null || c.schemaVersion != 1 || c.radius < 1 || c.radius > 256) {
            throw new IllegalArgumentException("Invalid village config");
        }
        return c;
    }

    public static void load() {
        // Reset first, so a failed parse leaves defaults; a missing file gets the defaults written.
        current = new VillageConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve("obsatro-village.json");
        try {
            if (!Files.exists(path)) Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(current));
            else current = parse(Files.readString(path));
        } catch (Exception e) {
            ObsaTro.LOGGER.warn("Invalid village config; using defaults: {}", e.getMessage());
        }
    }
}
