/*
 * Defines the codecs that save and load celestial and quest progress for the player attachments.
 * Most fields are optional with defaults, so partial saved data still decodes. Decoding also
 * cleans up values: quest progress is clamped, "claimed" is kept only for finished quests, and the
 * active list is cut to the slot limit. Sets are saved as lists and rebuilt as sets on load, which
 * drops duplicates.
 */
package dev.fentenia.progress;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.fentenia.celestial.CelestialState;
import dev.fentenia.quest.ActiveQuest;
import dev.fentenia.quest.QuestState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Codecs for persisted progression data. */
public final class ProgressCodecs {
	/**
	 * Maps celestial node ids to their levels.
	 */
	private static final Codec<Map<String, Integer>> LEVELS =
		Codec.unboundedMap(Codec.STRING, Codec.INT);

	/**
	 * Missing fields load as 0 points, 0 lifetime spent and no nodes; the result is built through
	 * CelestialState.of.
	 */
	public static final Codec<CelestialState> CELESTIAL = RecordCodecBuilder.create(instance -> instance.group(
		Codec.INT.optionalFieldOf("points", 0).forGetter(CelestialState::points),
		Codec.LONG.optionalFieldOf("lifetime_spent", 0L).forGetter(CelestialState::lifetimeSpent),
		LEVELS.optionalFieldOf("nodes", Map.of()).forGetter(CelestialState::levels)
	).apply(instance, CelestialState::of));

	/**
	 * "id" and "required" are mandatory, so a saved entry lacking either one fails to decode.
	 * Example: progress 12 with required 10 loads as 10 and keeps claimed; progress -3 loads as 0
	 * and claimed is dropped.
	 */
	public static final Codec<ActiveQuest> ACTIVE_QUEST = RecordCodecBuilder.create(instance -> instance.group(
		Codec.STRING.fieldOf("id").forGetter(ActiveQuest::questId),
		Codec.INT.optionalFieldOf("progress", 0).forGetter(ActiveQuest::progress),
		Codec.INT.fieldOf("required").forGetter(ActiveQuest::required),
		Codec.INT.optionalFieldOf("reward", 0).forGetter(ActiveQuest::reward),
		Codec.STRING.listOf().optionalFieldOf("seen", List.of()).forGetter(q -> new ArrayList<>(q.seen())),
		Codec.BOOL.optionalFieldOf("claimed", false).forGetter(ActiveQuest::claimed)
	).apply(instance, (id, progress, required, reward, seen, claimed) -> {
		// Progress is clamped into [0, required]; a quest only stays claimed if it is complete.
		int safeProgress = Math.max(0, Math.min(progress, required));
		// Set.copyOf drops duplicate "seen" entries and does not keep their saved order.
		return new ActiveQuest(id, safeProgress, required, reward, Set.copyOf(seen),
			claimed && safeProgress >= required);
	}));

	/**
	 * The cycle and lifetime id sets are saved as lists and rebuilt as LinkedHashSets, keeping
	 * saved order while dropping repeats; the active list passes through trimToSlots.
	 */
	public static final Codec<QuestState> QUEST = RecordCodecBuilder.create(instance -> instance.group(
		ACTIVE_QUEST.listOf().optionalFieldOf("active", List.of()).forGetter(QuestState::active),
		Codec.STRING.listOf().optionalFieldOf("offered", List.of()).forGetter(QuestState::offered),
		Codec.STRING.listOf().optionalFieldOf("cycle_done", List.of()).forGetter(q -> new ArrayList<>(q.completedThisCycle())),
		Codec.STRING.listOf().optionalFieldOf("lifetime_unique", List.of()).forGetter(q -> new ArrayList<>(q.lifetimeUnique())),
		Codec.LONG.optionalFieldOf("lifetime_completed", 0L).forGetter(QuestState::lifetimeCompleted),
		Codec.INT.optionalFieldOf("rerolls_used", 0).forGetter(QuestState::rerollsUsed),
		Codec.INT.optionalFieldOf("cycle", 0).forGetter(QuestState::cycle)
	).apply(instance, (active, offered, cycleDone, unique, completed, rerolls, cycle) -> QuestState.of(
		trimToSlots(active), offered, new LinkedHashSet<>(cycleDone), new LinkedHashSet<>(unique),
		completed, rerolls, cycle)));

	/** Keeps at most the first five active quests. */
	private static List<ActiveQuest> trimToSlots(List<ActiveQuest> active) {
		// A list within the limit is returned as decoded. A longer one is copied from its prefix,
		// so with 7 entries only the first MAX_ACTIVE_SLOTS survive the load and the rest are
		// discarded.
		return active.size() <= QuestState.MAX_ACTIVE_SLOTS ? active
			: List.copyOf(active.subList(0, QuestState.MAX_ACTIVE_SLOTS));
	}

	/**
	 * Static codecs only, so it is never instantiated.
	 */
	private ProgressCodecs() {}
}
