/*
 * Adds skill-driven extras to blocks a player breaks on the server: bonus drops, auto-smelting,
 * crop replanting, and, while sneaking, multi-block breaks that mine a vein, fell a tree, harvest
 * an area or dig a square plane. The attack hook records the last hit position and face per
 * player, which breakPlane uses to orient its square. The BEFORE hook snapshots the held tool and
 * the placed-ore mark into BREAK_CONTEXTS so the AFTER hook can still use them once the block is
 * gone. The multi-block helpers break extra blocks through the player, which re-enters the AFTER
 * hook. MULTI_BREAKING marks the player for that span, so those extra blocks still get drops and
 * replanting but never start another multi-break. onDisconnect clears the player's entries from
 * all three maps.
 */
package dev.fentenia.gameplay;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.PlacedOreTracker;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2473;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_6862;

public final class BlockBreakingHandler {
    /**
     * Shares the tag with HarvestBonuses, so drop bonuses and vein mining agree on which blocks
     * are ores.
     */
    public static final class_6862<class_2248> ORES = HarvestBonuses.ORES;

    /**
     * Overwritten on every server-side attack; only breakPlane reads it, and only when the
     * position matches and the hit is recent.
     */
    private static final Map<UUID, HitFace> LAST_HIT = new HashMap<>();
    /**
     * An entry is added by the BEFORE hook and removed by either the AFTER or the CANCELED hook,
     * so it only lives for the length of one break.
     */
    private static final Map<BreakKey, BreakContext> BREAK_CONTEXTS = new HashMap<>();
    /**
     * Holds the players whose multi-break is in progress; every helper adds the player before
     * breaking and removes them in a finally block, so an exception cannot leave a player locked
     * out of multi-breaks.
     */
    private static final Set<UUID> MULTI_BREAKING = new HashSet<>();

    private BlockBreakingHandler() {
    }

    public static void register() {
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
                // Stores the player's field_6012 tick counter with the hit, so breakPlane can
                // reject hits older than 20 ticks.
                LAST_HIT.put(serverPlayer.method_5667(), new HitFace(pos.method_10062(), direction, serverPlayer.field_6012));
            }
            return class_1269.field_5811;
        });
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
                return true;
            }
            // The tool is copied before the break, so later steps see the stack as it was when the
            // break began. The mark is also read now, while the block still exists.
            BREAK_CONTEXTS.put(
                new BreakKey(serverPlayer.method_5667(), pos.method_10062()),
                new BreakContext(
                    serverPlayer.method_6047().method_7972(),
                    PlacedOreTracker.isMarked(serverLevel, pos)
                )
            );
            return true;
        });
        // Dropping the context of a cancelled break keeps stale entries from piling up in the map.
        PlayerBlockBreakEvents.CANCELED.register((level, player, pos, state, blockEntity) ->
            BREAK_CONTEXTS.remove(new BreakKey(player.method_5667(), pos))
        );
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
                return;
            }

            BreakKey key = new BreakKey(serverPlayer.method_5667(), pos);
            BreakContext context = BREAK_CONTEXTS.remove(key);
            // When no context exists, for example because BEFORE did not record this player and
            // position, the mark is read again now.
            boolean wasPlaced = context != null ? context.placedOre() : PlacedOreTracker.isMarked(serverLevel, pos);
            if (wasPlaced) {
                // The placed-ore mark is used up once the marked block is broken.
                PlacedOreTracker.consumeMark(serverLevel, pos);
            }
            class_1799 usedTool = context == null ? serverPlayer.method_6047().method_7972() : context.tool();

            // These two steps run for every broken block, including the extra blocks of a
            // multi-break, because the MULTI_BREAKING check comes after them.
            awardBonusDrops(serverLevel, serverPlayer, pos, state, blockEntity, usedTool, wasPlaced);
            replantCrop(serverLevel, serverPlayer, pos, state);
            // Blocks broken by a helper must not chain another multi-break, and a multi-break only
            // starts while the player is sneaking (method_18276).
            if (MULTI_BREAKING.contains(serverPlayer.method_5667()) || !serverPlayer.method_18276()) {
                return;
            }

            // The first matching branch wins, so an ore broken with VEIN_MINING unlocked never
            // reaches the plane branches. The two plane branches check only the tool; breakPlane
            // filters each target by its block tag.
            if (state.method_26164(ORES) && SkillAccess.has(serverPlayer, SkillId.VEIN_MINING)) {
                breakVein(serverLevel, serverPlayer, pos, state);
            } else if (state.method_26164(class_3481.field_15475)
                && SkillAccess.has(serverPlayer, SkillId.LUMBERJACK)
                && usedTool.method_31573(class_3489.field_42612)) {
                fellTree(serverLevel, serverPlayer, pos, state);
            } else if (isMatureCrop(state)
                && SkillAccess.has(serverPlayer, SkillId.HARVESTER)
                && usedTool.method_31573(class_3489.field_42613)) {
                harvestArea(serverLevel, serverPlayer, pos);
            } else if (SkillAccess.has(serverPlayer, SkillId.EXCAVATOR)
                && usedTool.method_31573(class_3489.field_42615)) {
                breakPlane(serverLevel, serverPlayer, pos, class_3481.field_33716);
            } else if (SkillAccess.has(serverPlayer, SkillId.TUNNELER)
                && usedTool.method_31573(class_3489.field_42614)) {
                breakPlane(serverLevel, serverPlayer, pos, class_3481.field_33715);
            }
        });
    }

    public static void onDisconnect(class_3222 player) {
        UUID playerId = player.method_5667();
        LAST_HIT.remove(playerId);
        // Contexts are keyed by player and position, so every key has to be scanned to drop this
        // player's entries.
        BREAK_CONTEXTS.keySet().removeIf(key -> key.player().equals(playerId));
        MULTI_BREAKING.remove(playerId);
    }

    public static boolean isMatureCrop(class_2680 state) {
        return state.method_26204() instanceof class_2302 crop && crop.method_9825(state);
    }

    private static void awardBonusDrops(
        class_3218 level,
        class_3222 player,
        class_2338 pos,
        class_2680 state,
        class_2586 blockEntity,
        class_1799 tool,
        boolean wasPlaced
    ) {
        // Nothing extra drops while the player's field_7477 ability flag is set.
        if (player.method_31549().field_7477) {
            return;
        }

        // Blocks carrying the placed-ore mark get no bonus chance and no smelting, so placing an
        // ore and breaking it again earns nothing extra.
        double chance = wasPlaced ? 0.0 : HarvestBonuses.bonusDropChance(player, state, tool);
        boolean smelting = SkillAccess.has(player, SkillId.AUTO_SMELT) && !wasPlaced;
        if (chance <= 0.0 && !smelting) {
            return;
        }

        // Drops are computed again with the snapshot tool. Each item in each stack rolls on its
        // own: a stack of 3 with a chance of 0.25 gives 0 to 3 bonus items, 0.75 on average. The
        // bonus items are spawned as a separate stack.
        List<class_1799> drops = class_2248.method_9609(state, level, pos, blockEntity, player, tool);
        for (class_1799 drop : drops) {
            int bonusCount = 0;
            for (int index = 0; index < drop.method_7947(); index++) {
                if (chance > 0.0 && level.method_8409().method_43058() < chance) {
                    bonusCount++;
                }
            }
            if (bonusCount > 0) {
                class_1799 bonus = drop.method_7972();
                bonus.method_7939(bonusCount);
                class_2248.method_9577(level, pos, bonus);
            }
        }

        if (smelting) {
            // Runs after the bonus items have spawned, so those are smelted along with the regular
            // drops.
            smeltDroppedItems(level, player, pos);
        }
    }

    private static void smeltDroppedItems(class_3218 level, class_3222 player, class_2338 pos) {
        // The unit box at pos, grown by 1.5 on every side, gives a 4x4x4 search box centred on the
        // block.
        List<class_1542> entities = level.method_18467(
            class_1542.class,
            new class_238(pos).method_1014(1.5)
        );
        for (class_1542 entity : entities) {
            // Only items that have just been dropped.
            if (entity.field_6012 > 1) {
                continue;
            }
            class_1799 smelted = HarvestBonuses.smelt(player, entity.method_6983());
            // An empty result means the item has no smelted form, and the entity keeps its stack.
            if (!smelted.method_7960()) {
                entity.method_6979(smelted);
            }
        }
    }

    private static void replantCrop(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
        // Replanting only happens if the spot is empty again after the break.
        if (player.method_31549().field_7477
            || !SkillAccess.has(player, SkillId.AUTO_REPLANT)
            || !isMatureCrop(state)
            || !level.method_8320(pos).method_26215()) {
            return;
        }

        class_2302 crop = (class_2302) state.method_26204();
        // The crop goes back at age 0, and only if that state can be placed at the spot.
        class_2680 seedling = crop.method_9828(0);
        if (seedling.method_26184(level, pos)) {
            level.method_8501(pos, seedling);
        }
    }

    private static void breakVein(class_3218 level, class_3222 player, class_2338 origin, class_2680 state) {
        // Vein mining stops unless the player can properly harvest the origin block with what they
        // hold.
        if (!player.method_7305(state)) {
            return;
        }

        int limit = ConfigManager.get().veinMining.additionalBlockLimit;
        if (SkillAccess.has(player, SkillId.EARTHSHAPER)) {
            // For example, a configured limit of 16 becomes 28. A limit of zero or less disables
            // vein mining.
            limit += 12;
        }
        if (limit <= 0) {
            return;
        }
        Queue<class_2338> queue = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        // Seeding visited with the origin keeps it from being counted. The search expands
        // breadth-first through the six face neighbours.
        visited.add(origin.method_10062());
        for (class_2350 direction : class_2350.values()) {
            queue.add(origin.method_10093(direction));
        }

        MULTI_BREAKING.add(player.method_5667());
        int broken = 0;
        try {
            while (!queue.isEmpty() && broken < limit) {
                class_2338 current = queue.remove().method_10062();
                if (!visited.add(current) || !level.method_22340(current)) {
                    continue;
                }

                class_2680 candidate = level.method_8320(current);
                // method_14266 comes last in the chain, so a block is only broken after every
                // other check passes, and it only counts when that break succeeds. Neighbours are
                // queued only from blocks actually broken, so the vein stays connected to the
                // origin.
                if (candidate.method_26204() != state.method_26204()
                    || !candidate.method_26164(ORES)
                    || !player.method_7305(candidate)
                    || !player.field_13974.method_14266(current)) {
                    continue;
                }

                broken++;
                // Each extra block adds the configured exhaustion to the player.
                player.method_7322((float) ConfigManager.get().multipliers.veinExhaustionPerBlock);
                for (class_2350 direction : class_2350.values()) {
                    queue.add(current.method_10093(direction));
                }
            }
        } finally {
            MULTI_BREAKING.remove(player.method_5667());
        }
    }

    private static void fellTree(class_3218 level, class_3222 player, class_2338 origin, class_2680 state) {
        int limit = ConfigManager.get().veinMining.lumberjackBlockLimit;
        if (SkillAccess.has(player, SkillId.HARVEST_MASTER)) {
            limit *= 2;
        }
        if (SkillAccess.has(player, SkillId.GROVE_GUARDIAN)) {
            // Integer division runs first: 64 becomes 96, 128 after HARVEST_MASTER becomes 192,
            // and 33 becomes 48.
            limit = limit / 2 * 3;
        }
        if (limit <= 0) {
            return;
        }
        Queue<class_2338> queue = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        visited.add(origin.method_10062());
        // Queues all 26 surrounding offsets, diagonals included, so branches joined only at an
        // edge or corner are followed.
        queueNeighbours(queue, origin);

        MULTI_BREAKING.add(player.method_5667());
        try {
            int broken = 0;
            while (!queue.isEmpty() && broken < limit) {
                class_2338 current = queue.remove().method_10062();
                if (!visited.add(current) || !level.method_22340(current)) {
                    continue;
                }
                class_2680 candidate = level.method_8320(current);
                // Only blocks of exactly the same block as the origin are followed.
                if (candidate.method_26204() != state.method_26204()
                    || !candidate.method_26164(class_3481.field_15475)
                    || !player.field_13974.method_14266(current)) {
                    continue;
                }
                broken++;
                player.method_7322((float) ConfigManager.get().multipliers.veinExhaustionPerBlock);
                queueNeighbours(queue, current);
            }
        } finally {
            MULTI_BREAKING.remove(player.method_5667());
        }

        // Runs after the loop; sowSapling itself checks that the stump spot is now empty.
        sowSapling(level, player, origin);
    }

    /** Replants the stump with the first sapling carried in the inventory that can survive there. */
    private static void sowSapling(class_3218 level, class_3222 player, class_2338 stump) {
        if (!SkillAccess.has(player, SkillId.SAPLING_SOWER)
            || !level.method_8320(stump).method_26215()) {
            return;
        }
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            // Skips empty slots and items whose block is not a class_2473.
            if (stack.method_7960() || !(class_2248.method_9503(stack.method_7909()) instanceof class_2473 sapling)) {
                continue;
            }
            class_2680 seedling = sapling.method_9564();
            if (seedling.method_26184(level, stump)) {
                // The sapling is only used up when the field_7477 ability flag is clear.
                if (!player.method_31549().field_7477) {
                    stack.method_7934(1);
                }
                level.method_8501(stump, seedling);
                return;
            }
        }
    }

    private static void harvestArea(class_3218 level, class_3222 player, class_2338 origin) {
        int radius = ConfigManager.get().veinMining.harvestRadius;
        // HARVEST_MASTER replaces the radius, and GROVE_GUARDIAN adds one on top. A radius of 1
        // covers a 3x3 square, and 2 covers 5x5.
        if (SkillAccess.has(player, SkillId.HARVEST_MASTER)) {
            radius = ConfigManager.get().veinMining.masterHarvestRadius;
        }
        if (SkillAccess.has(player, SkillId.GROVE_GUARDIAN)) {
            radius++;
        }
        if (radius <= 0) {
            return;
        }

        MULTI_BREAKING.add(player.method_5667());
        try {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The origin has already been broken by the player.
                    if (dx == 0 && dz == 0) {
                        continue;
                    }
                    // Only the origin's own layer is harvested.
                    class_2338 target = origin.method_10069(dx, 0, dz);
                    if (!level.method_22340(target)) {
                        continue;
                    }
                    class_2680 candidate = level.method_8320(target);
                    if (!isMatureCrop(candidate)) {
                        continue;
                    }
                    player.field_13974.method_14266(target);
                }
            }
        } finally {
            MULTI_BREAKING.remove(player.method_5667());
        }
    }

    private static void breakPlane(
        class_3218 level,
        class_3222 player,
        class_2338 origin,
        class_6862<class_2248> mineableBlocks
    ) {
        HitFace hit = LAST_HIT.get(player.method_5667());
        // The area is only dug when the last recorded hit was on this very block within 20 ticks;
        // otherwise the stored face may belong to a different block.
        if (hit == null || !hit.pos().equals(origin) || player.field_6012 - hit.tick() > 20) {
            return;
        }

        // Radius 2 gives a 5x5 square; without EARTHSHAPER, radius 1 gives 3x3.
        int radius = SkillAccess.has(player, SkillId.EARTHSHAPER) ? 2 : 1; // 5x5 face
        MULTI_BREAKING.add(player.method_5667());
        try {
            for (class_2338 target : plane(origin, hit.face(), radius)) {
                if (!level.method_22340(target)) {
                    continue;
                }
                class_2680 candidate = level.method_8320(target);
                class_2338 exposedPos = target.method_10093(hit.face());
                class_2680 exposed = level.method_8320(exposedPos);
                // A target is only broken if it has the given tag, the player can harvest it, and
                // the block next to it on the hit side has an empty shape. Only blocks open on the
                // same side as the struck face are dug.
                if (!candidate.method_26164(mineableBlocks)
                    || !player.method_7305(candidate)
                    || !exposed.method_26220(level, exposedPos).method_1110()) {
                    continue;
                }
                player.field_13974.method_14266(target);
            }
        } finally {
            MULTI_BREAKING.remove(player.method_5667());
        }
    }

    /**
     * Adds the 26 cells of the 3x3x3 cube around center, leaving out the center itself.
     */
    private static void queueNeighbours(Queue<class_2338> queue, class_2338 center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        queue.add(center.method_10069(dx, dy, dz));
                    }
                }
            }
        }
    }

    /**
     * The offset along the face's axis stays zero, so the square lies across the hit face. Radius
     * 1 gives 8 positions, and radius 2 gives 24, the center always left out.
     */
    private static List<class_2338> plane(class_2338 center, class_2350 face, int radius) {
        List<class_2338> targets = new ArrayList<>();
        for (int first = -radius; first <= radius; first++) {
            for (int second = -radius; second <= radius; second++) {
                if (first == 0 && second == 0) {
                    continue;
                }
                targets.add(switch (face.method_10166()) {
                    case field_11048 -> center.method_10069(0, first, second);
                    case field_11052 -> center.method_10069(first, 0, second);
                    case field_11051 -> center.method_10069(first, second, 0);
                });
            }
        }
        return targets;
    }

    /**
     * tick is the player's field_6012 counter at the moment of the hit.
     */
    private record HitFace(class_2338 pos, class_2350 face, int tick) {
    }

    private record BreakKey(UUID player, class_2338 pos) {
    }

    /**
     * tool is the snapshot taken before the break; placedOre is the mark as it was read then.
     */
    private record BreakContext(class_1799 tool, boolean placedOre) {
    }

}
