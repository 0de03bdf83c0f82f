/*
 * Loads the economy catalog from server data in two stages: method_14491, run as a resource reload
 * listener, parses definitions and item files into the static pending catalog, and commit later
 * publishes it as current, filtered by the server's worlds. An item file that fails or repeats an
 * id is skipped with a warning, while a failing definitions file leaves pending null so current is
 * kept. Readers go through current(), a volatile field that is replaced whole and not mutated.
 * initialize wires the listener and the lifecycle events that commit or clear the shared state.
 */
package obsatro.economy.data;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import obsatro.ObsaTro;

public final class EconomyRegistry implements SimpleSynchronousResourceReloadListener {
    /**
     * Definitions may be null, as in the empty catalog used before the first commit and after
     * shutdown.
     */
    public record Catalog(EconomyData.Definitions definitions, Map<String, EconomyData.Entry> entries) {
        public Catalog {
            entries = Map.copyOf(entries);
        }
    }

    /**
     * Callers must cope with null definitions until the first commit.
     */
    private static volatile Catalog current = new Catalog(null, Map.of());
    /**
     * A parsed catalog waiting for commit; null means nothing to publish.
     */
    private static Catalog pending;

    public static Catalog current() {
        return current;
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("obsatro", "economy");
    }

    @Override
    public void method_14491(class_3300 manager) {
        // Cleared first, so a failed reload cannot leave an older pending catalog to be committed.
        pending = null;
        try {
            EconomyData.Definitions definitions;
            // A missing or invalid definitions.json throws and aborts the whole reload through the
            // outer catch.
            try (var reader = manager.getResourceOrThrow(class_2960.method_60655("obsatro", "economy/definitions.json")).method_43039()) {
                definitions = EconomyData.definitions(reader.lines().collect(Collectors.joining("\n")));
            }
            TreeMap<String, EconomyData.Entry> entries = new TreeMap<>();
            var resources = manager.method_14488("economy/items", id -> id.method_12832().endsWith(".json"));
            // Files are read in order of their id string, so when two files declare the same entry
            // id, the one that sorts first is kept.
            for (class_2960 id : resources.keySet().stream().sorted(Comparator.comparing(class_2960::toString)).toList()) {
                try (var reader = resources.get(id).method_43039()) {
                    var entry = EconomyData.entry(reader.lines().collect(Collectors.joining("\n")), definitions,
                            name -> class_7923.field_41178.method_10250(class_2960.method_60654(name)));
                    if (entries.putIfAbsent(entry.id(), entry) != null) {
                        ObsaTro.LOGGER.warn("Duplicate economy ID {} in {}; skipped", entry.id(), id);
                    }
                } catch (Exception exception) {
                    // The per-file catch keeps one bad file from discarding the rest.
                    ObsaTro.LOGGER.warn("Skipping invalid economy file {}: {}", id, exception.getMessage());
                }
            }
            pending = new Catalog(definitions, entries);
        } catch (Exception exception) {
            ObsaTro.LOGGER.warn("Economy definitions invalid; retaining previous catalog: {}", exception.getMessage());
        }
    }

    private static void commit(MinecraftServer server) {
        // Returns when the last reload failed or was already committed.
        if (pending == null) return;
        var dimensions = new HashSet<String>();
        for (class_3218 world : server.method_3738()) dimensions.add(world.method_27983().method_29177().toString());
        var entries = new TreeMap<String, EconomyData.Entry>();
        for (var entry : pending.entries().values()) {
            // An entry is kept only if every dimension it lists is loaded: dimensions {a, b} with
            // only a loaded is dropped.
            if (dimensions.containsAll(entry.dimensions())) entries.put(entry.id(), entry);
            else ObsaTro.LOGGER.warn("Skipping economy entry {} with unknown world dimension", entry.id());
        }
        // A single volatile write, so readers see either the whole old catalog or the whole new
        // one.
        current = new Catalog(pending.definitions(), entries);
        pending = null;
        ObsaTro.LOGGER.info("Loaded {} validated economy entries", entries.size());
    }

    public static void initialize() {
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new EconomyRegistry());
        // Commit waits until the server has started, because the dimension filter reads its
        // worlds.
        ServerLifecycleEvents.SERVER_STARTED.register(EconomyRegistry::commit);
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> {
            // A failed data pack reload discards the pending catalog so no later event can publish
            // it.
            if (success) commit(server);
            else pending = null;
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Resetting on stop means the next server run in the same process starts from an empty
            // catalog.
            current = new Catalog(null, Map.of());
            pending = null;
        });
    }
}
