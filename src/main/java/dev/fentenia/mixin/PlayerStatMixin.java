/*
 * After class_3222's method_7342 finishes, the stat and amount are passed on to
 * QuestStats.onStatAwarded.
 */
package dev.fentenia.mixin;

import dev.fentenia.quest.QuestStats;

import net.minecraft.class_3222;
import net.minecraft.class_3445;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
abstract class PlayerStatMixin {
    @Inject(method = "method_7342(Lnet/minecraft/class_3445;I)V", at = @At("TAIL"))
    private void fentenia$recordQuestProgress(class_3445<?> stat, int amount, CallbackInfo callback) {
        // Because this is injected at TAIL, QuestStats only sees the award after the original body
        // has run.
        QuestStats.onStatAwarded((class_3222) (Object) this, stat, amount);
    }
}
