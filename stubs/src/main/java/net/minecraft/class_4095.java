// Stand-in for Minecraft 1.21.1's Brain (class_4095): an entity's memories (the stand-in's brains run no tasks).
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Any memory type is stored and read here, while vanilla Brain keeps only the types it was built
 * with and throws when an unregistered one is fetched.
 */
public class class_4095 {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    /** remember: a null value forgets. */
    public <U> void method_18878(class_4140<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    /** forget */
    public <U> void method_18875(class_4140<U> type) { memories.remove(type); }

    /** getOptionalRegisteredMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    /** The job site memories as NBT. */
    class_2487 save() {
        class_2487 nbt = new class_2487();
        for (class_4140<class_4208> type : List.of(class_4140.field_18439, class_4140.field_25160))
            method_18904(type).ifPresent(site -> {
                class_2487 memory = new class_2487();
                memory.method_10582("dimension", site.comp_2207().method_29177().toString());
                memory.method_10544("pos", site.comp_2208().method_10063());
                nbt.method_10566(type.id, memory);
            });
        return nbt;
    }

    void load(class_2487 nbt) {
        for (class_4140<class_4208> type : List.of(class_4140.field_18439, class_4140.field_25160)) {
            class_2487 memory = nbt.method_10562(type.id);
            method_18878(type, !nbt.method_10545(type.id) ? null : class_4208.method_19443(class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60654(memory.method_10558("dimension"))), class_2338.method_10092(memory.method_10537("pos"))));
        }
    }
}
