/*
 * Parses and validates the collective contract settings from JSON and publishes them in the static
 * current field, which CollectiveService reads. load must run first: it parses the bundled
 * defaults, then replaces them with the operator's config file if that file parses, or writes the
 * defaults out when no file exists. Validation consults the item registry, so items must already
 * be registered before parsing.
 */
package obsatro.market;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import obsatro.ObsaTro;

/** Validated collective contract config. */
public final class CollectiveConfig {
    public record Requirement(String item, int quantity, int coins) {
        /**
         * Runs whenever a Requirement is constructed, including when CollectiveState.read rebuilds
         * saved lines; quantity is capped at 2304 (36 stacks of 64) and coins at one million.
         */
        public Requirement {
            if (item == null || class_2960.method_12829(item) == null || quantity < 1 || quantity > 36 * 64 ||
                    coins < 1 || coins > 1000000) {
                throw new IllegalArgumentException("Invalid collective requirement");
            }
        }
    }

    public record Template(String dimension, List<Requirement> requirements) {}

    public int schemaVersion, minimumTier, minimumMembers, cooldownMinutes;
    public List<Template> templates;

    public static CollectiveConfig current;

    public static CollectiveConfig parse(String json) {
        CollectiveConfig c = new Gson().fromJson(json, CollectiveConfig.class);
        // Cooldown is capped at 10080 minutes, one week, which matches the 604800000 ms bound that
        // CollectiveState.Contract enforces after start multiplies by 60000.
        if (c == null || c.schemaVersion != 1 || c.minimumTier < 1 || c.minimumTier > 6 ||
                c.minimumMembers < 1 || c.minimumMembers > 64 || c.cooldownMinutes < 1 || c.cooldownMinutes > 24 * 60 * 7 ||
                c.templates == null || c.templates.isEmpty() || c.templates.size() > 64) {
            throw new IllegalArgumentException("Invalid collective config");
        }
        for (var t : c.templates) {
            if (t == null || t.dimension() == null || class_2960.method_12829(t.dimension()) == null ||
                    t.requirements() == null || t.requirements().size() < 2 || t.requirements().size() > 6) {
                throw new IllegalArgumentException("Invalid collective template");
            }
            // Tracks item ids per template, so a duplicate requirement fails here rather than
            // later in the Contract constructor.
            var ids = new HashSet<String>();
            for (var r : t.requirements()) {
                // An item counts as deliverable only if it is registered, its default stack is
                // non-empty and the quantity fits in 36 full stacks of it; an item that stacks to
                // 16 allows at most 576.
                if (r == null || !ids.add(r.item()) || !class_7923.field_41178.method_10250(class_2960.method_60654(r.item())) ||
                        class_7923.field_41178.method_10223(class_2960.method_60654(r.item())).method_7854().method_7960() ||
                        r.quantity() > 36 * class_7923.field_41178.method_10223(class_2960.method_60654(r.item())).method_7882()) {
                    throw new IllegalArgumentException("Invalid or undeliverable collective item");
                }
            }
        }
        return c;
    }

    public static void load() {
        try (InputStream stream = CollectiveConfig.class.getResourceAsStream("/data/obsatro/market/collective_defaults.json")) {
            if (stream == null) throw new IllegalStateException("Missing collective defaults");
            String defaults = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            current = parse(defaults);
            Path path = FabricLoader.getInstance().getConfigDir().resolve("obsatro-collective.json");
            try {
                // A broken operator file only logs a warning and leaves current as the already
                // parsed defaults, whereas failing to read the bundled resource is fatal.
                if (Files.exists(path)) current = parse(Files.readString(path));
                else Files.writeString(path, defaults);
            } catch (Exception e) {
                ObsaTro.LOGGER.warn("Invalid collective config; using defaults: {}", e.getMessage());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load collective defaults", e);
        }
    }
}
