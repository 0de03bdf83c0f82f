// Stand-in for Minecraft 1.21.1's Registry (class_2378): values by id, in registration order; a defaulted
// registry (items, blocks, professions) answers unknown ids with its default entry, as vanilla's does.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** Host only; defaultPath null for a registry without a default entry. */
    public class_2378(class_5321<? extends class_2378<T>> key, String defaultPath) {
        this.key = key;
        this.defaultId = defaultPath == null ? null : class_2960.method_60655("minecraft", defaultPath);
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    /** Host only (vanilla getEntry): the value's entry, with its registry key; null when not registered. */
    public class_6880<T> getEntry(T value) {
        class_2960 id = ids.get(value);
        return id == null ? null : new class_6880<>(class_5321.method_29179(key, id));
    }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
