/*
 * Defines the fixed set of skill branches, each with a lowercase name, an optional parent given by
 * name, and the rebirth count that unlocks it. Parents are resolved on demand by looking up the
 * stored name, and LAST_UNLOCK_TIER is computed once from the constants' tiers. In the constants
 * listed here every parent sits at a lower tier than its child, for example HUNTER at tier 4 under
 * ARCHERY at tier 2.
 */
package dev.fentenia.skill;

import java.util.Locale;
import java.util.Optional;

public enum Branch {
    CORE("core", null, 0),
    MINING("mining", null, 0),
    COMBAT("combat", null, 0),
    MOBILITY("mobility", null, 0),
    SURVIVAL("survival", null, 0),

    NATURE("nature", null, 1),
    AQUATIC("aquatic", null, 1),
    ARCANE("arcane", null, 1),
    INFERNAL("infernal", null, 1),

    SMITHING("smithing", "mining", 2),
    ARCHERY("archery", "combat", 2),
    EXPLORATION("exploration", "mobility", 2),
    DEFENSE("defense", "survival", 2),

    ALCHEMY("alchemy", "arcane", 3),
    STEALTH("stealth", "mobility", 3),
    EARTH("earth", "mining", 3),
    BLOOD("blood", "combat", 3),

    WIND("wind", "mobility", 4),
    LIGHT("light", "survival", 4),
    FEAST("feast", "nature", 4),
    HUNTER("hunter", "archery", 4),

    ENGINEERING("engineering", "smithing", 5),
    STORM("storm", "arcane", 5),
    ILLUSION("illusion", "stealth", 5),
    TITAN("titan", "defense", 5),

    FROST("frost", "aquatic", 6),
    SCAVENGER("scavenger", "exploration", 6);

    /**
     * This is declared after the constants, so values() is complete when it runs; with the tiers
     * listed it evaluates to 6.
     */
    public static final int LAST_UNLOCK_TIER = maxRequiredRebirth();

    private final String serializedName;
    private final String parentName;
    private final int requiredRebirth;

    Branch(String serializedName, String parentName, int requiredRebirth) {
        this.serializedName = serializedName;
        this.parentName = parentName;
        this.requiredRebirth = requiredRebirth;
    }

    public String serializedName() {
        return serializedName;
    }

    public String translationKey() {
        return "branch.fentenia." + serializedName;
    }

    public Optional<Branch> parent() {
        // A parent name that matches no branch yields empty, the same result as having no parent
        // at all.
        return parentName == null ? Optional.empty() : fromSerializedName(parentName);
    }

    public boolean isPrimary() {
        // CORE also has no parent but is excluded, so only the eight other parentless branches at
        // tiers 0 and 1 count as primary.
        return this != CORE && parentName == null;
    }

    public int requiredRebirth() {
        return requiredRebirth;
    }

    public boolean isUnlockedAt(int rebirth) {
        // The comparison is inclusive: at rebirth 3, branches at tiers 0 through 3 are unlocked.
        return rebirth >= requiredRebirth;
    }

    public static Optional<Branch> fromSerializedName(String value) {
        if (value == null) return Optional.empty();

        // Input is trimmed and lowercased, so " Mining " finds MINING; the search is a linear scan
        // over every constant.
        String normalized = value.trim().toLowerCase(Locale.ROOT);

        for (Branch branch : values()) {
            if (branch.serializedName.equals(normalized)) {
                return Optional.of(branch);
            }
        }

        return Optional.empty();
    }

    private static int maxRequiredRebirth() {
        int max = 0;
        for (Branch branch : values()) {
            max = Math.max(max, branch.requiredRebirth);
        }
        return max;
    }
}
