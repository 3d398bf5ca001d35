package dev.fentenia.quest;

import java.util.Locale;
import java.util.Objects;

/**
 * A quest as it exists in the catalogue, before a player has accepted it.
 *
 * <p>Carries no progress or claimed flag: the same definition is offered to every player, so
 * anything per-player lives elsewhere.
 *
 * @param titleTemplate Language key of the quest's title.
 * @param rewardLevels The level reward before the rebirth scale and configured multiplier are
 *     applied.
 */
public record QuestDefinition(
	String id,
	QuestCategory category,
	QuestRarity rarity,
	QuestObjective objective,
	String titleTemplate,
	int rewardLevels,
	boolean fixed
) {
	public QuestDefinition {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(category, "category");
		Objects.requireNonNull(rarity, "rarity");
		Objects.requireNonNull(objective, "objective");
		Objects.requireNonNull(titleTemplate, "titleTemplate");

		// Ids are rejected rather than lower-cased, so "Mine_Iron" fails instead of being stored
		// under a second spelling.
		if (id.isBlank() || !id.equals(id.toLowerCase(Locale.ROOT))) {
			throw new IllegalArgumentException("Quest ids must be lower case and non blank: " + id);
		}

		if (rewardLevels < 1 || rewardLevels > 60) {
			throw new IllegalArgumentException("Reward levels must be between 1 and 60 for " + id);
		}
	}

	/**
	 * The reward a player actually receives.
	 *
	 * <p>A repeat is cut by how far this quest's rarity tier sits below the player's: their own tier
	 * pays half, one tier below pays 20%, two or more tiers below pay nothing. A first completion
	 * always pays at least one level.
	 *
	 * @param playerRebirth The player's current rebirth level.
	 * @param rewardMultiplier The {@code quests.rewardMultiplier} global multiplier.
	 * @param completedBefore Whether the player has already completed this quest before.
	 * @return The amount to actually award, between zero (repeat of an out-tiered quest only) and
	 *     the capped maximum.
	 */
	public int scaledReward(int playerRebirth, double rewardMultiplier, boolean completedBefore) {
		// A negative multiplier counts as zero. A first completion then still pays the floor of
		// one level.
		double value = QuestRarity.rewardScale(playerRebirth) * Math.max(0, rewardMultiplier);

		if (completedBefore) {
			value *= repeatFraction(playerRebirth);
		}

		// For example, 10 reward levels at rebirth 9 gives scale 1.2, so 12 levels. A repeat at
		// the player's own tier halves that to 6.
		long capped = Math.min(MAX_REWARD, Math.round(rewardLevels * value));
		// The floor is one level for a first completion and zero for a repeat.
		return (int) Math.max(completedBefore ? 0 : 1, capped);
	}

	/** Hard ceiling on a single quest reward. */
	private static final long MAX_REWARD = 4096;

	/**
	 * How much of a quest's reward survives a repeat.
	 *
	 * <p>Keyed on the gap between this quest's rarity tier and the player's current one.
	 *
	 * @param playerRebirth The player's current rebirth level.
	 * @return A value in the range 0..0.5.
	 */
	private double repeatFraction(int playerRebirth) {
		// forRebirth stops at CELESTIAL, tier 4. So rebirth 10 against a RARE quest gives gap 3,
		// and a repeat pays nothing.
		int gap = QuestRarity.forRebirth(playerRebirth).rebirthTier() - rarity.rebirthTier();

		if (gap <= 0) {
			// the player's own tier or above
			return 0.5d;
		}

		// one tier down still pays a little; two or more tiers down is a quest the player has
		// outgrown, so it stops paying
		return gap == 1 ? 0.2d : 0d;
	}

	/**
	 * @return The language key of the quest's title.
	 */
	public String titleTranslationKey() {
		return titleTemplate;
	}
}
