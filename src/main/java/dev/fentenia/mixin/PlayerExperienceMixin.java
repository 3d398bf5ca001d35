/*
 * For class_3222 players, the int passed to class_1657's method_7255 is raised by a summed bonus
 * from skills and from CelestialBonuses XP_GAIN. Non-positive amounts and other class_1657
 * instances are returned unchanged.
 */
package dev.fentenia.mixin;

import dev.fentenia.celestial.CelestialBonuses;
import dev.fentenia.celestial.CelestialEffect;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1657.class)
abstract class PlayerExperienceMixin {
    @ModifyVariable(method = "method_7255", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int fentenia$boostExperience(int amount) {
        if (amount <= 0 || !((Object) this instanceof class_3222 player)) {
            return amount;
        }

        FenteNiaConfig.Multipliers multipliers = ConfigManager.get().multipliers;
        // Bonuses add instead of multiplying. SAGE and GRAVE_ROBBER alone give 0.60, so 10 becomes
        // round(10 * 1.60) = 16.
        double bonus = 0.0;
        if (SkillAccess.has(player, SkillId.SCHOLAR)) {
            bonus += SkillAccess.rank(player, SkillId.SCHOLAR) * multipliers.experiencePerRank;
        }
        if (SkillAccess.has(player, SkillId.ARCHMAGE)) {
            bonus += multipliers.archmageExperienceBonus;
        }
        if (SkillAccess.has(player, SkillId.SAGE)) bonus += 0.40;
        if (SkillAccess.has(player, SkillId.GRAND_ARCHMAGE)) bonus += 0.75;
        if (SkillAccess.has(player, SkillId.PHILOSOPHERS_STONE)) bonus += 0.30;
        if (SkillAccess.has(player, SkillId.GRAND_ALCHEMIST)) bonus += 0.40;
        if (SkillAccess.has(player, SkillId.GRAVE_ROBBER)) bonus += 0.20;
        if (SkillAccess.has(player, SkillId.TREASURE_LORD)) bonus += 0.20;
        bonus += CelestialBonuses.value(player, CelestialEffect.XP_GAIN);
        // A total at or below zero returns the amount as is, so this method never lowers the gain.
        if (bonus <= 0.0) {
            return amount;
        }

        // Math.round returns a long here, which is capped at Integer.MAX_VALUE before the cast.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(amount * (1.0 + bonus)));
    }
}
