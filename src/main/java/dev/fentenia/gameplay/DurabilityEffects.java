/*
 * Decides whether one durability loss on a player's item is cancelled, by rolling against a chance
 * built from skills and config values. A stack is held only if it is the very same object as the
 * main-hand or off-hand stack, and worn only if it is the same object as one of the five equipment
 * slots listed in ARMOR_SLOTS. An equal copy counts as neither and is never saved.
 */
package dev.fentenia.gameplay;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class DurabilityEffects {
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166,
        class_1304.field_48824
    };

    private DurabilityEffects() {
    }

    public static boolean shouldNegate(class_1799 stack, class_3222 player) {
        if (stack == null || stack.method_7960() || player == null) return false;
        FenteNiaConfig.Multipliers multipliers = ConfigManager.get().multipliers;
        double chance = 0;
        boolean held = isHeld(stack, player);
        // Armor slots are checked only when the stack is not held, so a held stack never picks up
        // the Armorer chance.
        boolean worn = held ? false : isWorn(stack, player);
        if (held) {
            int toolcare = SkillAccess.has(player, SkillId.TOOLCARE) ? SkillAccess.rank(player, SkillId.TOOLCARE) : 0;
            chance += toolcare * multipliers.durabilitySaveChancePerRank;
        } else if (worn) {
            if (SkillAccess.has(player, SkillId.ARMORER)) {
                chance += multipliers.armorerSaveChance;
            }
        } else {
            return false;
        }
        // The later skills only raise a base chance that already exists, so without Toolcare on a
        // held item or Armorer on a worn one nothing is saved. For example, Toolcare rank 2 at 0.1
        // per rank gives 0.2, and Forgemaster brings it to 0.45.
        if (chance <= 0) return false;
        if (SkillAccess.has(player, SkillId.MASTER_SMITH)) chance += multipliers.masterSmithSaveChance;
        if (SkillAccess.has(player, SkillId.FORGEMASTER)) chance += 0.25;
        if (SkillAccess.has(player, SkillId.HARDENED_GEAR)) chance += 0.20;
        if (SkillAccess.has(player, SkillId.SALVAGER)) chance += 0.15;
        if (SkillAccess.has(player, SkillId.GRAND_ENGINEER)) chance += 0.20;
        // The cap of 0.90 means at least one loss in ten still goes through, however many bonuses
        // stack.
        return chance > 0 && player.method_59922().method_43058() < Math.min(0.90, chance);
    }

    private static boolean isHeld(class_1799 stack, class_3222 player) {
        return stack == player.method_6047() || stack == player.method_6079();
    }

    private static boolean isWorn(class_1799 stack, class_3222 player) {
        for (class_1304 slot : ARMOR_SLOTS) {
            if (stack == player.method_6118(slot)) return true;
        }
        return false;
    }
}
