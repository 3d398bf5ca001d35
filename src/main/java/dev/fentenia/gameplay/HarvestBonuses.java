package dev.fentenia.gameplay;

import dev.fentenia.FenteNia;
import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Everything a harvest can contribute beyond what the block dropped: bonus drop chances and auto-smelting.
 */
public final class HarvestBonuses {
    /**
     * The block tag ore bonuses apply to. Being a tag, datapacks can change its contents.
     */
    public static final class_6862<class_2248> ORES = class_6862.method_40092(class_7924.field_41254, FenteNia.id("ores"));

    /**
     * The drops that smelt into something else, with the count carried across.
     */
    private static final Map<class_1792, class_1799> SMELTING = Map.ofEntries(
            Map.entry(class_1802.field_33400,    new class_1799(class_1802.field_8620)),
            Map.entry(class_1802.field_33402,    new class_1799(class_1802.field_8695)),
            Map.entry(class_1802.field_33401,    new class_1799(class_1802.field_27022)),
            Map.entry(class_1802.field_22019,    new class_1799(class_1802.field_22021)),
            Map.entry(class_1802.field_20412,    new class_1799(class_1802.field_20391)),
            Map.entry(class_1802.field_29025,    new class_1799(class_1802.field_28866)),
            Map.entry(class_1802.field_8858,     new class_1799(class_1802.field_8280)),
            Map.entry(class_1802.field_8200,     new class_1799(class_1802.field_8280)),
            Map.entry(class_1802.field_8696,     new class_1799(class_1802.field_8621)),
            Map.entry(class_1802.field_8328,     new class_1799(class_1802.field_8729)),
            Map.entry(class_1802.field_8554,     new class_1799(class_1802.field_8535))
    );

    private HarvestBonuses() {
    }

    /** The chance of a bonus drop for this harvest, capped at 1. */
    public static double bonusDropChance(class_3222 player, class_2680 state, class_1799 tool) {
        FenteNiaConfig.Multipliers multipliers = ConfigManager.get().multipliers;
        double chance = 0;
        // Ore bonuses only apply when the tool is suitable for the block
        if (state.method_26164(ORES) && tool.method_7951(state)) {
            chance += CelestialBonuses.value(player, CelestialEffect.ORE_FORTUNE);
            if (SkillAccess.has(player, SkillId.ORE_EXPERT)) chance += multipliers.oreBonusChance;
            if (SkillAccess.has(player, SkillId.GEM_HUNTER)) chance += 0.15;
            if (SkillAccess.has(player, SkillId.EARTHSHAPER)) chance += 0.15;
            if (SkillAccess.has(player, SkillId.HOARDER)) chance += 0.20;
            if (SkillAccess.has(player, SkillId.TREASURE_LORD)) chance += 0.25;
        }
        // The categories are independent, so a block matching several of them gets the sum of
        // each.
        if (BlockBreakingHandler.isMatureCrop(state)) {
            chance += CelestialBonuses.value(player, CelestialEffect.CROP_FORTUNE);
            if (SkillAccess.has(player, SkillId.GREEN_THUMB)) {
                chance += multipliers.cropBonusChancePerRank * SkillAccess.rank(player, SkillId.GREEN_THUMB);
            }
        }
        if (isFoliage(state)) {
            if (SkillAccess.has(player, SkillId.NATURALIST)) chance += multipliers.naturalistChance;
            // Forager scales with rank, e.g. rank 3 adds 0.30.
            if (SkillAccess.has(player, SkillId.FORAGER)) chance += 0.10 * SkillAccess.rank(player, SkillId.FORAGER);
            if (SkillAccess.has(player, SkillId.NATURES_BOUNTY)) chance += 0.5;
        }
        // Only an upper cap. The four fixed ore bonuses alone already reach 0.75 before the
        // configured and celestial parts.
        return Math.min(1.0, chance);
    }

    /**
     * The smelted form of a drop for Auto Smelt. Empty if the player lacks the skill, the drop is empty or it has no
     * smelting entry.
     */
    public static class_1799 smelt(class_3222 player, class_1799 drop) {
        // Callers get the empty stack, never null, when nothing smelts.
        if (!SkillAccess.has(player, SkillId.AUTO_SMELT) || drop.method_7960()) {
            return class_1799.field_8037;
        }
        // Keyed by item type only, so data on the dropped stack is not carried into the result.
        class_1799 result = SMELTING.get(drop.method_7909());
        if (result == null) {
            return class_1799.field_8037;
        }
        // The map's stacks are shared templates, so work on a copy and never mutate them.
        class_1799 smelted = result.method_7972();
        // Count is the drop count times the template count, e.g. 3 drops of a 1-count entry give
        // 3.
        smelted.method_7939(drop.method_7947() * result.method_7947());
        return smelted;
    }

    /** Whether the block counts as foliage for the foraging bonuses. */
    public static boolean isFoliage(class_2680 state) {
        return state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_44470)
                || state.method_26164(class_3481.field_20339);
    }
}
