/*
 * Tests ConfigManager against real files: the main config in the loader's config directory and the
 * tracker preferences in a JUnit temp directory. A proxy takes the place of the SLF4J logger and
 * records warn and error calls, so a test can check that a rejected value was reported by its key.
 * After each load, the assertions read ConfigManager.get().
 */
package dev.fentenia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

class ConfigManagerTest {
    /**
     * Holds one string per warn or error call: the first argument followed by the list of the
     * remaining ones.
     */
    private final List<String> logged = new ArrayList<>();
    private final Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
            (proxy, method, args) -> {
                if (method.getName().equals("warn") || method.getName().equals("error")) {
                    // For a call warn(format, a, b) this records the format text followed by "[a,
                    // b]"; a call with one argument adds "[]".
                    logged.add(String.valueOf(args[0]) + List.of(args).subList(1, args.length));
                }
                // Returning TRUE from boolean methods makes every level check report enabled, so
                // the code under test goes on to call warn or error.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    @Test
    void absentFileGetsTheDefaultsWrittenAndAnInvalidValueFallsBack() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("fentenia.json");
        // Deleting the file first tests the absent-file path, which must write a file and give the
        // default of 75.
        Files.deleteIfExists(file);
        ConfigManager.load(logger);
        assertTrue(Files.exists(file));
        assertEquals(75, ConfigManager.get().reset.refundPercent);

        // The test expects 250 to be rejected, so only refundPercent falls back to 75, the valid
        // values are kept, and a warning names the key.
        Files.writeString(file, "{\"reset\": {\"enabled\": false, \"refundPercent\": 250}, \"costMultiplier\": 2.0}");
        ConfigManager.load(logger);
        assertFalse(ConfigManager.get().isResetEnabled());
        assertEquals(75, ConfigManager.get().reset.refundPercent);
        assertEquals(2.0D, ConfigManager.get().costMultiplier);
        assertTrue(logged.stream().anyMatch(line -> line.contains("reset.refundPercent")), logged::toString);

        // Unparsable JSON brings back every default, including reset being enabled.
        Files.writeString(file, "{ not json");
        ConfigManager.load(logger);
        assertTrue(ConfigManager.get().isResetEnabled());
        // The file is in the shared config directory, not a temp directory, so it is removed here.
        Files.delete(file);
    }

    @Test
    void trackerPreferencesRoundTripAndFallBackToDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("fentenia-tracker.json");
        assertEquals(TrackerOptions.Corner.TOP_RIGHT, ConfigManager.loadTrackerPreferences(file, logger).tracker.corner);
        TrackerPreferences preferences = new TrackerPreferences();
        preferences.tracker.corner = TrackerOptions.Corner.BOTTOM_LEFT;
        // 9.0 is rejected, so after the round trip the loaded scale is 1.0.
        preferences.tracker.scale = 9.0D;
        preferences.setTarget("world", "vein_mining");
        assertTrue(ConfigManager.saveTrackerPreferences(file, preferences, logger));
        TrackerPreferences loaded = ConfigManager.loadTrackerPreferences(file, logger);
        assertEquals(TrackerOptions.Corner.BOTTOM_LEFT, loaded.tracker.corner);
        assertEquals(1.0D, loaded.tracker.scale);
        assertEquals("vein_mining", loaded.targets.get("world"));
        // Setting a target to null removes its entry instead of storing null.
        loaded.setTarget("world", null);
        assertTrue(loaded.targets.isEmpty());
        Files.writeString(file, "[broken");
        assertEquals(TrackerOptions.Corner.TOP_RIGHT, ConfigManager.loadTrackerPreferences(file, logger).tracker.corner);
        // This path uses the existing file as a parent directory, so the write fails; save must
        // return false rather than throw.
        assertFalse(ConfigManager.saveTrackerPreferences(dir.resolve("fentenia-tracker.json/x.json"), preferences, logger));
    }
}
