// Stand-in for Minecraft 1.21.1's Language (class_2477): en_us translations of "minecraft" and every loaded mod.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;

public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    private class_2477() {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        namespaces.addAll(FabricLoader.getInstance().getModIds());
        try {
            for (String ns : namespaces) {
                for (URL url : Collections.list(class_2477.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        // Each string is stored exactly as read, whereas vanilla's loader rewrites
                        // %d and %f format tokens to %s.
                        translations.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getInstance: loaded on first use. */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** get: the translation, or the key itself. */
    public String method_48307(String key) { return translations.getOrDefault(key, key); }
}
