// Stand-in for Minecraft 1.21.1's EntityType (class_1299): an entity kind's id, size and factory.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new HashMap<>();
    /** VILLAGER */
    public static final class_1299<class_1646> field_6077 = new class_1299<>("minecraft:villager", class_1646::new, 0.6F, 1.95F);
    /** PLAYER (players are made by the player manager) */
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player", null, 0.6F, 1.8F);
    final String id;
    final class_4048 dimensions;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String id, BiFunction<class_1299<T>, class_1937, T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        dimensions = new class_4048(width, height);
        BY_ID.put(id, this);
    }

    /** create */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.apply(this, world); }

    /** Host (vanilla getEntityFromNbt): the entity that saveNbt wrote, or null for an unknown type. */
    public static class_1297 load(class_2487 nbt, class_1937 world) {
        class_1299<?> type = BY_ID.get(nbt.method_10558("id"));
        class_1297 entity = type == null ? null : type.method_5883(world);
        if (entity != null) entity.method_5651(nbt);
        return entity;
    }
}
