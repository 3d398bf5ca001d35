/*
 * Holds immutable skill progress: a rank per SkillId, the cost paid for each of those ranks,
 * cooldown end values keyed by non-blank strings, and a rebirth count. Every change returns a new
 * instance built through the private constructor, which validates and normalizes its input, so
 * each instance keeps the same invariants. Snapshot is the string-keyed form used for persistence;
 * toSnapshot produces it and fromSnapshot turns it back. of returns the shared empty instance when
 * nothing is set.
 */
package dev.fentenia.data;

import dev.fentenia.skill.SkillId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PlayerSkillData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared result of empty() and of() when all inputs are empty; equality is by value, so other
	 * empty instances still equal it.
	 */
	private static final PlayerSkillData EMPTY = new PlayerSkillData(Map.of(), Map.of(), Map.of(), 0);

	private final Map<SkillId, Integer> ranks;
	private final Map<SkillId, List<Integer>> paidCosts;
	private final Map<String, Long> cooldownEnds;
	private final int rebirth;

	/**
	 * Stores only ranks above zero, each with a cost list exactly as long as its rank: ranks {X=3}
	 * with costs {X=[5,7]} give costs [5,7,0]. Throws on negative values, null entries, more costs
	 * than the rank, or non-empty costs for a skill missing from ranks. Costs for a skill listed
	 * with rank 0 are dropped without error.
	 */
	private PlayerSkillData(
			Map<SkillId, Integer> ranks,
			Map<SkillId, List<Integer>> paidCosts,
			Map<String, Long> cooldownEnds,
			int rebirth
	) {
		if (rebirth < 0) {
			throw new IllegalArgumentException("rebirth cannot be negative");
		}
		Objects.requireNonNull(ranks, "ranks");
		Objects.requireNonNull(paidCosts, "paidCosts");
		Objects.requireNonNull(cooldownEnds, "cooldownEnds");

		EnumMap<SkillId, Integer> rankCopy = new EnumMap<>(SkillId.class);
		EnumMap<SkillId, List<Integer>> costCopy = new EnumMap<>(SkillId.class);
		for (Map.Entry<SkillId, Integer> entry : ranks.entrySet()) {
			SkillId id = Objects.requireNonNull(entry.getKey(), "rank skill");
			int rank = Objects.requireNonNull(entry.getValue(), "rank value");
			if (rank < 0) {
				throw new IllegalArgumentException("Rank cannot be negative for " + id);
			}
			if (rank == 0) {
				continue;
			}

			List<Integer> sourceCosts = paidCosts.getOrDefault(id, List.of());
			if (sourceCosts.size() > rank) {
				throw new IllegalArgumentException("More paid costs than ranks for " + id);
			}
			ArrayList<Integer> normalizedCosts = new ArrayList<>(rank);
			for (Integer cost : sourceCosts) {
				int paidCost = Objects.requireNonNull(cost, "paid cost");
				if (paidCost < 0) {
					throw new IllegalArgumentException("Paid cost cannot be negative for " + id);
				}
				normalizedCosts.add(paidCost);
			}
			while (normalizedCosts.size() < rank) {
				normalizedCosts.add(0);
			}

			rankCopy.put(id, rank);
			costCopy.put(id, List.copyOf(normalizedCosts));
		}

		// This second pass catches cost lists whose skill never appeared in ranks, which the first
		// loop cannot see.
		for (Map.Entry<SkillId, List<Integer>> entry : paidCosts.entrySet()) {
			Objects.requireNonNull(entry.getKey(), "paid cost skill");
			Objects.requireNonNull(entry.getValue(), "paid costs");
			if (!ranks.containsKey(entry.getKey()) && !entry.getValue().isEmpty()) {
				throw new IllegalArgumentException("Paid costs exist without a rank for " + entry.getKey());
			}
		}

		// LinkedHashMap keeps the caller's cooldown order.
		LinkedHashMap<String, Long> cooldownCopy = new LinkedHashMap<>();
		for (Map.Entry<String, Long> entry : cooldownEnds.entrySet()) {
			String key = requireCooldownKey(entry.getKey());
			long end = Objects.requireNonNull(entry.getValue(), "cooldown end");
			if (end < 0L) {
				throw new IllegalArgumentException("Cooldown end cannot be negative for " + key);
			}
			cooldownCopy.put(key, end);
		}

		// Unmodifiable views over private copies, so the accessors can hand them out directly.
		this.ranks = Collections.unmodifiableMap(rankCopy);
		this.paidCosts = Collections.unmodifiableMap(costCopy);
		this.cooldownEnds = Collections.unmodifiableMap(cooldownCopy);
		this.rebirth = rebirth;
	}

	public static PlayerSkillData empty() {
		return EMPTY;
	}

	public static PlayerSkillData of(
			Map<SkillId, Integer> ranks,
			Map<SkillId, List<Integer>> paidCosts,
			Map<String, Long> cooldownEnds
	) {
		return of(ranks, paidCosts, cooldownEnds, 0);
	}

	public static PlayerSkillData of(
			Map<SkillId, Integer> ranks,
			Map<SkillId, List<Integer>> paidCosts,
			Map<String, Long> cooldownEnds,
			int rebirth
	) {
		// A rank map holding only zeros is not empty, so it yields a new instance that equals
		// EMPTY rather than EMPTY itself.
		if (ranks.isEmpty() && paidCosts.isEmpty() && cooldownEnds.isEmpty() && rebirth == 0) {
			return empty();
		}
		return new PlayerSkillData(ranks, paidCosts, cooldownEnds, rebirth);
	}

	public int rankOf(SkillId skill) {
		// Absent skills read as 0, since the constructor never stores a zero rank.
		return ranks.getOrDefault(Objects.requireNonNull(skill, "skill"), 0);
	}

	public boolean hasRank(SkillId skill, int requiredRank) {
		// Rank 0 is always held, so only requirements of at least one are accepted.
		if (requiredRank < 1) {
			throw new IllegalArgumentException("requiredRank must be at least one");
		}
		return rankOf(skill) >= requiredRank;
	}

	public Map<SkillId, Integer> ranks() {
		return ranks;
	}

	public Map<SkillId, List<Integer>> paidCosts() {
		return paidCosts;
	}

	public Map<String, Long> cooldownEnds() {
		return cooldownEnds;
	}

	public long spentLevels(SkillId skill) {
		long total = 0L;
		// Uses Math.addExact, which throws ArithmeticException on long overflow; costs [5,7,0]
		// give 12.
		for (int cost : paidCosts.getOrDefault(Objects.requireNonNull(skill, "skill"), List.of())) {
			total = Math.addExact(total, cost);
		}
		return total;
	}

	public long totalSpentLevels() {
		long total = 0L;
		// Only ranked skills have cost lists, so this sums every paid level.
		for (SkillId skill : paidCosts.keySet()) {
			total = Math.addExact(total, spentLevels(skill));
		}
		return total;
	}

	public int rebirth() {
		return rebirth;
	}

	/**
	 * Resets ranks and costs but keeps cooldowns. At Integer.MAX_VALUE the increment wraps
	 * negative and the constructor throws.
	 */
	public PlayerSkillData withNextRebirth() {
		return new PlayerSkillData(Map.of(), Map.of(), cooldownEnds, rebirth + 1);
	}

	public PlayerSkillData withRebirth(int newRebirth) {
		// Returns the same instance when nothing changes; a negative value throws from the
		// constructor.
		if (newRebirth == rebirth) {
			return this;
		}
		return new PlayerSkillData(ranks, paidCosts, cooldownEnds, newRebirth);
	}

	public long cooldownEnd(String cooldownKey) {
		// Returns 0 when the key has no entry; null or blank keys throw.
		return cooldownEnds.getOrDefault(requireCooldownKey(cooldownKey), 0L);
	}

	/**
	 * Appends the cost and raises the rank by one, and costs must be at least 1. Rank 2 with costs
	 * [5,7] bought at 9 becomes rank 3 with [5,7,9].
	 */
	public PlayerSkillData withPurchasedRank(SkillId skill, int paidCost) {
		Objects.requireNonNull(skill, "skill");
		if (paidCost < 1) {
			throw new IllegalArgumentException("A purchased rank must have a positive paid cost");
		}

		EnumMap<SkillId, Integer> newRanks = mutableRanks();
		EnumMap<SkillId, List<Integer>> newCosts = mutableCosts();
		int nextRank = rankOf(skill) + 1;
		ArrayList<Integer> costs = new ArrayList<>(newCosts.getOrDefault(skill, List.of()));
		costs.add(paidCost);
		newRanks.put(skill, nextRank);
		newCosts.put(skill, costs);
		return new PlayerSkillData(newRanks, newCosts, cooldownEnds, rebirth);
	}

	public PlayerSkillData withRank(SkillId skill, int rank) {
		Objects.requireNonNull(skill, "skill");
		if (rank < 0) {
			throw new IllegalArgumentException("rank cannot be negative");
		}

		EnumMap<SkillId, Integer> newRanks = mutableRanks();
		EnumMap<SkillId, List<Integer>> newCosts = mutableCosts();
		// Zero removes both entries, matching the constructor's rule that unranked skills carry no
		// costs.
		if (rank == 0) {
			newRanks.remove(skill);
			newCosts.remove(skill);
			return new PlayerSkillData(newRanks, newCosts, cooldownEnds, rebirth);
		}

		// Truncates or zero-pads the costs to the new rank: [5,7,9] becomes [5] at rank 1 and
		// [5,7,9,0] at rank 4.
		ArrayList<Integer> costs = new ArrayList<>(newCosts.getOrDefault(skill, List.of()));
		if (costs.size() > rank) {
			costs.subList(rank, costs.size()).clear();
		}
		while (costs.size() < rank) {
			costs.add(0);
		}
		newRanks.put(skill, rank);
		newCosts.put(skill, costs);
		return new PlayerSkillData(newRanks, newCosts, cooldownEnds, rebirth);
	}

	public PlayerSkillData withoutSkill(SkillId skill) {
		return withRank(skill, 0);
	}

	public PlayerSkillData clearSkills() {
		// No ranks implies no costs, so nothing is left to clear.
		if (ranks.isEmpty()) {
			return this;
		}
		return new PlayerSkillData(Map.of(), Map.of(), cooldownEnds, rebirth);
	}

	public PlayerSkillData withCooldownEnd(String cooldownKey, long end) {
		String key = requireCooldownKey(cooldownKey);
		if (end < 0L) {
			throw new IllegalArgumentException("Cooldown end cannot be negative");
		}
		LinkedHashMap<String, Long> cooldowns = new LinkedHashMap<>(cooldownEnds);
		// Replacing an existing key keeps its place in the LinkedHashMap order.
		cooldowns.put(key, end);
		return new PlayerSkillData(ranks, paidCosts, cooldowns, rebirth);
	}

	public PlayerSkillData withoutCooldown(String cooldownKey) {
		String key = requireCooldownKey(cooldownKey);
		// An absent key returns this without copying.
		if (!cooldownEnds.containsKey(key)) {
			return this;
		}
		LinkedHashMap<String, Long> cooldowns = new LinkedHashMap<>(cooldownEnds);
		cooldowns.remove(key);
		return new PlayerSkillData(ranks, paidCosts, cooldowns, rebirth);
	}

	public Snapshot toSnapshot() {
		LinkedHashMap<String, Integer> serializedRanks = new LinkedHashMap<>();
		LinkedHashMap<String, List<Integer>> serializedCosts = new LinkedHashMap<>();
		// Walks SkillId.values(), so the output follows enum declaration order. paidCosts.get(id)
		// is non-null because every stored rank has a cost list.
		for (SkillId id : SkillId.values()) {
			Integer rank = ranks.get(id);
			if (rank != null) {
				serializedRanks.put(id.serializedName(), rank);
				serializedCosts.put(id.serializedName(), paidCosts.get(id));
			}
		}
		return new Snapshot(serializedRanks, serializedCosts, cooldownEnds, rebirth);
	}

	public static PlayerSkillData fromSnapshot(Snapshot snapshot) {
		Objects.requireNonNull(snapshot, "snapshot");
		EnumMap<SkillId, Integer> ranks = new EnumMap<>(SkillId.class);
		EnumMap<SkillId, List<Integer>> costs = new EnumMap<>(SkillId.class);

		for (Map.Entry<String, Integer> entry : snapshot.ranks().entrySet()) {
			// Any name unknown to SkillId throws IllegalArgumentException. Values are passed on
			// unchecked and are validated by of and the constructor.
			SkillId id = SkillId.fromSerializedName(entry.getKey())
					.orElseThrow(() -> new IllegalArgumentException("Unknown skill id: " + entry.getKey()));
			ranks.put(id, entry.getValue());
		}
		for (Map.Entry<String, List<Integer>> entry : snapshot.paidCosts().entrySet()) {
			SkillId id = SkillId.fromSerializedName(entry.getKey())
					.orElseThrow(() -> new IllegalArgumentException("Unknown skill id: " + entry.getKey()));
			costs.put(id, entry.getValue());
		}

		return of(ranks, costs, snapshot.cooldownEnds(), snapshot.rebirth());
	}

	/**
	 * Builds an EnumMap copy that the with methods can edit before handing it to the constructor.
	 */
	private EnumMap<SkillId, Integer> mutableRanks() {
		EnumMap<SkillId, Integer> result = new EnumMap<>(SkillId.class);
		result.putAll(ranks);
		return result;
	}

	private EnumMap<SkillId, List<Integer>> mutableCosts() {
		EnumMap<SkillId, List<Integer>> result = new EnumMap<>(SkillId.class);
		result.putAll(paidCosts);
		return result;
	}

	private static String requireCooldownKey(String cooldownKey) {
		Objects.requireNonNull(cooldownKey, "cooldownKey");
		// isBlank also rejects keys made only of whitespace.
		if (cooldownKey.isBlank()) {
			throw new IllegalArgumentException("cooldownKey cannot be blank");
		}
		return cooldownKey;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof PlayerSkillData that)) {
			return false;
		}
		// Value equality over all four fields; hashCode uses the same fields, so equal instances
		// hash alike.
		return rebirth == that.rebirth
				&& ranks.equals(that.ranks)
				&& paidCosts.equals(that.paidCosts)
				&& cooldownEnds.equals(that.cooldownEnds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(ranks, paidCosts, cooldownEnds, rebirth);
	}

	@Override
	public String toString() {
		return "PlayerSkillData{ranks=" + ranks + ", paidCosts=" + paidCosts + ", cooldownEnds=" + cooldownEnds + "}";
	}

	/**
	 * String-keyed, order-preserving form that the codec reads and writes.
	 */
	public record Snapshot(
			Map<String, Integer> ranks,
			Map<String, List<Integer>> paidCosts,
			Map<String, Long> cooldownEnds,
			int rebirth
	) implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Copies every map into an unmodifiable LinkedHashMap and each cost list through
		 * List.copyOf, so later changes to the inputs do not reach the snapshot. List.copyOf
		 * throws NullPointerException on a null list or element.
		 */
		public Snapshot {
			ranks = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(ranks, "ranks")));
			LinkedHashMap<String, List<Integer>> copiedCosts = new LinkedHashMap<>();
			Objects.requireNonNull(paidCosts, "paidCosts")
					.forEach((key, value) -> copiedCosts.put(key, List.copyOf(value)));
			paidCosts = Collections.unmodifiableMap(copiedCosts);
			cooldownEnds = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(cooldownEnds, "cooldownEnds")));
		}
	}
}
