package dev.fentenia.quest;

import java.util.Objects;

/**
 * What a quest asks for: a kind of event, filtered to a target, and how many.
 *
 * @param distinct When true the objective counts distinct targets rather than total occurrences -
 *     "use 10 different potions" instead of "drink 10 potions".
 * @param depth The deepest Y that counts, for {@link ObjectiveKind#DEPTH}. Zero otherwise.
 */
public record QuestObjective(
	ObjectiveKind kind,
	QuestTarget target,
	int amount,
	boolean distinct,
	int depth
) {
	public QuestObjective {
		Objects.requireNonNull(kind, "kind");
		Objects.requireNonNull(target, "target");

		if (amount < 1) {
			throw new IllegalArgumentException("An objective must ask for at least one of something");
		}

		// A distinct objective over a single target could never count past one.
		if (distinct && target.isSingle()) {
			throw new IllegalArgumentException("A distinct objective needs more than one possible target");
		}

		// Only DEPTH is bounded: 63 passes and 64 throws. There is no lower bound.
		if (kind == ObjectiveKind.DEPTH && depth > 63) {
			throw new IllegalArgumentException("A depth objective should be underground");
		}
	}

	/**
	 * Convenience for the common counting case.
	 */
	public static QuestObjective of(ObjectiveKind kind, QuestTarget target, int amount) {
		return new QuestObjective(kind, target, amount, false, 0);
	}

	/**
	 * A distinct-target objective: "use 10 different potions".
	 */
	public static QuestObjective distinct(ObjectiveKind kind, QuestTarget target, int amount) {
		return new QuestObjective(kind, target, amount, true, 0);
	}

	/**
	 * Breaking a block at or below a Y level.
	 *
	 * @param target The block to break.
	 * @param amount How many.
	 * @param maxY The deepest Y that counts.
	 */
	public static QuestObjective atDepth(QuestTarget target, int amount, int maxY) {
		return new QuestObjective(ObjectiveKind.DEPTH, target, amount, false, maxY);
	}

	/**
	 * @param rebirth The player's rebirth level.
	 * @param difficultyMultiplier The {@code quests.difficultyMultiplier} global multiplier.
	 * @return The amount scaled for the player's progression. Distinct objectives are not scaled.
	 */
	public int scaledAmount(int rebirth, double difficultyMultiplier) {
		// Distinct amounts are always kept as written, whatever the rebirth or multiplier.
		if (distinct) {
			return amount;
		}

		// The multiplier is floored at 0.1, so a zero or negative setting cannot shrink every
		// target to one.
		double scale = QuestRarity.difficultyScale(rebirth) * Math.max(0.1, difficultyMultiplier);
		// For example, amount 64 at rebirth 14 has scale 1.5, giving 96.
		long scaled = Math.round(amount * scale);

		// never below one, never above a million
		return (int) Math.max(1, Math.min(1_000_000, scaled));
	}
}
