// Stand-in for Minecraft's Registry (stubs/): ids <-> values, filled on first use by a bootstrap.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class class_2378<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private Consumer<class_2378<T>> bootstrap;
    private final Function<T, class_2960> idOf;
    private boolean loaded;

    /** bootstrap fills the registry on first use; idOf (may be null) names values registered later. */
    public class_2378(class_5321<class_2378<T>> key, Consumer<class_2378<T>> bootstrap, Function<T, class_2960> idOf) {
        this.key = key;
        this.bootstrap = bootstrap;
        this.idOf = idOf;
    }

    protected synchronized void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            if (bootstrap != null) bootstrap.accept(this);
        }
    }

    public synchronized T register(class_2960 id, T value) {
        ensureLoaded();
        // A repeated id keeps the first value and returns it; Minecraft's registry throws on a
        // duplicate key instead.
        if (byId.containsKey(id)) return byId.get(id);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** get(id): the value, or null when absent. */
    public T method_63535(class_2960 id) {
        ensureLoaded();
        return id == null ? null : byId.get(id);
    }

    /** getId(value): its id, or null when absent. */
    public synchronized class_2960 method_10221(T value) {
        ensureLoaded();
        class_2960 id = ids.get(value);
        // A value that was never registered gets its id from idOf and is registered on this
        // lookup; Minecraft's getId registers nothing.
        if (id == null && value != null && idOf != null) {
            id = idOf.apply(value);
            if (id != null) register(id, value);
        }
        return id;
    }

    /** containsId */
    public boolean method_10250(class_2960 id) {
        ensureLoaded();
        return byId.containsKey(id);
    }

    public synchronized List<T> values() {
        ensureLoaded();
        return new ArrayList<>(byId.values());
    }

    /** The ids listed one per line in standin/ids/<file> on the class path (all copies, merged). */
    public static List<class_2960> readIds(String file) {
        List<class_2960> out = new ArrayList<>();
        try {
            var urls = class_2378.class.getClassLoader().getResources("standin/ids/" + file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.strip();
                        if (!line.isEmpty() && !line.startsWith("#") && !out.contains(class_2960.method_60654(line))) {
                            out.add(class_2960.method_60654(line));
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read standin/ids/" + file, e);
        }
        return out;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
