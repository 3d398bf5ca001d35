/*
 * Tracks one target skill on the client for each joined world, remembering each world's target in
 * preferences saved to fentenia-tracker.json. join builds a SHA-256 hex key from the world path or
 * server address plus a per-player value, then restores that key's target, and disconnect wipes
 * all of it. toggle, snapshotChanged and tick pass freshly resolved TrackerProgress into the
 * shared TrackerSession through update, which acts on the reported Change by dropping or saving
 * the target and playing sounds. revision is bumped on each visible change so SkillTrackerHud
 * knows when to rebuild its layout.
 */
package dev.fentenia.client;

import dev.fentenia.FenteNia;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.TrackerOptions;
import dev.fentenia.config.TrackerPreferences;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;
import dev.fentenia.tracker.TrackerProgress;
import dev.fentenia.tracker.TrackerSession;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_5218;

@Environment(EnvType.CLIENT)
final class SkillTrackerClient {
    /**
     * Shared progress and completion state; it is cleared on disconnect, on untracking and when
     * tick finds it expired.
     */
    private static final TrackerSession SESSION = new TrackerSession();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("fentenia-tracker.json");
    private static TrackerPreferences preferences = new TrackerPreferences();
    /**
     * Hashed key set by join; null means no world is known, which blocks canTrack and makes
     * snapshotChanged call join first.
     */
    private static String world;
    private static String target;
    /**
     * Last seen field_7520 value; tick compares it to the live value so progress is only
     * re-resolved when it changes.
     */
    private static int lastVanillaLevels;
    private static boolean saveFailed;
    /**
     * Change counter the HUD compares with its own copy; any increment forces the next
     * SkillTrackerHud.prepare to rebuild.
     */
    private static int revision;
    private static long changedAt;
    /**
     * -1 means no requirement event yet; otherwise the time of the last REQUIREMENT change, which
     * drives the HUD's 650 ms flash.
     */
    private static long requirementAt = -1L;

    private SkillTrackerClient() {
    }

    /**
     * Replaces the default empty preferences, so targets saved on disk are only restored by join
     * calls made after this.
     */
    static void initialize() {
        preferences = ConfigManager.loadTrackerPreferences(PATH, FenteNia.LOGGER);
    }

    static TrackerOptions options() {
        return preferences.tracker;
    }
    static TrackerProgress progress() { return SESSION.progress(); }
    static long completedAt() { return SESSION.completedAt(); }
    static long requirementAt() { return requirementAt; }
    static int revision() { return revision; }

    static boolean isTracked(SkillId skill) {
        return target != null && target.equals(skill.serializedName());
    }

    static void join(class_310 client) {
        // Resetting first means an early return below still leaves no state from the previous
        // world.
        disconnect();
        if (client.field_1724 == null) {
            return;
        }
        final String address;
        if (client.method_1576() != null) {
            address = "world:" + client.method_1576().method_27050(class_5218.field_24188).toAbsolutePath().normalize();
        } else if (client.method_1558() != null) {
            address = "server:" + client.method_1558().field_3761;
        } else {
            return;
        }
        try {
            // The preferences file stores this 64-character hex digest rather than the raw path or
            // address.
            byte[] bytes = (address + ":" + client.field_1724.method_5667()).getBytes(StandardCharsets.UTF_8);
            world = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException("Java must provide SHA-256", exception);
        }
        target = preferences.targets.get(world);
        // Seeding the level count keeps the first tick from treating the current value as a
        // change.
        lastVanillaLevels = client.field_1724.field_7520;
    }

    static void disconnect() {
        world = null;
        target = null;
        SESSION.clear();
        requirementAt = -1L;
        revision++;
        SkillTrackerHud.clear();
    }

    /**
     * Only a skill whose rank is still 0 and that the default registry knows can become the
     * target, and only once a world key exists.
     */
    static boolean canTrack(SkillId skill) {
        ClientSkillState state = FenteNiaClient.state();
        return world != null
                && skill != null
                && state != null
                && state.rank(skill) == 0
                && SkillRegistry.defaultRegistry().find(skill).isPresent();
    }

    static void toggle(SkillId skill) {
        if (skill == null) {
            return;
        }
        // A second toggle on the tracked skill untracks it; a skill that can't be tracked returns
        // early, so nothing is saved.
        if (isTracked(skill)) {
            target = null;
            SESSION.clear();
            revision++;
        } else if (canTrack(skill)) {
            SESSION.clear();
            target = skill.serializedName();
            requirementAt = -1L;
            // Resolves progress at once so the HUD has a model before the next level change.
            snapshotChanged(class_310.method_1551());
            if (options().enabled) {
                class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.2F, 0.3F));
            }
        } else {
            return;
        }
        // Persists under the current world key; after untracking this passes null.
        preferences.setTarget(world, target);
        save();
    }

    static void snapshotChanged(class_310 client) {
        if (world == null) {
            join(client);
        }
        ClientSkillState state = FenteNiaClient.state();
        if (state == null || target == null) {
            return;
        }
        if (client.field_1724 != null) {
            lastVanillaLevels = client.field_1724.field_7520;
        }
        // Uses the snapshot's availableLevels rather than the cached vanilla level count.
        update(state.snapshot().availableLevels());
    }

    /**
     * Resolves new progress and lets the session classify it; NONE does nothing, while every other
     * Change stamps changedAt and bumps revision.
     */
    private static void update(int levels) {
        ClientSkillState state = FenteNiaClient.state();
        if (state == null) {
            return;
        }
        if (target == null) {
            return;
        }
        TrackerProgress next = TrackerProgress.resolve(target, state.snapshot(), levels, SkillRegistry.defaultRegistry());
        TrackerSession.Change change = SESSION.update(next, class_156.method_658());
        if (change == TrackerSession.Change.NONE) {
            return;
        }
        changedAt = class_156.method_658();
        revision++;
        if (change == TrackerSession.Change.CLEARED) {
            target = null;
            preferences.setTarget(world, null);
            save();
        } else if (change == TrackerSession.Change.COMPLETED) {
            // On completion the in-memory target stays set so the HUD can show the finished state
            // until tick sees the session expire; only the saved target is removed.
            preferences.setTarget(world, null);
            save();
            if (options().enabled) {
                class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_3417.field_14709, 1.5F, 0.25F));
            }
        } else if (change == TrackerSession.Change.REQUIREMENT) {
            requirementAt = changedAt;
            if (options().enabled) {
                class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_3417.field_14627, 1.2F, 0.2F));
            }
        }
    }

    static void tick(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // Once the completion window runs out the target is dropped and an open tree screen is
        // told so it can refresh.
        if (SESSION.expired(class_156.method_658())) {
            target = null;
            SESSION.clear();
            revision++;
            if (client.field_1755 instanceof SkillTreeScreen tree) {
                tree.onTrackerChanged();
            }
        } else if (target != null && lastVanillaLevels != client.field_1724.field_7520) {
            lastVanillaLevels = client.field_1724.field_7520;
            update(lastVanillaLevels);
        }
        // Runs on every tick with a player and level, even with no target, so the HUD keeps its
        // layout current.
        SkillTrackerHud.prepare(client);
    }

    static void optionsChanged() {
        // Options are validated before the revision bump so the rebuild uses the corrected values.
        preferences.tracker.validate();
        revision++;
        save();
    }

    static void resetOptions() {
        preferences.tracker = new TrackerOptions();
        optionsChanged();
    }

    private static void save() {
        // A failure is reported in chat only when a player exists to receive it.
        saveFailed = !ConfigManager.saveTrackerPreferences(PATH, preferences, FenteNia.LOGGER);
        if (saveFailed && class_310.method_1551().field_1724 != null) {
            class_310.method_1551().field_1724.method_7353(
                    class_2561.method_43471("fentenia.tracker.save_failed"), false);
        }
    }
}
