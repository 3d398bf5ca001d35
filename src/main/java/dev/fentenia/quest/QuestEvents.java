package dev.fentenia.quest;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1959;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

/**
 * Routes gameplay events into {@link QuestManager}.
 *
 * <p>The Fabric API provides event hooks for the common cases, so they are wired here once and call
 * into {@code QuestManager} rather than each call site knowing about quests. The static handlers can
 * also be called directly for events Fabric has no hook for.
 */
public final class QuestEvents {
	private QuestEvents() {
	}

	/**
	 * Hook every Fabric event quests care about. Call once at init.
	 */
	public static void register() {
		// Only class_3222 players are passed on. Any other player instance is ignored.
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			if (player instanceof class_3222 serverPlayer) {
				onBlockBroken(serverPlayer, state, pos.method_10264());
			}
		});

		ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((level, entity, killed, source) -> {
			// The gate runs before the id lookup, so a player without a kill quest never resolves
			// the killed entity's id.
			if (entity instanceof class_3222 player && QuestManager.listensTo(player, ObjectiveKind.KILL)) {
				QuestManager.record(player, ObjectiveKind.KILL, QuestIds.of(killed.method_5864()), 1);
			}
		});
	}

	/**
	 * A block was broken - feeds the mining objective.
	 *
	 * @param player The player.
	 * @param state The block broken.
	 * @param y The Y the block was broken at.
	 */
	public static void onBlockBroken(class_3222 player, class_2680 state, int y) {
		// Passes the broken block's Y through, unlike placing, which has no position.
		if (QuestManager.listensTo(player, ObjectiveKind.MINE)) {
			QuestManager.record(player, ObjectiveKind.MINE, QuestIds.of(state.method_26204()), 1, y);
		}
	}

	/**
	 * A block was placed.
	 *
	 * @param player The player.
	 * @param state The block placed.
	 */
	public static void onBlockPlaced(class_3222 player, class_2680 state) {
		if (QuestManager.listensTo(player, ObjectiveKind.PLACE)) {
			QuestManager.record(player, ObjectiveKind.PLACE, QuestIds.of(state.method_26204()), 1);
		}
	}

	/**
	 * Feeds the player's current biome and dimension into the matching objectives in one check.
	 *
	 * <p>Returns right away when no active quest cares, so a player without a biome or dimension
	 * quest pays two set lookups and nothing else.
	 *
	 * @param player The player.
	 */
	public static void tickLocation(class_3222 player) {
		boolean wantsBiome = QuestManager.listensTo(player, ObjectiveKind.BIOME);
		boolean wantsDimension = QuestManager.listensTo(player, ObjectiveKind.DIMENSION);

		if (!wantsBiome && !wantsDimension) {
			return;
		}

		// Every call adds one, so how often this runs sets how fast a counting location objective
		// fills.
		if (wantsDimension) {
			QuestManager.record(
				player,
				ObjectiveKind.DIMENSION,
				player.method_51469().method_27983().method_29177().toString(),
				1
			);
		}

		if (wantsBiome) {
			class_6880<class_1959> biome = player.method_51469().method_23753(player.method_24515());
			// When the biome has no key, the biome objective gets nothing for this call.
			biome.method_40230().ifPresent(key -> QuestManager.record(
				player,
				ObjectiveKind.BIOME,
				key.method_29177().toString(),
				1
			));
		}
	}
}
