/*
 * Wires server-side Fabric callbacks that apply skill effects for each player: join and respawn
 * resync attributes, quests and client state, while leave clears the per-player caches keyed by
 * UUID. Kills grant bonuses through onKill, and damage runs four threshold checks.
 * UNBREAKABLE_WILL can cancel a death once per cooldown, and every fifth server tick value drives
 * tickPlayer. The threshold skills share one pattern: crossedBelow compares the current health
 * fraction with a remembered above/below flag, and startCooldown stores an end time in
 * milliseconds in the player's PlayerSkillData attachment. rememberThresholds keeps those flags
 * current on join, respawn and each tick, so only a fresh drop below a threshold fires.
 */
package dev.fentenia.gameplay;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialPlane;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.network.ServerNetworking;
import dev.fentenia.quest.QuestEvents;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.quest.QuestStats;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

public final class PlayerSkillEvents {
    /**
     * Keys under which cooldown end times are stored in PlayerSkillData; startCooldown, the death
     * handler and showUnbreakableCooldown read and write them by these names.
     */
    public static final String SECOND_WIND_COOLDOWN = "second_wind";
    public static final String UNBREAKABLE_WILL_COOLDOWN = "unbreakable_will";
    public static final String AEGIS_COOLDOWN = "aegis";
    public static final String RALLY_COOLDOWN = "rally";
    public static final String VANISH_COOLDOWN = "vanish";
    /**
     * Fractions of maximum health as computed by healthFraction; a player exactly at the value
     * counts as above, e.g. 6 of 20 health is 0.30 and does not fire Second Wind.
     */
    private static final float SECOND_WIND_THRESHOLD = 0.30f;
    private static final float AEGIS_THRESHOLD = 0.50f;
    private static final float RALLY_THRESHOLD = 0.40f;
    private static final float VANISH_THRESHOLD = 0.30f;
    /**
     * Last known above/below flag per player UUID for each threshold; crossedBelow treats a
     * missing entry as above.
     */
    private static final Map<UUID, Boolean> WAS_ABOVE_SECOND_WIND = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_ABOVE_AEGIS = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_ABOVE_RALLY = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_ABOVE_VANISH = new HashMap<>();

    private PlayerSkillEvents() {
    }

    /**
     * Adds every listener with no guard, so each call registers another copy of each handler.
     */
    public static void register() {
        ServerPlayerEvents.JOIN.register(player -> {
            AttributeManager.reconcile(player);
            // Seeds the threshold flags from current health so the first hit after joining
            // compares against real health rather than the default of above.
            rememberThresholds(player);
            QuestManager.ensureOffers(player);
            QuestManager.refreshListeners(player);
            FenteNiaAdvancements.reconcile(player);
            ServerNetworking.sendAll(player);
            showUnbreakableCooldown(player);
        });
        // Runs for the new player object; unlike join, quest offers and advancements are not
        // reconciled here.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            AttributeManager.reconcile(newPlayer);
            rememberThresholds(newPlayer);
            QuestManager.refreshListeners(newPlayer);
            ServerNetworking.sendAll(newPlayer);
            showUnbreakableCooldown(newPlayer);
        });
        // Removes every per-player entry so the static maps and the other caches keep no state for
        // players who left.
        ServerPlayerEvents.LEAVE.register(player -> {
            ServerNetworking.forgetBulkPurchase(player.method_5667());
            WAS_ABOVE_SECOND_WIND.remove(player.method_5667());
            WAS_ABOVE_AEGIS.remove(player.method_5667());
            WAS_ABOVE_RALLY.remove(player.method_5667());
            WAS_ABOVE_VANISH.remove(player.method_5667());
            MovementAbilities.onDisconnect(player);
            BlockBreakingHandler.onDisconnect(player);
            QuestManager.forget(player);
            QuestStats.forget(player.method_5667());
            CelestialBonuses.forget(player.method_5667());
            CelestialPlane.onDisconnect(player);
        });

        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((level, entity, killed, source) -> {
            if (entity instanceof class_3222 player) {
                onKill(level, player, killed, source);
            }
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Blocked hits are skipped. Each check calls crossedBelow before testing the skill, so
            // all four flags update even for skills the player lacks.
            if (entity instanceof class_3222 player && !blocked) {
                checkSecondWind(player);
                checkAegis(player);
                checkRally(player);
                checkVanish(player);
            }
        });
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // Returning true lets the death go ahead; it is cancelled only for a player with
            // UNBREAKABLE_WILL, a source that is not unpreventable and an expired cooldown.
            if (!(entity instanceof class_3222 player)
                    || !SkillAccess.has(player, SkillId.UNBREAKABLE_WILL)
                    || isUnpreventable(source)) {
                return true;
            }
            PlayerSkillData data = FenteNiaAttachments.get(player);
            long now = System.currentTimeMillis();
            long readyAt = data.cooldownEnd(UNBREAKABLE_WILL_COOLDOWN);
            if (readyAt > now) {
                // Rounds remaining milliseconds up to whole seconds with a minimum of 1, e.g. 1500
                // ms shows 2 and 200 ms shows 1.
                long seconds = Math.max(1, (readyAt - now + 999) / 1000);
                player.method_7353(class_2561.method_43469("fentenia.message.unbreakable_will.cooldown", seconds), true);
                return true;
            }

            double cooldownSeconds = ConfigManager.get().cooldowns.unbreakableWillSeconds;
            // UNDYING halves the configured time, e.g. 300 s becomes 150 s; the stored end is
            // clamped to at least 1 ms after now.
            if (SkillAccess.has(player, SkillId.UNDYING)) {
                cooldownSeconds *= 0.5;
            }
            FenteNiaAttachments.set(player, data.withCooldownEnd(UNBREAKABLE_WILL_COOLDOWN,
                    now + Math.max(1, Math.round(cooldownSeconds * 1000.0))));
            player.method_6033(1.0f);
            // Copies the collection into an array first, so removing entries inside the loop does
            // not alter the collection being walked; only entries whose method_18792() equals
            // class_4081.field_18272 are removed.
            for (class_1293 effect : player.method_6026().toArray(class_1293[]::new)) {
                if (effect.method_5579().comp_349().method_18792() == class_4081.field_18272) {
                    player.method_6016(effect.method_5579());
                }
            }
            player.method_6092(new class_1293(class_1294.field_5907, 60, 2, false, true, true));
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14931,
                    class_3419.field_15248, 1.0f, 1.0f);
            player.method_51469().method_65096(class_2398.field_11220, player.method_23317(),
                    player.method_23318() + 1.0, player.method_23321(), 36, 0.5, 0.8, 0.5, 0.15);
            // The shown cooldown is the rounded configured value after any UNDYING halving, e.g.
            // 150.4 s is shown as 150.
            player.method_7353(class_2561.method_43469("fentenia.message.unbreakable_will.activated",
                    Math.max(1, Math.round(cooldownSeconds))), true);
            ServerNetworking.sendState(player);
            // In Fabric's ALLOW_DEATH, false cancels the death.
            return false;
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Handlers run only on every fifth value of method_3780(), and tickPlayer relies on
            // receiving only such values.
            if (server.method_3780() % 5 != 0) {
                return;
            }
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player, server.method_3780());
            }
        });
    }

    private static void onKill(class_3218 level, class_3222 player, class_1309 killed, class_1282 source) {
        // Bonuses stack: each matching skill adds its own effect or healing, applied in the order
        // below.
        if (killed instanceof class_1569 && SkillAccess.has(player, SkillId.ADRENALINE)) {
            player.method_6092(new class_1293(class_1294.field_5904, 80, 0, false, true, true));
        }
        if (SkillAccess.has(player, SkillId.BLOODLUST)) {
            player.method_6092(new class_1293(class_1294.field_5910, 160, 0, false, true, true));
        }
        // Only kills whose source carries the class_8103.field_42247 tag reach the next three
        // skill checks.
        if (source.method_48789(class_8103.field_42247)) {
            if (SkillAccess.has(player, SkillId.MASTER_ARCHER)) {
                player.method_6092(new class_1293(class_1294.field_5904, 100, 0, false, true, true));
            }
            if (SkillAccess.has(player, SkillId.APEX_HUNTER)) {
                player.method_6092(new class_1293(class_1294.field_5904, 120, 1, false, true, true));
            }
            if (SkillAccess.has(player, SkillId.WINDRUNNER)) {
                player.method_6092(new class_1293(class_1294.field_5904, 120, 1, false, true, true));
                player.method_6092(new class_1293(class_1294.field_5913, 120, 1, false, true, true));
            }
        }
        if (SkillAccess.has(player, SkillId.SOUL_HARVEST)) {
            // Example: a killed.method_6063() of 20 with a multiplier of 1.0 gives round(20 × 0.5
            // × 1.0) = 10; results that round to 0 or below spawn nothing.
            int bonus = (int) Math.round(killed.method_6063() * 0.5 * ConfigManager.get().multipliers.soulHarvestBonus);
            if (bonus > 0) {
                class_1303.method_31493(level, killed.method_73189(), bonus);
            }
        }
        // Healing amounts add up: a player with SOUL_SIPHON, WARLORD, CRIMSON_PACT and BLOOD_LORD
        // gets four calls totalling 14.0.
        if (SkillAccess.has(player, SkillId.SOUL_SIPHON)) {
            player.method_6025(2.0f);
        }
        if (SkillAccess.has(player, SkillId.WARLORD)) {
            player.method_6025(4.0f);
        }
        if (SkillAccess.has(player, SkillId.CRIMSON_PACT)) {
            player.method_6025(2.0f);
        }
        if (SkillAccess.has(player, SkillId.BLOOD_LORD)) {
            player.method_6025(6.0f);
        }
        if (SkillAccess.has(player, SkillId.VANISHING_ACT) || SkillAccess.has(player, SkillId.ILLUSIONIST)) {
            player.method_6092(new class_1293(class_1294.field_5905, 100, 0, false, true, true));
        }
        // A fixed amount of 3, independent of SOUL_HARVEST and of the killed entity.
        if (SkillAccess.has(player, SkillId.GRAVE_ROBBER)) {
            class_1303.method_31493(level, killed.method_73189(), 3);
        }
    }

    /**
     * Receives only multiples of 5, so the check against 20 lets repair and crop growth run on one
     * call in every four.
     */
    private static void tickPlayer(class_3222 player, int serverTick) {
        MovementAbilities.tickPlayer(player);
        // Refreshing the flags here lets a player who healed back above a threshold arm it again;
        // a drop first seen here, rather than in a damage event, is recorded without firing the
        // skill.
        rememberThresholds(player);
        AmbientEffects.tick(player);
        CelestialPlane.tick(player);
        QuestEvents.tickLocation(player);
        if (serverTick % 20 != 0) {
            return;
        }
        repairHeldItem(player, serverTick);
        growNearbyCrops(player);
    }

    private static void repairHeldItem(class_3222 player, int serverTick) {
        if (!SkillAccess.has(player, SkillId.MENDING_TOUCH)) {
            return;
        }
        double interval = ConfigManager.get().multipliers.mendingIntervalSeconds;
        if (SkillAccess.has(player, SkillId.FORGEMASTER)) {
            interval *= 0.5;
        }
        // Converts seconds to tick values, at least 20, then rounds down to a multiple of 20,
        // because this method is reached only when serverTick is a multiple of 20. E.g. 2.5 s
        // gives 50, trimmed to 40; an untrimmed 50 would match only every 100.
        int period = Math.max(20, (int) Math.round(interval * 20.0));
        period -= period % 20;
        if (serverTick % period != 0) {
            return;
        }
        class_1799 stack = player.method_6047();
        // Lowers method_7919() by one per matching period, never below 0; empty stacks and stacks
        // where method_7986() is false are left alone.
        if (!stack.method_7960() && stack.method_7986()) {
            stack.method_7974(Math.max(0, stack.method_7919() - 1));
        }
    }

    private static void growNearbyCrops(class_3222 player) {
        if (!SkillAccess.has(player, SkillId.FERTILE_SOIL)
                || !(player.method_51469() instanceof class_3218 level)) {
            return;
        }
        // Each attempt rolls against fertileSoilChance on its own, so a chance of 0.25 with 3
        // attempts tries about 0.75 targets per run on average.
        int attempts = SkillAccess.has(player, SkillId.GROVE_GUARDIAN) ? 6 : 3;
        double chance = ConfigManager.get().multipliers.fertileSoilChance;
        class_2338 origin = player.method_24515();
        for (int attempt = 0; attempt < attempts; attempt++) {
            if (level.method_8409().method_43058() >= chance) {
                continue;
            }
            // Random offsets of -4..4 on the first and last axes and -1..1 on the middle axis, a
            // 9×3×9 box around origin.
            class_2338 target = origin.method_10069(level.method_8409().method_43048(9) - 4,
                    level.method_8409().method_43048(3) - 1,
                    level.method_8409().method_43048(9) - 4);
            class_2680 state = level.method_8320(target);
            // method_9651 and method_9650 must both return true before method_9652 is called on
            // the target.
            if (state.method_26204() instanceof class_2256 bonemealable
                    && bonemealable.method_9651(level, target, state)
                    && bonemealable.method_9650(level, level.method_8409(), target, state)) {
                bonemealable.method_9652(level, level.method_8409(), target, state);
            }
        }
    }

    /**
     * Same sequence in all four check methods: fire only on a fresh crossing, only with the skill,
     * and only when startCooldown succeeds. A crossing during cooldown is still consumed, so the
     * player must rise above the threshold again.
     */
    private static void checkSecondWind(class_3222 player) {
        if (!crossedBelow(player, WAS_ABOVE_SECOND_WIND, SECOND_WIND_THRESHOLD)
                || !SkillAccess.has(player, SkillId.SECOND_WIND)) {
            return;
        }
        if (!startCooldown(player, SECOND_WIND_COOLDOWN, ConfigManager.get().cooldowns.secondWindSeconds)) {
            return;
        }
        player.method_6092(new class_1293(class_1294.field_5924, 100, 1, false, true, true));
        player.method_7353(class_2561.method_43471("fentenia.message.second_wind.activated"), true);
        ServerNetworking.sendState(player);
    }

    private static void checkAegis(class_3222 player) {
        if (!crossedBelow(player, WAS_ABOVE_AEGIS, AEGIS_THRESHOLD)
                || !SkillAccess.has(player, SkillId.AEGIS)) {
            return;
        }
        if (!startCooldown(player, AEGIS_COOLDOWN, ConfigManager.get().cooldowns.aegisSeconds)) {
            return;
        }
        player.method_6092(new class_1293(class_1294.field_5907, 120, 0, false, true, true));
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15150.comp_349(),
                class_3419.field_15248, 0.9f, 0.8f);
        player.method_7353(class_2561.method_43471("fentenia.message.aegis.activated"), true);
        ServerNetworking.sendState(player);
    }

    private static void checkRally(class_3222 player) {
        if (!crossedBelow(player, WAS_ABOVE_RALLY, RALLY_THRESHOLD)
                || !SkillAccess.has(player, SkillId.RALLY)) {
            return;
        }
        if (!startCooldown(player, RALLY_COOLDOWN, ConfigManager.get().cooldowns.rallySeconds)) {
            return;
        }
        player.method_6092(new class_1293(class_1294.field_5898, 200, 1, false, true, true));
        player.method_7353(class_2561.method_43471("fentenia.message.rally.activated"), true);
        ServerNetworking.sendState(player);
    }

    private static void checkVanish(class_3222 player) {
        if (!crossedBelow(player, WAS_ABOVE_VANISH, VANISH_THRESHOLD)
                || !SkillAccess.has(player, SkillId.VANISH)) {
            return;
        }
        if (!startCooldown(player, VANISH_COOLDOWN, ConfigManager.get().cooldowns.vanishSeconds)) {
            return;
        }
        player.method_6092(new class_1293(class_1294.field_5905, 120, 0, false, true, true));
        player.method_7353(class_2561.method_43471("fentenia.message.vanish.activated"), true);
        ServerNetworking.sendState(player);
    }

    /**
     * Returns true only on a move from above to below, and always stores the new state. Example at
     * 0.30: fractions 0.50 then 0.25 return true; a further hit to 0.20 returns false because the
     * stored flag is already below.
     */
    private static boolean crossedBelow(class_3222 player, Map<UUID, Boolean> memory, float threshold) {
        boolean wasAbove = memory.getOrDefault(player.method_5667(), true);
        boolean isAbove = healthFraction(player) >= threshold;
        memory.put(player.method_5667(), isAbove);
        return wasAbove && !isAbove;
    }

    /**
     * Returns false without changes while the stored end lies in the future; otherwise stores now
     * plus the duration in milliseconds, at least 1, e.g. 45.5 s becomes 45500 ms.
     */
    private static boolean startCooldown(class_3222 player, String cooldown, double seconds) {
        PlayerSkillData data = FenteNiaAttachments.get(player);
        long now = System.currentTimeMillis();
        if (data.cooldownEnd(cooldown) > now) {
            return false;
        }
        FenteNiaAttachments.set(player, data.withCooldownEnd(cooldown,
                now + Math.max(1, Math.round(seconds * 1000.0))));
        return true;
    }

    /**
     * Writes all four flags from one fraction reading; unlike crossedBelow it never reports a
     * crossing.
     */
    private static void rememberThresholds(class_3222 player) {
        float fraction = healthFraction(player);
        WAS_ABOVE_SECOND_WIND.put(player.method_5667(), fraction >= SECOND_WIND_THRESHOLD);
        WAS_ABOVE_AEGIS.put(player.method_5667(), fraction >= AEGIS_THRESHOLD);
        WAS_ABOVE_RALLY.put(player.method_5667(), fraction >= RALLY_THRESHOLD);
        WAS_ABOVE_VANISH.put(player.method_5667(), fraction >= VANISH_THRESHOLD);
    }

    /**
     * Damage matching either class_8111 key bypasses UNBREAKABLE_WILL entirely, so no cooldown is
     * spent.
     */
    private static boolean isUnpreventable(class_1282 source) {
        return source.method_49708(class_8111.field_42347)
                || source.method_49708(class_8111.field_44869);
    }

    /**
     * Uses the same round-up-to-seconds rule as the death handler; nothing is shown once the
     * cooldown has expired or when the skill is absent.
     */
    private static void showUnbreakableCooldown(class_3222 player) {
        long readyAt = FenteNiaAttachments.get(player).cooldownEnd(UNBREAKABLE_WILL_COOLDOWN);
        long remaining = readyAt - System.currentTimeMillis();
        if (SkillAccess.has(player, SkillId.UNBREAKABLE_WILL) && remaining > 0) {
            player.method_7353(class_2561.method_43469("fentenia.message.unbreakable_will.cooldown",
                    Math.max(1, (remaining + 999) / 1000)), true);
        }
    }

    private static float healthFraction(class_3222 player) {
        // A non-positive method_6063() yields 0 instead of dividing by it, which counts as below
        // every threshold.
        return player.method_6063() <= 0.0f ? 0.0f : player.method_6032() / player.method_6063();
    }
}
