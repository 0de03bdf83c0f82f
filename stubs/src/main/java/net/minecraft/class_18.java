// Stand-in for Minecraft 1.21.1's PersistentState (class_18): saved data of a world, written when marked dirty.
package net.minecraft;

import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public abstract class class_18 {
    private boolean dirty;

    /** writeNbt */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** markDirty */
    public void method_80() { dirty = true; }

    /** isDirty */
    public boolean method_79() { return dirty; }

    /** save: {"data": writeNbt} to the file. */
    void save(Path file) {
        class_2487 nbt = new class_2487();
        nbt.method_10566("data", method_75(new class_2487(), null));
        MinecraftServer.writeNbt(nbt, file);
        dirty = false;
    }

    /** Type */
    public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer,
            class_4284 type) {
    }
}
