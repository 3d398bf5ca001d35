// Stand-in for Minecraft's ServerAdvancementLoader (stubs/): advancements read from data/*/advancement/*.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

    /** Loads every data/<namespace>/advancement/<path>.json found in the class path's folders and jars. */
    public class_2989() {
        // Advancements are found once, at construction, by scanning every folder and jar on the
        // class path; the game instead loads them from its data packs through the resource manager
        // on each reload.
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root.resolve("data"))) {
                    try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String name = root.relativize(file).toString().replace('\\', '/');
                            try (InputStream in = Files.newInputStream(file)) {
                                read(name, in);
                            }
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                            ZipEntry z = e.nextElement();
                            if (!z.isDirectory() && z.getName().startsWith("data/")) {
                                try (InputStream in = zip.getInputStream(z)) {
                                    read(z.getName(), in);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void read(String name, InputStream in) throws IOException {
        String[] parts = name.split("/", 4);
        if (parts.length < 4 || !parts[2].equals("advancement") || !parts[3].endsWith(".json")) return;
        class_2960 id = class_2960.method_60655(parts[1], parts[3].substring(0, parts[3].length() - 5));
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Only the criterion names and the display's title, frame and announce_to_chat are
            // read; parent, rewards and requirements are ignored here.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> criteria = new ArrayList<>();
            if (json.has("criteria")) criteria.addAll(json.getAsJsonObject("criteria").keySet());
            class_2561 title = null;
            JsonObject display = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
            if (display.has("title")) {
                JsonElement t = display.get("title");
                title = t.isJsonPrimitive() ? class_2561.method_43470(t.getAsString())
                        : t.getAsJsonObject().has("translate") ? class_2561.method_43471(t.getAsJsonObject().get("translate").getAsString())
                        : class_2561.method_43470(t.getAsJsonObject().has("text") ? t.getAsJsonObject().get("text").getAsString() : id.toString());
            }
            // The first file found for an id wins, in class path order; in the game a later data
            // pack overrides an earlier one.
            advancements.putIfAbsent(id, new class_8779(id, List.copyOf(criteria), title,
                    display.has("frame") ? display.get("frame").getAsString() : "task",
                    !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean()));
        }
    }

    /** get: the advancement with this id, or null. */
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }

}
