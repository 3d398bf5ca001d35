package dev.fentenia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * Loads and keeps the server config (config/fentenia.json) and reads and writes the client's
 * tracker preferences. Every file is plain Gson JSON of the matching class.
 */
public final class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static FenteNiaConfig config = new FenteNiaConfig();

    private ConfigManager() {
    }

    public static FenteNiaConfig get() {
        return config;
    }

    /**
     * Reads fentenia.json from the config directory and validates it. A missing file gets the
     * defaults written; a file that can't be read or parsed is logged and the defaults are used.
     */
    public static void load(final Logger logger) {
        final Path path = FabricLoader.getInstance().getConfigDir().resolve("fentenia.json");
        FenteNiaConfig loaded = null;
        if (Files.exists(path)) {
            loaded = read(path, FenteNiaConfig.class, logger);
        } else {
            write(path, new FenteNiaConfig(), logger);
        }
        config = (loaded == null ? new FenteNiaConfig() : loaded).validate(logger);
    }

    /** Never null: a missing or malformed file gives the defaults. */
    public static TrackerPreferences loadTrackerPreferences(final Path path, final Logger logger) {
        final TrackerPreferences preferences = Files.exists(path) ? read(path, TrackerPreferences.class, logger) : null;
        if (preferences == null) {
            return new TrackerPreferences();
        }
        preferences.tracker = preferences.tracker == null ? new TrackerOptions() : preferences.tracker.validate();
        preferences.targets = preferences.targets == null ? new LinkedHashMap<>() : new LinkedHashMap<>(preferences.targets);
        return preferences;
    }

    /** Returns true when the file was written. */
    public static boolean saveTrackerPreferences(final Path path, final TrackerPreferences preferences,
                                                 final Logger logger) {
        return write(path, preferences, logger);
    }

    private static <T> T read(final Path path, final Class<T> type, final Logger logger) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | JsonParseException exception) {
            logger.error("Could not read {}, using defaults: {}", path, exception.getMessage());
            return null;
        }
    }

    private static boolean write(final Path path, final Object value, final Logger logger) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(value, writer);
            }
            return true;
        } catch (IOException exception) {
            logger.error("Could not write {}: {}", path, exception.getMessage());
            return false;
        }
    }
}
