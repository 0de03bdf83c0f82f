// Stand-in for Minecraft 1.21.1's PersistentStateManager (class_26): a world's persistent states, as <folder>/<id>.dat.
package net.minecraft;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_26 {
    private final Path folder;
    private final Map<String, class_18> states = new HashMap<>();

    public class_26(Path folder) {
        this.folder = folder;
    }

    /** getOrCreate: read once through the type's deserializer, or made by its constructor when there is no file. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = states.get(id);
        if (state == null) {
            class_2487 nbt = MinecraftServer.readNbt(folder.resolve(id + ".dat"));
            state = nbt != null ? type.deserializer().apply(nbt.method_10562("data"), null) : type.constructor().get();
            states.put(id, state);
        }
        return (T) state;
    }

    /** Host: writes the dirty states. */
    public void save() {
        states.forEach((id, state) -> {
            if (state.method_79()) state.save(folder.resolve(id + ".dat"));
        });
    }
}
