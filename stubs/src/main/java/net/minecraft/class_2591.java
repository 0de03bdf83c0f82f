// Stand-in for Minecraft 1.21.1's BlockEntityType (class_2591): makes block entities of one kind.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {
    private final class_5559<? extends T> factory;

    /** blocks: the blocks this type belongs to (not checked here). */
    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
    }

    /** instantiate */
    public T method_11032(class_2338 pos, class_2680 state) { return factory.create(pos, state); }

    /** BlockEntityFactory */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
