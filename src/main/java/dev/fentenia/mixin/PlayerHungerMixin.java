/*
 * For class_3222 players, the float passed to class_1657's method_7322 is scaled down by the
 * summed reductions of several skills, with the total capped at 0.85.
 */
package dev.fentenia.mixin;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1657.class)
abstract class PlayerHungerMixin {
    @ModifyVariable(method = "method_7322", at = @At("HEAD"), argsOnly = true)
    private float fentenia$reduceExhaustion(float amount) {
        if (!((Object) this instanceof class_3222 player)) {
            return amount;
        }

        double reduction = 0.0;
        if (SkillAccess.has(player, SkillId.IRON_STOMACH)) {
            reduction += ConfigManager.get().multipliers.hungerReduction;
        }
        if (SkillAccess.has(player, SkillId.WELL_FED)) {
            // Ranked skills add a fixed step per rank: WELL_FED rank 3 adds 0.30 and GOURMAND rank
            // 2 adds 0.16.
            reduction += 0.10 * SkillAccess.rank(player, SkillId.WELL_FED);
        }
        if (SkillAccess.has(player, SkillId.TIRELESS_FARMER)) {
            reduction += 0.10 * SkillAccess.rank(player, SkillId.TIRELESS_FARMER);
        }
        if (SkillAccess.has(player, SkillId.GOURMAND)) {
            reduction += 0.08 * SkillAccess.rank(player, SkillId.GOURMAND);
        }
        if (SkillAccess.has(player, SkillId.FEAST_KING)) {
            reduction += 0.25;
        }
        // Because of the cap, at least 15 percent of the amount always remains. A total of 1.10
        // still turns 4.0 into 0.6.
        return (float) (amount * (1.0 - Math.min(0.85, reduction)));
    }
}
