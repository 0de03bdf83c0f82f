// Stand-in for Fabric Loader's FabricLoader: the game and config folders and the loaded mod ids.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");
    private Set<String> modIds = Set.of();
    public static FabricLoader getInstance() { return INSTANCE; }

    /** Host only: the launcher sets the game folder and the ids of the mods it loaded. */
    public static void setup(Path gameDir, Set<String> modIds) {
        INSTANCE.gameDir = gameDir.toAbsolutePath().normalize();
        INSTANCE.modIds = Set.copyOf(modIds);
    }

    /** Host only. */
    public Set<String> getModIds() { return modIds; }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) { return modIds.contains(id); }
}
