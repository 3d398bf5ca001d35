/*
 * When the class_1657's method_7305 rejects the state, the speed returned by method_7351 is
 * divided by one plus the value of the AttributeManager.miningSpeedModifierId modifier. This keeps
 * that bonus to states method_7305 accepts.
 */
package dev.fentenia.mixin;

import dev.fentenia.gameplay.AttributeManager;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
abstract class PlayerMiningSpeedMixin {
    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void fentenia$limitMiningBonusToCorrectTools(class_2680 state, CallbackInfoReturnable<Float> callback) {
        class_1657 player = (class_1657) (Object) this;
        if (player.method_7305(state)) {
            return;
        }

        class_1324 instance = player.method_5996(class_5134.field_49076);
        if (instance == null) {
            return;
        }

        class_1322 modifier = instance.method_6199(AttributeManager.miningSpeedModifierId());
        // The value is treated as a fraction added to 1: with 0.5, a speed of 6.0 is divided by
        // 1.5 to give 4.0. Values at or below -1 are skipped so the divisor is never zero or
        // negative.
        if (modifier != null && modifier.comp_2449() > -1.0) {
            callback.setReturnValue((float) (callback.getReturnValueF() / (1.0 + modifier.comp_2449())));
        }
    }
}
