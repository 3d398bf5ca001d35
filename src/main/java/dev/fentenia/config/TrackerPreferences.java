package dev.fentenia.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's tracker file: HUD options plus the tracked skill of each world, keyed by the
 * world key and holding the serialized skill name.
 */
public final class TrackerPreferences {

    public TrackerOptions tracker = new TrackerOptions();
    public Map<String, String> targets = new LinkedHashMap<>();

    /** A null skill removes the world's target. */
    public void setTarget(final String world, final String skill) {
        if (skill == null) {
            this.targets.remove(world);
        } else {
            this.targets.put(world, skill);
        }
    }
}
