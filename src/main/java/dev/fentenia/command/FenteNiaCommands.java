/*
 * Builds the /fentenia command tree and implements each subcommand as a static handler that
 * returns a Brigadier result count, where 0 means nothing was done. The points, info and rebirth
 * subcommands need no permission and act on the caller or on shared registries. Every other branch
 * is gated by canModify and resolves a named target through player(). Those admin handlers read
 * the target's stored skill, celestial or quest data, write back a copy derived through a
 * with/clear call, and then run applyAll so attributes, advancements and client state follow. They
 * end by reporting to the source, and several also tell the target through notifyTarget.
 */
package dev.fentenia.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.celestial.CelestialManager;
import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.celestial.CelestialState;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.gameplay.AttributeManager;
import dev.fentenia.network.ServerNetworking;
import dev.fentenia.progress.PlayerPolicy;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.ActiveQuest;
import dev.fentenia.quest.QuestCategory;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.quest.QuestState;
import dev.fentenia.skill.Branch;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillProgressionService;
import dev.fentenia.skill.SkillRegistry;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Registers and implements the /fentenia commands.
 */
public final class FenteNiaCommands {
	/**
	 * Built once when the class loads and shared by the tab-suggestion lambdas and the handlers,
	 * so quest and celestial ids that are suggested and ids that are accepted come from the same
	 * registry.
	 */
	private static final SkillRegistry SKILLS = SkillRegistry.defaultRegistry();
	private static final QuestRegistry QUESTS = QuestRegistry.defaultRegistry();
	private static final CelestialRegistry CELESTIAL = CelestialRegistry.defaultRegistry();
	/**
	 * Used only by showPoints, to work out how many skills the player owns out of the total that
	 * counts toward completion.
	 */
	private static final SkillProgressionService PROGRESSION = new SkillProgressionService();

	/**
	 * Never instantiated; all behaviour is static.
	 */
	private FenteNiaCommands() { }

	/**
	 * Nothing is added to the dispatcher until this runs, because the whole tree is built inside
	 * the registration callback.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Argument ranges are enforced by Brigadier before any handler runs: grant rank is at
			// least 1 and defaults to 1, setrebirth tier is 0 to 100000, celestial points is 0 to
			// 1000000, give is 1 to 1000000, and node level is 1 to 10 with a default of 1. Skill,
			// node and quest arguments are free words, so unknown names still reach the handlers,
			// which reject them.
			dispatcher.register(class_2170.method_9247("fentenia")
					.executes(FenteNiaCommands::showSyntax)
					.then(class_2170.method_9247("points").executes(FenteNiaCommands::showPoints))
					.then(class_2170.method_9247("info").executes(FenteNiaCommands::showInfo))
					.then(class_2170.method_9247("rebirth")
							.executes(FenteNiaCommands::rebirth))
					.then(class_2170.method_9247("grant").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9244("player", class_2186.method_9305())
									.then(class_2170.method_9244("skill", StringArgumentType.word())
											.suggests((context, builder) -> class_2172.method_9264(
													SKILLS.all().stream().map(definition -> definition.id().serializedName()), builder))
											.executes(context -> grant(context, 1))
											.then(class_2170.method_9244("rank", IntegerArgumentType.integer(1))
													.executes(context -> grant(context, IntegerArgumentType.getInteger(context, "rank")))))))
					.then(class_2170.method_9247("revoke").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9244("player", class_2186.method_9305())
									.then(class_2170.method_9244("skill", StringArgumentType.word())
											.suggests((context, builder) -> class_2172.method_9264(
													SKILLS.all().stream().map(definition -> definition.id().serializedName()), builder))
											.executes(FenteNiaCommands::revoke))))
					.then(class_2170.method_9247("reset").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9244("player", class_2186.method_9305())
									.executes(FenteNiaCommands::reset)))
					.then(class_2170.method_9247("setrebirth").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9244("player", class_2186.method_9305())
									.then(class_2170.method_9244("tier", IntegerArgumentType.integer(0, 100_000))
											.executes(FenteNiaCommands::setRebirth))))
					.then(class_2170.method_9247("unlockall").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9244("player", class_2186.method_9305())
									.executes(FenteNiaCommands::unlockAll)))
					.then(class_2170.method_9247("celestial").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9247("points")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.then(class_2170.method_9244("amount", IntegerArgumentType.integer(0, 1_000_000))
													.executes(FenteNiaCommands::setCelestialPoints))))
							.then(class_2170.method_9247("give")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1_000_000))
													.executes(FenteNiaCommands::giveCelestialPoints))))
							.then(class_2170.method_9247("grant")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.then(class_2170.method_9244("node", StringArgumentType.word())
													.suggests((context, builder) -> class_2172.method_9264(
															CELESTIAL.all().stream().map(CelestialNode::id), builder))
													.executes(context -> grantCelestial(context, 1))
													.then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 10))
															.executes(context -> grantCelestial(context, IntegerArgumentType.getInteger(context, "level")))))))
							.then(class_2170.method_9247("reset")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.executes(FenteNiaCommands::resetCelestial))))
					.then(class_2170.method_9247("quest").requires(FenteNiaCommands::canModify)
							.then(class_2170.method_9247("give")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.then(class_2170.method_9244("quest", StringArgumentType.word())
													.suggests((context, builder) -> class_2172.method_9264(
															QUESTS.all().stream().map(QuestDefinition::id), builder))
													.executes(FenteNiaCommands::giveQuest))))
							.then(class_2170.method_9247("complete")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.then(class_2170.method_9244("quest", StringArgumentType.word())
													.suggests((context, builder) -> class_2172.method_9264(
															QUESTS.all().stream().map(QuestDefinition::id), builder))
													.executes(FenteNiaCommands::completeQuest))))
							.then(class_2170.method_9247("reroll")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.executes(FenteNiaCommands::rerollQuests)))
							.then(class_2170.method_9247("reset")
									.then(class_2170.method_9244("player", class_2186.method_9305())
											.executes(FenteNiaCommands::resetQuests)))));
		});
	}

	/**
	 * Attached through requires() to each admin literal, so a source that lacks this permission
	 * cannot use those branches at all, and the three open subcommands stay reachable.
	 */
	private static boolean canModify(final class_2168 source) {
		return source.method_75037().hasPermission(class_12099.field_63209);
	}

	/**
	 * The bare command does nothing but print a syntax error, and returns 0 so it counts as a
	 * failure.
	 */
	private static int showSyntax(final CommandContext<class_2168> context) {
		context.getSource().method_9213(class_2561.method_43471("fentenia.command.error.syntax"));
		return 0;
	}

	/**
	 * Reports sizes from the three registries and the tier and rebirth constants they expose, so
	 * it works from any source, including one that is not a player.
	 */
	private static int showInfo(final CommandContext<class_2168> context) {
		class_2168 source = context.getSource();
		source.method_9226(() -> class_2561.method_43469("fentenia.command.info.skills",
				SKILLS.size(), Branch.values().length, Branch.LAST_UNLOCK_TIER), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.info.celestial",
				CELESTIAL.size(), CELESTIAL.totalCost(), CELESTIAL.rebirthForFullAccess()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.info.quests",
				QUESTS.size(), QuestCategory.values().length), false);
		return 1;
	}

	/**
	 * Acts only on the calling player, so a source that is not a player, such as the console, gets
	 * no_player and 0. Everything else is delegated to ServerNetworking.rebirth.
	 */
	private static int rebirth(final CommandContext<class_2168> context) {
		class_3222 player = context.getSource().method_44023();
		if (player == null) {
			context.getSource().method_9213(class_2561.method_43471("fentenia.command.error.no_player"));
			return 0;
		}
		ServerNetworking.rebirth(player);
		return 1;
	}

	private static int setRebirth(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		// Brigadier has already limited the tier to 0..100000, so no further range check is needed
		// here.
		final int tier = IntegerArgumentType.getInteger(context, "tier");
		// Only the rebirth tier changes; the returned copy keeps the player's skill ranks.
		FenteNiaAttachments.set(target, FenteNiaAttachments.get(target).withRebirth(tier));
		// Rebuild the quest listeners for the new rebirth tier.
		QuestManager.refreshListeners(target);
		// Listeners are refreshed before applyAll, so the synced state already matches the new
		// tier.
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.setrebirth.success",
				tier, target.method_5477()), true);
		notifyTarget(context.getSource(), target, "fentenia.command.setrebirth.target", tier);
		return 1;
	}

	/**
	 * Shows the caller's own statistics and returns the number of entries in the rank map, so a
	 * player with no skills gets 0.
	 */
	private static int showPoints(final CommandContext<class_2168> context) {
		class_3222 player = context.getSource().method_44023();
		if (player == null) {
			context.getSource().method_9213(class_2561.method_43471("fentenia.command.error.no_player"));
			return 0;
		}
		PlayerSkillData data = FenteNiaAttachments.get(player);
		CelestialState celestial = ProgressAttachments.celestial(player);
		QuestState quests = ProgressAttachments.quests(player);
		// Completion depends on the player's policy as well as their data, so owned and total can
		// differ from the plain unlocked count printed two lines below.
		SkillProgressionService.Completion completion = PROGRESSION.completion(data, PlayerPolicy.of(player));
		class_2168 source = context.getSource();
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.header", player.method_5476()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.levels", player.field_7520), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.spent", data.totalSpentLevels()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.unlocked", data.ranks().size(), SKILLS.size()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.rebirth",
				data.rebirth(), completion.owned(), completion.total()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.celestial",
				celestial.points(), celestial.ownedNodeCount(), celestial.lifetimeSpent()), false);
		source.method_9226(() -> class_2561.method_43469("fentenia.command.points.quests",
				quests.active().size(), quests.lifetimeCompleted()), false);
		// An empty rank map gets a single "none" line instead of an empty list.
		if (data.ranks().isEmpty()) {
			source.method_9226(() -> class_2561.method_43471("fentenia.command.points.none"), false);
		} else {
			// Only skills with a rank above 0 are listed, sorted by serialized name so the order
			// stays the same between calls whatever order the registry uses.
			SKILLS.all().stream()
					.filter(definition -> data.rankOf(definition.id()) > 0)
					.sorted(Comparator.comparing(definition -> definition.id().serializedName()))
					.forEach(definition -> source.method_9226(() -> class_2561.method_43469(
							"fentenia.command.points.skill",
							class_2561.method_43471(definition.nameTranslationKey()),
							data.rankOf(definition.id()), definition.maxRank()), false));
		}
		return data.ranks().size();
	}

	/**
	 * The rank is checked against the skill's maximum first and the config second, so a disabled
	 * skill with a rank that is too high reports invalid_rank. Either failure leaves the data
	 * unchanged.
	 */
	private static int grant(final CommandContext<class_2168> context, final int requestedRank) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		SkillId skill = parseSkill(context);
		if (skill == null) {
			return 0;
		}

		SkillDefinition definition = SKILLS.get(skill);
		if (requestedRank > definition.maxRank()) {
			context.getSource().method_9213(class_2561.method_43469(
					"fentenia.command.error.invalid_rank", definition.maxRank()));
			return 0;
		}
		FenteNiaConfig config = ConfigManager.get();
		if (!config.isBranchEnabled(definition.branch()) || !config.isSkillEnabled(skill)) {
			context.getSource().method_9213(class_2561.method_43469(
					"fentenia.command.error.disabled_skill",
					class_2561.method_43471(skill.nameTranslationKey())));
			return 0;
		}

		// Grant never lowers a rank: with a current rank of 3 and a request for 1, finalRank is
		// max(3, 1) = 3, and the write stores the same value again.
		int finalRank = Math.max(FenteNiaAttachments.get(target).rankOf(skill), requestedRank);
		// The data is fetched again instead of reusing the earlier read, and the derived copy must
		// be stored with set for the change to persist.
		FenteNiaAttachments.set(target, FenteNiaAttachments.get(target).withRank(skill, finalRank));
		applyAll(target);
		class_2561 skillName = class_2561.method_43471(skill.nameTranslationKey());
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.grant.success",
				skillName, finalRank, target.method_5476()), true);
		notifyTarget(context.getSource(), target, "fentenia.command.grant.target", skillName, finalRank);
		// The result count is the rank the player ends up with, not the rank that was requested.
		return finalRank;
	}

	/**
	 * Fails with not_unlocked when the rank is 0, so revoking a skill the target lacks writes
	 * nothing and returns 0.
	 */
	private static int revoke(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		SkillId skill = parseSkill(context);
		if (skill == null) {
			return 0;
		}
		if (FenteNiaAttachments.get(target).rankOf(skill) == 0) {
			context.getSource().method_9213(class_2561.method_43469("fentenia.command.error.not_unlocked",
					target.method_5476(),
					class_2561.method_43471(skill.nameTranslationKey())));
			return 0;
		}

		// withoutSkill removes the entry entirely instead of storing rank 0, so the skill drops
		// out of the ranks count shown by points.
		FenteNiaAttachments.set(target, FenteNiaAttachments.get(target).withoutSkill(skill));
		applyAll(target);
		class_2561 skillName = class_2561.method_43471(skill.nameTranslationKey());
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.revoke.success",
				skillName, target.method_5476()), true);
		notifyTarget(context.getSource(), target, "fentenia.command.revoke.target", skillName);
		return 1;
	}

	/**
	 * Clears every skill rank, and unlike revoke it succeeds even when the target owns nothing.
	 */
	private static int reset(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		FenteNiaAttachments.set(target, FenteNiaAttachments.get(target).clearSkills());
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.reset.success",
				target.method_5476()), true);
		notifyTarget(context.getSource(), target, "fentenia.command.reset.target");
		return 1;
	}

	/**
	 * Disabled branches and skills are skipped just as grant rejects them. The remaining skills
	 * are set to their maximum rank, which can lower a rank the target already holds above that
	 * maximum.
	 */
	private static int unlockAll(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		FenteNiaConfig config = ConfigManager.get();
		PlayerSkillData updated = FenteNiaAttachments.get(target);
		// Counts every enabled skill that was processed, including ones already at maximum, and
		// that count becomes the result.
		int unlocked = 0;
		for (SkillDefinition definition : SKILLS.all()) {
			if (!config.isBranchEnabled(definition.branch()) || !config.isSkillEnabled(definition.id())) {
				continue;
			}
			updated = updated.withRank(definition.id(), definition.maxRank());
			unlocked++;
		}

		// All ranks are built up in one local copy and written once, so applyAll runs once instead
		// of once per skill.
		FenteNiaAttachments.set(target, updated);
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.unlockall.success",
				target.method_5476()), true);
		notifyTarget(context.getSource(), target, "fentenia.command.unlockall.target");
		return unlocked;
	}

	/**
	 * Overwrites the point balance with the given amount (0 is allowed), while give adds through
	 * withEarnedPoints. Neither sends a message to the target.
	 */
	private static int setCelestialPoints(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		final int amount = IntegerArgumentType.getInteger(context, "amount");
		ProgressAttachments.setCelestial(target, ProgressAttachments.celestial(target).withPoints(amount));
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469(
				"fentenia.command.celestial.points", amount, target.method_5476()), true);
		return amount;
	}

	private static int giveCelestialPoints(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		final int amount = IntegerArgumentType.getInteger(context, "amount");
		ProgressAttachments.setCelestial(target, ProgressAttachments.celestial(target).withEarnedPoints(amount));
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469(
				"fentenia.command.celestial.given", amount, target.method_5476()), true);
		return amount;
	}

	private static int grantCelestial(final CommandContext<class_2168> context, final int requestedLevel) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		String id = StringArgumentType.getString(context, "node");
		// The free-word id is matched against the registry here because Brigadier only suggests
		// ids and does not check them.
		CelestialNode node = CELESTIAL.find(id).orElse(null);
		if (node == null) {
			context.getSource().method_9213(class_2561.method_43469("fentenia.command.error.unknown_node", id));
			return 0;
		}
		int rebirth = FenteNiaAttachments.get(target).rebirth();
		// The lock check uses the target's current rebirth tier, and the error names the tier the
		// node needs.
		if (!CelestialManager.service().isUnlocked(node.id(), rebirth)) {
			context.getSource().method_9213(class_2561.method_43469("fentenia.command.error.node_locked",
					CelestialManager.service().rebirthRequiredFor(node.id())));
			return 0;
		}
		// Clamped to the node's maximum: asking for level 10 on a node whose maxLevel is 3 grants
		// 3.
		int granted = Math.min(requestedLevel, node.maxLevel());
		CelestialState state = ProgressAttachments.celestial(target);
		// The level map is copied, the one node is set, and a fresh state is built with the same
		// points and lifetimeSpent. The grant is therefore free, and it replaces any higher level
		// the node already had.
		Map<String, Integer> levels = new LinkedHashMap<>(state.levels());
		levels.put(node.id(), granted);
		ProgressAttachments.setCelestial(target, CelestialState.of(state.points(), state.lifetimeSpent(), levels));
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.celestial.granted",
				class_2561.method_43471(node.nameTranslationKey()), granted, target.method_5476()), true);
		return granted;
	}

	private static int resetCelestial(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		// withoutNodes leaves the point balance to CelestialState, and only the node levels are
		// targeted here.
		ProgressAttachments.setCelestial(target, ProgressAttachments.celestial(target).withoutNodes());
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.celestial.reset",
				target.method_5476()), true);
		return 1;
	}

	private static int giveQuest(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		QuestDefinition definition = parseQuest(context);
		if (definition == null) {
			return 0;
		}
		QuestState state = ProgressAttachments.quests(target);
		// Rejects the quest when every slot is taken: with 3 slots and 3 active quests, 3 >= 3
		// fails. Nothing checks whether the same quest is already active.
		if (state.active().size() >= QuestManager.slots(target)) {
			context.getSource().method_9213(class_2561.method_43471("fentenia.message.quest.no_slot"));
			return 0;
		}
		FenteNiaConfig config = ConfigManager.get();
		int rebirth = FenteNiaAttachments.get(target).rebirth();
		// Both the requirement and the reward scale with the target's rebirth tier and the config
		// multipliers, and the reward also depends on whether this quest was ever completed
		// before.
		int required = definition.objective().scaledAmount(rebirth, config.quests.difficultyMultiplier);
		int reward = definition.scaledReward(rebirth, config.quests.rewardMultiplier, state.everCompleted(definition.id()));
		ProgressAttachments.setQuests(target,
				state.withAccepted(ActiveQuest.start(definition.id(), required, reward)));
		// Listeners are rebuilt after the new quest is stored so that it starts receiving
		// progress.
		QuestManager.refreshListeners(target);
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.quest.given",
				class_2561.method_43471(definition.titleTranslationKey()), target.method_5476()), true);
		return 1;
	}

	private static int completeQuest(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		QuestDefinition definition = parseQuest(context);
		if (definition == null) {
			return 0;
		}
		QuestState state = ProgressAttachments.quests(target);
		// Only a quest already in the active list can be completed; an offered or unknown one
		// reports not_active.
		ActiveQuest quest = state.find(definition.id()).orElse(null);
		if (quest == null) {
			context.getSource().method_9213(class_2561.method_43471("fentenia.message.quest.not_active"));
			return 0;
		}
		// Advance the quest's progress up to its requirement.
		ProgressAttachments.setQuests(target, state.withQuest(quest.advance(quest.required() - quest.progress())));
		QuestManager.refreshListeners(target);
		// Runs after the state is stored and the listeners are rebuilt, so the advancement hook
		// sees the finished objective.
		dev.fentenia.advancement.FenteNiaAdvancements.onQuestObjectiveMet(target);
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.quest.completed",
				class_2561.method_43471(definition.titleTranslationKey()), target.method_5476()), true);
		return 1;
	}

	private static int rerollQuests(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		QuestState state = ProgressAttachments.quests(target);
		int rebirth = FenteNiaAttachments.get(target).rebirth();
		// New offers come from rollOffers, which uses the target's rebirth tier, its current quest
		// state, and method_43055 on the target's method_59922() result. Active quests are left
		// untouched.
		ProgressAttachments.setQuests(target, state.withOffered(
				QuestManager.service().rollOffers(rebirth, state, target.method_59922()::method_43055)));
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469(
				"fentenia.command.quest.rerolled", target.method_5476()), true);
		return 1;
	}

	private static int resetQuests(final CommandContext<class_2168> context) {
		class_3222 target = player(context);
		if (target == null) {
			return 0;
		}
		// Clearing happens first, and ensureOffers then works on the emptied state so the target
		// is not left with no offers. Listeners are refreshed last to match what was stored.
		ProgressAttachments.setQuests(target, ProgressAttachments.quests(target).cleared());
		QuestManager.ensureOffers(target);
		QuestManager.refreshListeners(target);
		applyAll(target);
		context.getSource().method_9226(() -> class_2561.method_43469("fentenia.command.quest.reset",
				target.method_5476()), true);
		return 1;
	}

	/**
	 * Every admin handler resolves its target through here. A failed lookup is turned into an
	 * error message and null, which callers turn into a result of 0 instead of letting the
	 * exception escape.
	 */
	private static class_3222 player(final CommandContext<class_2168> context) {
		try {
			return class_2186.method_9315(context, "player");
		} catch (CommandSyntaxException exception) {
			// The raw message is sent as it is when it is already a class_2561, and otherwise its
			// string form is wrapped in a new literal.
			context.getSource().method_9213(exception.getRawMessage() instanceof class_2561 component
					? component : class_2561.method_43470(exception.getRawMessage().getString()));
			return null;
		}
	}

	/**
	 * Parses with SkillId.fromSerializedName instead of the registry, so any name that fails to
	 * parse reports unknown_skill and returns null.
	 */
	private static SkillId parseSkill(final CommandContext<class_2168> context) {
		String serializedName = StringArgumentType.getString(context, "skill");
		SkillId skill = SkillId.fromSerializedName(serializedName).orElse(null);
		if (skill == null) {
			context.getSource().method_9213(class_2561.method_43469(
					"fentenia.command.error.unknown_skill", serializedName));
		}
		return skill;
	}

	/**
	 * Looks quest ids up in the same registry that feeds the suggestions, and reports
	 * unknown_quest for anything else.
	 */
	private static QuestDefinition parseQuest(final CommandContext<class_2168> context) {
		String id = StringArgumentType.getString(context, "quest");
		QuestDefinition definition = QUESTS.find(id).orElse(null);
		if (definition == null) {
			context.getSource().method_9213(class_2561.method_43469("fentenia.command.error.unknown_quest", id));
		}
		return definition;
	}

	/**
	 * Called after every admin change. sendAll comes after both reconcile calls, so whatever it
	 * sends is read once they have run.
	 */
	private static void applyAll(final class_3222 target) {
		AttributeManager.reconcile(target);
		FenteNiaAdvancements.reconcile(target);
		ServerNetworking.sendAll(target);
	}

	private static void notifyTarget(final class_2168 source, final class_3222 target,
			final String translationKey, final Object... arguments) {
		// Compares by identity, so a player who runs a command on themselves gets only the source
		// feedback and not a second message.
		if (source.method_9228() == target) {
			return;
		}
		// The source's display name is prepended as the first argument.
		Object[] fullArguments = new Object[arguments.length + 1];
		fullArguments[0] = source.method_9223();
		System.arraycopy(arguments, 0, fullArguments, 1, arguments.length);
		target.method_64398(class_2561.method_43469(translationKey, fullArguments));
	}
}
