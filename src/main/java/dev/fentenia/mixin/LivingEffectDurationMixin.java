/*
 * When a class_1293 enters method_37222 on a class_3222, this rescales its duration based on its
 * category and the player's skills. Category field_18271 gets additive bonuses, field_18272 gets
 * multiplicative cuts, and any other category returns the argument as is. A scale that ends at
 * exactly 1.0 also returns it unchanged. Otherwise a new class_1293 is built that copies every
 * other field.
 */
package dev.fentenia.mixin;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1309.class)
abstract class LivingEffectDurationMixin {
    @ModifyVariable(method = "method_37222(Lnet/minecraft/class_1293;Lnet/minecraft/class_1297;)Z",
        at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_1293 fentenia$extendBeneficialEffects(class_1293 instance) {
        // Null instances, instances where method_48559 is true, and holders that are not a
        // class_3222 skip all scaling.
        if (instance == null || instance.method_48559() || !((Object) this instanceof class_3222 player)) {
            return instance;
        }

        class_4081 category = instance.method_5579().comp_349().method_18792();
        double scale = 1.0;

        if (category == class_4081.field_18271) {
            if (SkillAccess.has(player, SkillId.POTION_MASTERY)) {
                scale += ConfigManager.get().multipliers.potionDurationBonus;
            }
            // Bonuses add up: ALCHEMIST plus APOTHECARY rank 2, without POTION_MASTERY, gives 1.0
            // + 0.20 + 0.20 = 1.40.
            if (SkillAccess.has(player, SkillId.ALCHEMIST)) scale += 0.20;
            if (SkillAccess.has(player, SkillId.GRAND_ARCHMAGE)) scale += 0.40;
            if (SkillAccess.has(player, SkillId.APOTHECARY)) {
                scale += 0.10 * SkillAccess.rank(player, SkillId.APOTHECARY);
            }
            if (SkillAccess.has(player, SkillId.BREWMASTER)) scale += 0.30;
            if (SkillAccess.has(player, SkillId.GRAND_ALCHEMIST)) scale += 0.50;
        } else if (category == class_4081.field_18272) {
            // Cuts multiply together: ALCHEMIST and DAWNLORD give 0.70 * 0.50 = 0.35 of the
            // duration.
            if (SkillAccess.has(player, SkillId.ALCHEMIST)) scale *= 0.70;
            if (SkillAccess.has(player, SkillId.PANACEA)) scale *= 0.60;
            // Each PURIFIER rank takes off 0.20, so rank 3 multiplies by 0.40.
            if (SkillAccess.has(player, SkillId.PURIFIER)) scale *= 1.0 - 0.20 * SkillAccess.rank(player, SkillId.PURIFIER);
            if (SkillAccess.has(player, SkillId.DAWNLORD)) scale *= 0.50;
        }

        if (scale == 1.0) {
            return instance;
        }

        // The rounding is done in long and the result is clamped to 1..Integer.MAX_VALUE. A
        // 200-tick effect at scale 1.40 becomes 280, and a scale of zero still leaves 1 tick.
        long scaled = Math.round(instance.method_5584() * scale);
        int duration = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, scaled));
        return new class_1293(
            instance.method_5579(),
            duration,
            instance.method_5578(),
            instance.method_5591(),
            instance.method_5581(),
            instance.method_5592()
        );
    }
}
