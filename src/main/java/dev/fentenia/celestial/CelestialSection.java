/*
 * Lists the ten sections, each with a fixed lower-case name that is used for serialization and to
 * build its translation key.
 */
package dev.fentenia.celestial;

import java.util.Locale;
import java.util.Optional;

/** Stable translation and serialization names for celestial sections. */
public enum CelestialSection {
    ASCENSION("ascension"),
    KNOWLEDGE("knowledge"),
    WAR("war"),
    AEGIS("aegis"),
    VOYAGE("voyage"),
    DELVING("delving"),
    HARVEST("harvest"),
    ORACLE("oracle"),
    FORTUNE("fortune"),
    ETERNITY("eternity");

    private final String serializedName;

    CelestialSection(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public String translationKey() {
        return "celestial.fentenia.section." + serializedName;
    }

    /**
     * Matching ignores surrounding whitespace and case, so " War " finds WAR. Null or unknown
     * names give an empty result.
     */
    public static Optional<CelestialSection> fromSerializedName(String value) {
        if (value == null) return Optional.empty();
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (CelestialSection section : values()) {
            if (section.serializedName.equals(normalized)) return Optional.of(section);
        }
        return Optional.empty();
    }
}
