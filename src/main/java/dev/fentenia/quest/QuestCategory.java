package dev.fentenia.quest;

import java.util.Locale;
import java.util.Optional;

/**
 * What kind of play a quest rewards.
 */
public enum QuestCategory {
	MINING("mining"),
	COMBAT("combat"),
	FARMING("farming"),
	EXPLORATION("exploration"),
	BUILDING("building"),
	FISHING("fishing"),
	NETHER("nether"),
	END("end"),
	MAGIC("magic"),
	REDSTONE("redstone"),

	/** General survival. */
	SURVIVAL("survival"),

	/** Hunting mobs. */
	MOB_HUNTING("mob_hunting");

	private final String serializedName;

	QuestCategory(String serializedName) {
		this.serializedName = serializedName;
	}

	public String serializedName() {
		return serializedName;
	}

	public String translationKey() {
		return "quest.fentenia.category." + serializedName;
	}

	/**
	 * @param value The serialised name; trimmed and compared case-insensitively.
	 * @return The category, or empty when the name is unknown.
	 */
	public static Optional<QuestCategory> fromSerializedName(String value) {
		if (value == null) {
			return Optional.empty();
		}

		// Trimmed and lower-cased with Locale.ROOT so " Mining " and "MINING" both match. A null
		// or unknown name gives empty.
		String normalized = value.trim().toLowerCase(Locale.ROOT);

		for (QuestCategory category : values()) {
			// Matches serializedName, not the constant name, so " MOB_Hunting " resolves to
			// MOB_HUNTING.
			if (category.serializedName.equals(normalized)) {
				return Optional.of(category);
			}
		}

		return Optional.empty();
	}
}
