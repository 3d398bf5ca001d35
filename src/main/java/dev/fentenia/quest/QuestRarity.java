package dev.fentenia.quest;

import java.util.Locale;
import java.util.Optional;

/**
 * How hard a quest is, tied to the rebirth tier at which it becomes available.
 *
 * <p>A player may only be issued quests at or below their tier - see {@link #availableAt}. Past
 * rebirth {@link #SCALING_START}, quest difficulty and reward grow slowly with rebirth, up to a cap.
 */
public enum QuestRarity {
	/**
	 * Declaration order must match rebirthTier. forRebirth and availableAt index values() by
	 * rebirth level, so reordering or inserting a constant changes which rarity each rebirth gets.
	 */
	COMMON("common", 0, 0xFFB8C4D4),
	RARE("rare", 1, 0xFF5FA8F5),
	EPIC("epic", 2, 0xFFC07BF5),
	LEGENDARY("legendary", 3, 0xFFF2B441),
	CELESTIAL("celestial", 4, 0xFF7BE8E0);

	/** Rebirth level past which difficulty and reward start rising. */
	private static final int SCALING_START = 4;

	/** Difficulty growth per level past {@link #SCALING_START}. */
	private static final double DIFFICULTY_STEP = 0.05;

	/** Difficulty stops rising here. */
	private static final double DIFFICULTY_CAP = 4.0d;

	/** Reward growth per level past {@link #SCALING_START}. */
	private static final double REWARD_STEP = 0.04;

	/**
	 * Reward stops rising here, which is reached at rebirth 54.
	 */
	private static final double REWARD_CAP = 3.0d;

	private final String serializedName;

	/**
	 * The rebirth level at which this rarity first becomes available.
	 */
	private final int rebirthTier;

	private final int color;

	QuestRarity(String serializedName, int rebirthTier, int color) {
		this.serializedName = serializedName;
		this.rebirthTier = rebirthTier;
		this.color = color;
	}

	public String serializedName() {
		return serializedName;
	}

	public String translationKey() {
		return "quest.fentenia.rarity." + serializedName;
	}

	public int rebirthTier() {
		return rebirthTier;
	}

	/**
	 * @return The rarity tint as a signed ARGB integer.
	 */
	public int color() {
		return color;
	}

	/**
	 * The highest rarity for a player at this rebirth level.
	 */
	public static QuestRarity forRebirth(int rebirth) {
		if (rebirth <= 0) {
			return COMMON;
		}

		// Rebirths past the last constant all map to CELESTIAL. For example, rebirth 9 gives index
		// 4.
		int index = Math.min(rebirth, values().length - 1);
		return values()[index];
	}

	/**
	 * The rarities a player may be issued quests of, lowest first.
	 *
	 * @param rebirth The player's current rebirth level.
	 * @return A fresh array, lowest rarity first. Never empty.
	 */
	public static QuestRarity[] availableAt(int rebirth) {
		// A negative rebirth still yields COMMON, so the array is never empty. For example,
		// rebirth 2 gives COMMON, RARE and EPIC.
		int count = Math.min(Math.max(rebirth, 0) + 1, values().length);

		QuestRarity[] available = new QuestRarity[count];
		// A fresh copy, so callers may change it without touching values().
		System.arraycopy(values(), 0, available, 0, count);
		return available;
	}

	/**
	 * The factor difficulty-scaled quest targets are multiplied by for a player at this rebirth
	 * level.
	 *
	 * @param rebirth The player's current rebirth level.
	 * @return 1.0 up to {@link #SCALING_START}, rising by {@link #DIFFICULTY_STEP} per level past it
	 *     and holding at {@link #DIFFICULTY_CAP}.
	 */
	public static double difficultyScale(int rebirth) {
		// Rebirth 4 and below are unscaled.
		if (rebirth <= SCALING_START) {
			return 1.0d;
		}

		// For example, rebirth 10 gives 1.3. The cap of 4.0 is reached at about rebirth 64.
		return Math.min(DIFFICULTY_CAP, 1.0d + (rebirth - SCALING_START) * DIFFICULTY_STEP);
	}

	/**
	 * The multiplier finished quests pay at for a player at this rebirth level.
	 *
	 * @param rebirth The player's current rebirth level.
	 * @return 1.0 up to {@link #SCALING_START}, rising by {@link #REWARD_STEP} per level past it and
	 *     holding at {@link #REWARD_CAP}.
	 */
	public static double rewardScale(int rebirth) {
		if (rebirth <= SCALING_START) {
			return 1.0d;
		}

		// For example, rebirth 10 gives 1.24.
		return Math.min(REWARD_CAP, 1.0d + (rebirth - SCALING_START) * REWARD_STEP);
	}

	/**
	 * Same normalisation as QuestCategory: trimmed and lower-cased with Locale.ROOT. Null or
	 * unknown gives empty.
	 */
	public static Optional<QuestRarity> fromSerializedName(String value) {
		if (value == null) {
			return Optional.empty();
		}

		String normalized = value.trim().toLowerCase(Locale.ROOT);

		for (QuestRarity rarity : values()) {
			if (rarity.serializedName.equals(normalized)) {
				return Optional.of(rarity);
			}
		}

		return Optional.empty();
	}
}
