/*
 * Changes damage and applies life steal around class_1309's method_64397. First the amount
 * argument is scaled by the CombatEffects multipliers. A HEAD inject then pushes the target's
 * method_6032 plus method_6067 together with any qualifying attacker. The RETURN inject pops that
 * entry, and if the call returned true it runs CombatEffects.afterHit and heals the attacker by a
 * configured fraction of the health lost.
 */
package dev.fentenia.mixin;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.gameplay.CombatEffects;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
abstract class LivingEntityDamageMixin {
    /**
     * A stack keeps nested method_64397 calls on one entity paired, with each RETURN popping its
     * own HEAD capture in last-in, first-out order.
     */
    @Unique
    private final Deque<DamageCapture> fentenia$damageCaptures = new ArrayDeque<>();

    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float fentenia$modifyDamage(float amount, class_3218 level, class_1282 source, float originalAmount) {
        class_1309 target = (class_1309) (Object) this;
        double multiplier = 1.0;

        if (target instanceof class_3222 player) {
            // The incoming multiplier applies only to class_3222 targets, while the outgoing one
            // applies to every target, so the two can compound: 1.2 * 0.5 = 0.6.
            multiplier *= CombatEffects.incomingMultiplier(player, source);
        }
        multiplier *= CombatEffects.outgoingMultiplier(target, source);
        return (float) (amount * multiplier);
    }

    @Inject(method = "method_64397", at = @At("HEAD"))
    private void fentenia$captureHealthBeforeDamage(
        class_3218 level,
        class_1282 source,
        float amount,
        CallbackInfoReturnable<Boolean> callback
    ) {
        class_1309 target = (class_1309) (Object) this;
        // An attacker is recorded only if the source has tag field_50104, its method_5529 is a
        // class_3222 with LIFE_STEAL, and CombatEffects accepts the target. In every other case
        // null turns healing off later.
        class_3222 attacker = source.method_48789(class_8103.field_50104)
            && source.method_5529() instanceof class_3222 sp
            && SkillAccess.has(sp, SkillId.LIFE_STEAL)
            && CombatEffects.isValidCombatTarget(target, sp)
            ? sp
            : null;
        fentenia$damageCaptures.push(new DamageCapture(target.method_6032() + target.method_6067(), attacker));
    }

    @Inject(method = "method_64397", at = @At("RETURN"))
    private void fentenia$applyOnHitEffects(
        class_3218 level,
        class_1282 source,
        float amount,
        CallbackInfoReturnable<Boolean> callback
    ) {
        // The pop comes before the early return so the stack stays balanced when the call returns
        // false.
        DamageCapture capture = fentenia$damageCaptures.pop();
        if (!callback.getReturnValueZ()) return;
        class_1309 target = (class_1309) (Object) this;
        CombatEffects.afterHit(target, source);
        if (capture.attacker() == null) {
            return;
        }

        float remaining = target.method_6032() + target.method_6067();
        // Absorption counts as lost health too. Going from 20 to 14 gives 6, and with a
        // lifeStealFraction of 0.25 that heals 1.5. If the total went up instead, the result
        // clamps to 0.
        float actualDamage = Math.max(0f, capture.healthAndAbsorption() - remaining);
        if (actualDamage > 0f) {
            capture.attacker().method_6025((float) (actualDamage * ConfigManager.get().multipliers.lifeStealFraction));
        }
    }

    @Unique
    private record DamageCapture(float healthAndAbsorption, class_3222 attacker) {}
}
