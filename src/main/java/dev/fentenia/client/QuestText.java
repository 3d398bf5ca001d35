package dev.fentenia.client;

import dev.fentenia.quest.ObjectiveKind;
import dev.fentenia.quest.QuestCategory;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestObjective;
import dev.fentenia.quest.QuestTarget;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Maps quest data to player-facing text and icons: objective targets resolve through the game
 * registries (falling back to a readable id), and each definition gets an icon showing the
 * block/item/mob a quest is about. Resolved names and icons are cached.
 */
@Environment(EnvType.CLIENT)
final class QuestText {
	/**
	 * Entries are never removed, so a name or icon resolved once is reused for as long as the
	 * class is loaded.
	 */
	private static final Map<String, class_2561> NAME_CACHE = new HashMap<>();
	private static final Map<String, class_1799> ICON_CACHE = new HashMap<>();

	private QuestText() {
	}

	/** The target's player-facing name, built from the objective kind's domain. */
	static class_2561 targetName(QuestObjective objective) {
		QuestTarget target = objective.target();
		String group = target.groupTranslationKey();
		if (group != null) {
			return class_2561.method_43471(group);
		}
		// The key includes the kind because the same id resolves through a different registry per
		// domain, e.g. "BLOCK|minecraft:stone" and "ITEM|minecraft:stone" are separate entries.
		return NAME_CACHE.computeIfAbsent(
				objective.kind().name() + "|" + target.singleId(),
				key -> resolveName(objective.kind(), target.singleId()));
	}

	/** The objective sentence with the required count and target; depth objectives also name the depth. */
	static class_2561 objectiveLine(QuestDefinition definition, int required) {
		QuestObjective objective = definition.objective();
		if (objective.kind() == ObjectiveKind.DEPTH) {
			return class_2561.method_43469("quest.fentenia.objective.depth",
					required, targetName(objective), objective.depth());
		}
		return class_2561.method_43469(objective.kind().descriptionKey(objective.distinct()),
				required, targetName(objective));
	}

	/** The quest's translated title. */
	static class_2561 title(QuestDefinition definition) {
		return class_2561.method_43471(definition.titleTranslationKey());
	}

	/** The icon to render for a quest: its target block/item, or a spawn egg for entity quests. */
	static class_1799 icon(QuestDefinition definition) {
		// Keyed by quest id alone, so a later definition with the same id gets the icon cached for
		// the first one.
		return ICON_CACHE.computeIfAbsent(definition.id(), id -> resolveIcon(definition));
	}

	/** A generic per-category icon, also used when a quest has no icon of its own. */
	static class_1799 categoryIcon(QuestCategory category) {
		// The switch has no default, so adding a category fails to compile until it is given an
		// icon here.
		class_1792 item = switch (category) {
			case MINING -> class_1802.field_8403;
			case COMBAT -> class_1802.field_8371;
			case MOB_HUNTING -> class_1802.field_8606;
			case SURVIVAL -> class_1802.field_8229;
			case FARMING -> class_1802.field_8861;
			case FISHING -> class_1802.field_8378;
			case EXPLORATION -> class_1802.field_8251;
			case NETHER -> class_1802.field_8328;
			case END -> class_1802.field_20399;
			case MAGIC -> class_1802.field_8657;
			case BUILDING -> class_1802.field_20390;
			case REDSTONE -> class_1802.field_8725;
		};
		return new class_1799(item);
	}

	/**
	 * An id that does not parse is shown as written; a parsed id the registry does not hold (its
	 * get would give the default entry, air or pig) falls to the path-based name below.
	 */
	private static class_2561 resolveName(ObjectiveKind kind, String id) {
		class_2960 identifier = class_2960.method_12829(id);
		if (identifier == null) {
			return class_2561.method_43470(id);
		}
		switch (kind.domain()) {
			case BLOCK -> {
				class_2248 block = class_7923.field_41175.method_63535(identifier);
				if (class_7923.field_41175.method_10250(identifier)) {
					return block.method_9518();
				}
			}
			case ITEM -> {
				class_1792 item = class_7923.field_41178.method_63535(identifier);
				if (class_7923.field_41178.method_10250(identifier)) {
					return class_2561.method_43471(item.method_7876());
				}
			}
			case ENTITY -> {
				class_1299<?> type = class_7923.field_41177.method_63535(identifier);
				if (class_7923.field_41177.method_10250(identifier)) {
					return type.method_5897().method_27661();
				}
			}
		}
		// Fallback: the id's path with underscores shown as spaces.
		return class_2561.method_43470(identifier.method_12832().replace('_', ' '));
	}

	/**
	 * Order: multi-target or unparseable id gives the category icon; entity ids try a spawn egg;
	 * other ids try the item of the same id.
	 */
	private static class_1799 resolveIcon(QuestDefinition definition) {
		QuestObjective objective = definition.objective();
		if (!objective.target().isSingle()) {
			return categoryIcon(definition.category());
		}
		class_2960 identifier = class_2960.method_12829(objective.target().singleId());
		if (identifier == null) {
			return categoryIcon(definition.category());
		}
		if (objective.kind().domain() == ObjectiveKind.Domain.ENTITY) {
			// The egg id is built from the entity id, e.g. "minecraft:zombie" becomes
			// "minecraft:zombie_spawn_egg".
			class_1792 egg = class_7923.field_41178.method_63535(class_2960.method_60655(identifier.method_12836(), identifier.method_12832() + "_spawn_egg"));
			// field_8162 is treated the same as null, so that lookup result never becomes a quest
			// icon.
			if (egg != null && egg != class_1802.field_8162) {
				return new class_1799(egg);
			}
			return categoryIcon(definition.category());
		}
		class_1792 item = class_7923.field_41178.method_63535(identifier);
		if (item != null && item != class_1802.field_8162) {
			return new class_1799(item);
		}
		return categoryIcon(definition.category());
	}
}
