// Stand-in for Minecraft 1.21.1's data pack resource manager (stand-in-only name): reads data/<namespace>/<path>
// from the class path (jars and folders) for "minecraft" and every loaded mod id.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;

public final class ClasspathResourceManager implements class_6860 {
    private final ClassLoader loader = ClasspathResourceManager.class.getClassLoader();

    /**
     * Only minecraft and the loaded mod ids are searched, so data under any other namespace is
     * never found, unlike Minecraft, which lists every namespace its enabled packs hold.
     */
    private static Set<String> namespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        namespaces.addAll(FabricLoader.getInstance().getModIds());
        return namespaces;
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        // Both lookups here take the class loader's first copy of a file, where Minecraft uses the
        // highest-priority data pack that has it.
        URL url = loader.getResource("data/" + id.getNamespace() + "/" + id.method_12832());
        return Optional.ofNullable(url).map(class_3298::new);
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            for (String ns : namespaces()) {
                String prefix = "data/" + ns + "/";
                for (URL dir : Collections.list(loader.getResources(prefix + startingPath))) {
                    for (String name : list(dir, prefix + startingPath)) {
                        class_2960 id = class_2960.method_12829(ns + ":" + name.substring(prefix.length()));
                        if (id != null && allowedPathPredicate.test(id)) found.putIfAbsent(id, new class_3298(loader.getResource(name)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** Files (not folders) under base, as class path names ("data/ns/path/..."), in a jar or a folder. */
    private static Iterable<String> list(URL dir, String base) throws IOException {
        if (dir.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) dir.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                return jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(base + "/")).map(e -> e.getName()).toList();
            }
        }
        Path root = Path.of(URI.create(dir.toString()));
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile)
                    .map(p -> base + "/" + root.relativize(p).toString().replace('\\', '/')).toList();
        }
    }
}
