/*
 * Replaces the int amount argument of class_1799's method_7956 with 0 when
 * DurabilityEffects.shouldNegate returns true for this stack and the given player, so that call
 * loses no durability.
 */
package dev.fentenia.mixin;

import dev.fentenia.gameplay.DurabilityEffects;

import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1799.class)
abstract class ItemDurabilityMixin {
    @ModifyVariable(method = "method_7956(ILnet/minecraft/class_3218;Lnet/minecraft/class_3222;Ljava/util/function/Consumer;)V",
        at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int fentenia$absorbDurabilityLoss(
        int amount,
        int originalAmount,
        class_3218 level,
        class_3222 player,
        Consumer<class_1792> onBreak
    ) {
        // Amounts of zero or below pass through unchanged, so shouldNegate is only asked about
        // real loss.
        if (amount <= 0) return amount;
        class_1799 stack = (class_1799) (Object) this;
        return DurabilityEffects.shouldNegate(stack, player) ? 0 : amount;
    }
}
