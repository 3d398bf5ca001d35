package dev.fentenia.quest;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A quest a player has accepted, together with its progress.
 *
 * <p>An active quest is keyed by the quest id the player accepted.
 *
 * @param seen Distinct-objective ids already counted. Empty for a counter quest.
 * @param claimed Once true the quest has paid out and does nothing more.
 */
public record ActiveQuest(
	String questId,
	int progress,
	int required,
	int reward,
	/** Distinct-objective ids already counted. Empty for a counter quest. */
	Set<String> seen,
	/** Once true the quest has paid out and does nothing more. */
	boolean claimed
) {
	public ActiveQuest {
		Objects.requireNonNull(questId, "questId");
		// Copied into a LinkedHashSet and wrapped unmodifiable so later changes to the caller's
		// set cannot reach the record, and insertion order is kept. A null set throws here.
		seen = Collections.unmodifiableSet(new LinkedHashSet<>(Objects.requireNonNull(seen, "seen")));

		if (required < 1) {
			throw new IllegalArgumentException("An active quest must require at least one of something");
		}

		if (progress < 0 || progress > required) {
			throw new IllegalArgumentException("Progress must be between zero and the requirement");
		}

		if (reward < 0) {
			throw new IllegalArgumentException("Reward cannot be negative");
		}

		// Claimed implies complete. asClaimed and claimable both rely on this.
		if (claimed && progress < required) {
			throw new IllegalArgumentException("An unfinished quest cannot be claimed");
		}
	}

	/**
	 * A freshly accepted quest with nothing done yet.
	 */
	public static ActiveQuest start(String questId, int required, int reward) {
		return new ActiveQuest(questId, 0, required, reward, Set.of(), false);
	}

	public boolean complete() {
		return progress >= required;
	}

	public boolean claimable() {
		return complete() && !claimed;
	}

	/**
	 * @return a copy advanced by the given amount, clamped to the requirement.
	 */
	public ActiveQuest advance(int amount) {
		if (amount <= 0 || complete()) {
			return this;
		}

		// Widened to long so progress + amount cannot overflow int. For example, progress 5,
		// amount Integer.MAX_VALUE and required 10 gives 10.
		int next = (int) Math.min(required, (long) progress + amount);
		return next == progress ? this : new ActiveQuest(questId, next, required, reward, seen, claimed);
	}

	/**
	 * Count a distinct target exactly once.
	 *
	 * @return a copy with the new id remembered, clamped to the requirement.
	 */
	public ActiveQuest observe(String id) {
		// A null id, a complete quest or an id already seen leaves the quest unchanged, so each
		// target counts once.
		if (id == null || complete() || seen.contains(id)) {
			return this;
		}

		LinkedHashSet<String> updated = new LinkedHashSet<>(seen);
		updated.add(id);
		// Progress is the number of distinct ids seen, capped at required. For example, with
		// required 3, the third new id makes progress 3 and the quest complete.
		int next = Math.min(required, updated.size());
		return new ActiveQuest(questId, next, required, reward, updated, claimed);
	}

	/**
	 * @return a copy marked claimed.
	 * @throws IllegalStateException if the quest cannot be claimed yet.
	 */
	public ActiveQuest asClaimed() {
		// Claiming twice is a no-op rather than an error.
		if (claimed) {
			return this;
		}

		if (!complete()) {
			throw new IllegalStateException("Cannot claim an unfinished quest: " + questId);
		}

		return new ActiveQuest(questId, progress, required, reward, seen, true);
	}

	/**
	 * Progress as a fraction in the range 0..1, for the quest bar.
	 */
	public float fraction() {
		return required <= 0 ? 1f : Math.min(1f, (float) progress / required);
	}
}
