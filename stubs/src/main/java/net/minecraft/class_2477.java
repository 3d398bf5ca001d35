// Stand-in for Minecraft's Language (stubs/): en_us translations from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2477 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    private class_2477() {
        for (URL url : findLangFiles()) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    translations.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + url, e);
            }
        }
    }

    /** getInstance */
    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** The translation, or the key itself when missing. */
    public String get(String key) {
        return translations.getOrDefault(key, key);
    }

    /** The translation with %s / %1$s / %d filled from args (Text arguments resolved); %% is a percent sign. */
    public String format(String key, Object[] args) {
        String template = get(key);
        Matcher m = ARG.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // Here an index past the arguments becomes an empty string and %d is filled in;
                // Minecraft's translatable text takes only %s and %%, and on a missing argument or
                // any other format shows the raw template.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof class_5348 text ? text.asString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Set<URL> findLangFiles() {
        Set<URL> found = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = class_2477.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) scanDir(Path.of(root.toURI()).getParent(), found);
                else if (root.getProtocol().equals("jar")) scanJar(((JarURLConnection) root.openConnection()).getJarFile(), found);
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.isEmpty()) continue;
                Path path = Path.of(entry);
                if (Files.isDirectory(path)) scanDir(path, found);
                else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        scanJar(jar, found);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list language files", e);
        }
        return found;
    }

    private static void scanDir(Path classRoot, Set<URL> found) throws Exception {
        Path assets = classRoot.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (var namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path lang = ns.resolve("lang/en_us.json");
                if (Files.isRegularFile(lang)) found.add(lang.toUri().toURL());
            }
        }
    }

    private static void scanJar(JarFile jar, Set<URL> found) throws Exception {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (LANG_ENTRY.matcher(name).matches()) found.add(new URL("jar:" + new File(jar.getName()).toURI() + "!/" + name));
        }
    }
}
