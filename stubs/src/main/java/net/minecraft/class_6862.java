// Stand-in for Minecraft's TagKey (stubs/): a tag id in a registry; membership from code-defined vanilla
// tags plus every data/<ns>/tags/<registry>/<path>.json on the class path (loaded on first use).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    private static final Map<class_6862<?>, Predicate<String>> BUILTIN = new ConcurrentHashMap<>();
    private static final Map<class_6862<?>, Members> LOADED = new ConcurrentHashMap<>();
    private static volatile boolean holdersLoaded;

    /** of(registryKey, id) */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** A vanilla tag whose members are the minecraft ids whose path passes the test. */
    static <T> class_6862<T> builtin(class_5321<? extends class_2378<T>> registry, String path, Predicate<String> test) {
        class_6862<T> tag = new class_6862<>(registry, class_2960.method_60656(path));
        BUILTIN.put(tag, test);
        return tag;
    }

    /** Whether the entry with this id is in the tag (vanilla definition, tag JSON, nested #tags). */
    public boolean contains(class_2960 entry) {
        // The game's TagKey holds no members and has no membership test; it binds tag contents to
        // registry entries when data packs load, while here each tag answers from its own data on
        // first use.
        if (!holdersLoaded) {
            holdersLoaded = true;
            Object[] touch = {class_3481.field_15475, class_3489.field_42612, class_3483.field_46232, class_8103.field_42247};
        }
        return contains(entry, new HashSet<>());
    }

    private boolean contains(class_2960 entry, Set<class_6862<?>> seen) {
        if (!seen.add(this)) return false;
        Members members = LOADED.computeIfAbsent(this, class_6862::load);
        if (members.ids.contains(entry)) return true;
        Predicate<String> builtin = BUILTIN.get(this);
        if (!members.replaced && builtin != null && entry.method_12836().equals("minecraft") && builtin.test(entry.method_12832())) {
            return true;
        }
        for (class_2960 ref : members.refs) {
            if (new class_6862<T>(registry, ref).contains(entry, seen)) return true;
        }
        return false;
    }

    private static Members load(class_6862<?> tag) {
        Members members = new Members();
        // Each tag file is read lazily from the class path. If a tag has no file, or a nested #tag
        // has none, the tag is simply empty here; the game reports missing required tags when it
        // loads.
        String file = "data/" + tag.id.method_12836() + "/tags/" + tag.registry.method_29177().method_12832() + "/" + tag.id.method_12832() + ".json";
        try {
            ClassLoader loader = class_6862.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        members.ids.clear();
                        members.refs.clear();
                        members.replaced = true;
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // The "required" flag of object entries is ignored, so a listed id counts
                        // even if nothing is registered under it, unlike the game.
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) members.refs.add(class_2960.method_60654(entry.substring(1)));
                        else members.ids.add(class_2960.method_60654(entry));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return members;
    }

    private static final class Members {
        final Set<class_2960> ids = new HashSet<>();
        final Set<class_2960> refs = new HashSet<>();
        boolean replaced;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.method_29177() + " / " + id + "]";
    }
}
