package dev.fentenia.quest;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.network.QuestSnapshot;
import dev.fentenia.network.ServerNetworking;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.util.FenteNiaSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The live quest system: the engine plus registry plus the bookkeeping that has to stay per-player
 * and off-attachment.
 *
 * <p>{@link #LISTENING} records which objective kinds each player actually has an active quest for,
 * so the hot paths can bail before doing anything else.
 *
 * <p>Progress notifications are throttled: a player is told when the bar reaches a new percentage
 * step (subject to a cooldown) and when a quest completes.
 */
public final class QuestManager {
	private QuestManager() {
	}

	private static final QuestRegistry REGISTRY = QuestRegistry.defaultRegistry();

	private static final QuestService SERVICE = new QuestService(REGISTRY);

	/**
	 * Per-player set of objective kinds with an active, unfinished quest - the listener gate.
	 *
	 * <p>A cache rather than an attachment: {@link #refreshListeners} rebuilds it from the
	 * attachment, which is the source of truth.
	 */
	private static final Map<UUID, EnumSet<ObjectiveKind>> LISTENING = new ConcurrentHashMap<>();

	/**
	 * Per-player, per-quest notification bucket, and per-player time of the last notification.
	 *
	 * <p>Neither is persisted.
	 */
	private static final Map<UUID, Map<String, Integer>> NOTIFIED_BUCKET = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> LAST_NOTIFY = new ConcurrentHashMap<>();

	public static QuestService service() {
		return SERVICE;
	}

	public static QuestRegistry registry() {
		return REGISTRY;
	}

	/**
	 * @return Whether the player has an active quest that this kind of event could advance.
	 */
	public static boolean listensTo(class_3222 player, ObjectiveKind kind) {
		// A player missing from the map listens to nothing. refreshListeners removes players
		// rather than storing an empty set.
		EnumSet<ObjectiveKind> kinds = LISTENING.get(player.method_5667());
		return kinds != null && kinds.contains(kind);
	}

	/**
	 * Rebuild the listener gate from the player's attachment. Call on join, reset and any quest
	 * change.
	 *
	 * @param player The player to refresh.
	 */
	public static void refreshListeners(class_3222 player) {
		EnumSet<ObjectiveKind> kinds = QuestService.triggerKinds(ProgressAttachments.quests(player), REGISTRY);

		// Removing instead of storing an empty set keeps the map to players with an unfinished
		// quest.
		if (kinds.isEmpty()) {
			LISTENING.remove(player.method_5667());
		} else {
			LISTENING.put(player.method_5667(), kinds);
		}
	}

	/**
	 * Drop a player's cached state on disconnect.
	 */
	public static void forget(class_3222 player) {
		UUID id = player.method_5667();
		LISTENING.remove(id);
		NOTIFIED_BUCKET.remove(id);
		LAST_NOTIFY.remove(id);
	}

	// ---------------------------------------------------------------------------------------------
	// event intake
	// ---------------------------------------------------------------------------------------------

	/**
	 * Feed an event into the quests it could advance.
	 *
	 * <p>The single entry point for every objective kind, so the listener gate and the notify
	 * throttle are always applied.
	 *
	 * @param player The player who did it.
	 * @param kind Which objective kind happened.
	 * @param id The id of whatever they did it to.
	 * @param amount How many.
	 * @param y The Y coordinate the action happened at, for the depth objective. Pass {@link
	 *     Integer#MAX_VALUE} when the caller has no position.
	 */
	public static void record(class_3222 player, ObjectiveKind kind, String id, int amount, int y) {
		// Zero or negative amounts are dropped, and the gate runs before the attachment is read,
		// so unrelated events cost one map lookup.
		if (amount <= 0 || !listensTo(player, kind)) {
			return;
		}

		QuestState before = ProgressAttachments.quests(player);
		QuestService.ProgressResult result = SERVICE.progress(before, kind, id, amount, y);

		// When nothing changed, nothing is written and nothing is announced.
		if (!result.changed()) {
			return;
		}

		ProgressAttachments.setQuests(player, result.state());

		// anything that advanced gets a delta, whether or not it hit a milestone; the chat message
		// is what stays throttled, in announce()
		for (String questId : result.advanced()) {
			result.state().find(questId).ifPresent(quest -> announce(
				player,
				quest,
				result.finished().contains(questId)
			));
		}

		if (!result.finished().isEmpty()) {
			// a finished objective can move the quest advancements
			FenteNiaAdvancements.onQuestObjectiveMet(player);

			// a finished quest no longer needs its kind to be listened for
			refreshListeners(player);
		}
	}

	/**
	 * Feed an event with no meaningful Y coordinate (crafting, kills, and so on).
	 *
	 * @param player The player who did it.
	 * @param kind Which objective kind happened.
	 * @param id The id of whatever they did it to.
	 * @param amount How many.
	 */
	public static void record(class_3222 player, ObjectiveKind kind, String id, int amount) {
		// QuestObjective caps depth at 63, so a Y of Integer.MAX_VALUE is above every depth
		// objective.
		record(player, kind, id, amount, Integer.MAX_VALUE);
	}

	/**
	 * Tell (or don't) the player about progress on one quest. Throttled by percentage step and
	 * cooldown.
	 */
	private static void announce(class_3222 player, ActiveQuest quest, boolean finished) {
		FenteNiaConfig config = ConfigManager.get();
		class_2561 name = questName(quest.questId());

		if (finished) {
			// Completion is always announced, bypassing both the step and the cooldown. The
			// quest's bucket entry is dropped since it will not advance further.
			NOTIFIED_BUCKET.computeIfAbsent(player.method_5667(), k -> new HashMap<>()).remove(quest.questId());
			player.method_7353(class_2561.method_43469("fentenia.message.quest.complete", name), false);
			player.method_7353(class_2561.method_43471("fentenia.message.quest.reward_ready"), true);
			FenteNiaSounds.questComplete(player);
			sendDelta(player, quest, 1);
			return;
		}

		// A step below 1 is treated as 1, which keeps the division below from dividing by zero.
		int step = Math.max(1, config.quests.notifyPercentStep);
		// The cast applies before the division. For example, fraction 0.47 with step 10 gives 47 /
		// 10 = bucket 4.
		int bucket = (int) (quest.fraction() * 100) / step;

		Map<String, Integer> buckets = NOTIFIED_BUCKET.computeIfAbsent(player.method_5667(), k -> new HashMap<>());
		Integer previous = buckets.get(quest.questId());

		// Bucket 0 never announces. A later step announces only when it is higher than the last
		// one announced for this quest.
		boolean milestone = bucket > 0 && (previous == null || bucket > previous);

		// The delta goes out before any throttling, so the client bar updates on every advance.
		sendDelta(player, quest, 0);

		if (!milestone) {
			return;
		}

		// the chat message is additionally throttled by a cooldown
		long now = System.currentTimeMillis();
		// For example, 2.5 seconds gives 2500 ms.
		long cooldown = Math.round(config.quests.notifyCooldownSeconds * 1000d);

		Long last = LAST_NOTIFY.get(player.method_5667());

		// The cooldown is per player across all quests. A suppressed milestone is not stored, so
		// it can still announce on a later event once the cooldown has passed.
		if (last != null && now - last < cooldown) {
			return;
		}

		buckets.put(quest.questId(), bucket);
		LAST_NOTIFY.put(player.method_5667(), now);

		player.method_7353(
			class_2561.method_43469("fentenia.message.quest.progress", name, quest.progress(), quest.required()),
			true
		);
	}

	/**
	 * Sends the quest's current progress to the client.
	 */
	private static void sendDelta(class_3222 player, ActiveQuest quest, int stage) {
		ServerNetworking.sendQuestDelta(player, quest, stage);
	}

	// ---------------------------------------------------------------------------------------------
	// player actions
	// ---------------------------------------------------------------------------------------------

	/**
	 * The slot count for a player: config base plus the Celestial bonus.
	 */
	public static int slots(class_3222 player) {
		return QuestService.slotsFor(ConfigManager.get().quests.baseSlots,
			CelestialBonuses.value(player, CelestialEffect.QUEST_SLOTS));
	}

	/**
	 * The reroll budget for a player: config base plus the Celestial bonus.
	 */
	public static int rerolls(class_3222 player) {
		return ConfigManager.get().quests.baseRerolls
			+ CelestialBonuses.intValue(player, CelestialEffect.QUEST_REROLLS);
	}

	/**
	 * Generate the player's offers if they have none.
	 */
	public static void ensureOffers(class_3222 player) {
		QuestState state = ProgressAttachments.quests(player);

		// Existing offers are kept. Rolling only happens when the list is empty.
		if (state.offered().isEmpty()) {
			int rebirth = FenteNiaAttachments.get(player).rebirth();
			ProgressAttachments.setQuests(
				player,
				state.withOffered(SERVICE.rollOffers(rebirth, state, player.method_59922()::method_43055))
			);
		}
	}

	/**
	 * Roll a fresh set of offers for a new rebirth cycle, dropping the previous life's list.
	 *
	 * @param player The rebirthing player.
	 * @param newRebirth Their rebirth level after the increase.
	 */
	public static void startNewCycle(class_3222 player, int newRebirth) {
		QuestState reset = ProgressAttachments.quests(player).withNewCycle(List.of());
		ProgressAttachments.setQuests(
			player,
			reset.withOffered(SERVICE.rollOffers(newRebirth, reset, player.method_59922()::method_43055))
		);
		// Runs after setQuests because refreshListeners reads the attachment.
		refreshListeners(player);
		// Buckets are keyed by quest id. Clearing them lets a quest issued again this cycle
		// announce from its first step.
		NOTIFIED_BUCKET.remove(player.method_5667());
	}

	/**
	 * Accept an offer.
	 */
	public static QuestService.AcceptResult accept(class_3222 player, String questId) {
		FenteNiaConfig config = ConfigManager.get();
		int rebirth = FenteNiaAttachments.get(player).rebirth();

		QuestService.AcceptResult result = SERVICE.accept(
			ProgressAttachments.quests(player),
			questId,
			rebirth,
			slots(player),
			config.quests.difficultyMultiplier,
			config.quests.rewardMultiplier
		);

		// A failed accept leaves the attachment, the listeners and the sound untouched.
		if (result.successful()) {
			ProgressAttachments.setQuests(player, result.state());
			refreshListeners(player);
			FenteNiaSounds.questAccepted(player);
		}

		return result;
	}

	/**
	 * Give up an active quest, freeing its slot.
	 *
	 * @param player The quest-holder.
	 * @param questId The quest id.
	 * @return Whether anything was actually abandoned.
	 */
	public static boolean abandon(class_3222 player, String questId) {
		QuestState before = ProgressAttachments.quests(player);
		QuestState after = SERVICE.abandon(before, questId);

		// Identity comparison: this relies on abandon returning the very same state when nothing
		// was abandoned.
		if (after == before) {
			return false;
		}

		ProgressAttachments.setQuests(player, after);
		refreshListeners(player);
		return true;
	}

	/**
	 * Claim a completed quest and grant its reward as experience levels.
	 *
	 * @param player The quest-holder.
	 * @param questId The quest id.
	 * @return The result, carrying the reward after Celestial bonuses on success.
	 */
	public static QuestService.ClaimResult claim(class_3222 player, String questId) {
		QuestService.ClaimResult result = SERVICE.claim(ProgressAttachments.quests(player), questId);

		if (!result.successful()) {
			return result;
		}

		// Celestial bonuses scale the level reward
		int reward = rewardWithBonuses(player, result.reward());

		ProgressAttachments.setQuests(player, result.state());
		player.method_7316(reward);
		// Runs after setQuests because refreshListeners reads the attachment.
		refreshListeners(player);
		FenteNiaSounds.questClaimed(player);

		player.method_7353(
			class_2561.method_43469("fentenia.message.quest.claimed", questName(questId), reward),
			false
		);

		// the granted levels may complete level advancements
		FenteNiaAdvancements.reconcile(player);

		// Rebuilt so callers see the reward actually granted, not the service's base amount.
		return new QuestService.ClaimResult(
			result.status(),
			result.state(),
			reward,
			result.quest()
		);
	}

	/**
	 * Apply the Celestial reward bonuses to a quest payout.
	 */
	private static int rewardWithBonuses(class_3222 player, int baseReward) {
		// For example, base 10, QUEST_XP multiplier 1.5 and 2 bonus levels gives 17.
		double scaled = baseReward * CelestialBonuses.multiplier(player, CelestialEffect.QUEST_XP);
		scaled += CelestialBonuses.value(player, CelestialEffect.QUEST_BONUS_LEVELS);
		// clamp the payout to 0..8192 levels
		return (int) Math.max(0, Math.min(8192, Math.round(scaled)));
	}

	/**
	 * Reroll the offered list within the player's budget.
	 *
	 * @param player The quest-holder.
	 * @return Whether a reroll was spent. False once the budget is gone.
	 */
	public static boolean reroll(class_3222 player) {
		QuestState state = ProgressAttachments.quests(player);

		// Uses >= so a budget lowered below what was already used also blocks the reroll.
		if (state.rerollsUsed() >= rerolls(player)) {
			return false;
		}

		int rebirth = FenteNiaAttachments.get(player).rebirth();
		ProgressAttachments.setQuests(
			player,
			state.withReroll(SERVICE.rollOffers(rebirth, state, player.method_59922()::method_43055))
		);
		FenteNiaSounds.questAccepted(player);
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// snapshot
	// ---------------------------------------------------------------------------------------------

	/**
	 * Build the wire view of a player's quests.
	 */
	public static QuestSnapshot snapshot(class_3222 player) {
		QuestState state = ProgressAttachments.quests(player);
		List<QuestSnapshot.ActiveQuestView> active = new ArrayList<>(state.active().size());

		for (ActiveQuest quest : state.active()) {
			active.add(new QuestSnapshot.ActiveQuestView(
				quest.questId(),
				quest.progress(),
				quest.required(),
				quest.reward(),
				quest.claimed()
			));
		}

		return new QuestSnapshot(
			active,
			state.offered(),
			new ArrayList<>(state.completedThisCycle()),
			new ArrayList<>(state.lifetimeUnique()),
			state.lifetimeCompleted(),
			slots(player),
			Math.max(0, rerolls(player) - state.rerollsUsed()),
			FenteNiaAttachments.get(player).rebirth(),
			state.cycle()
		);
	}

	/**
	 * Display name for a quest - its title, or the raw id for a quest no longer in the catalogue.
	 */
	private static class_2561 questName(String questId) {
		// A quest missing from the registry shows its raw id as literal text.
		return REGISTRY.find(questId)
			.map(quest -> (class_2561) class_2561.method_43471(quest.titleTranslationKey()))
			.orElseGet(() -> class_2561.method_43470(questId));
	}
}
