/*
 * After class_1747's method_7712 returns, this tags the block state now at the context's
 * method_8037 position with a PlacedOreTracker mark if it is in the BlockBreakingHandler.ORES tag,
 * and passes that state to QuestEvents when method_8036 is a class_3222.
 */
package dev.fentenia.mixin;

import dev.fentenia.data.PlacedOreTracker;
import dev.fentenia.gameplay.BlockBreakingHandler;
import dev.fentenia.quest.QuestEvents;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
abstract class BlockItemPlacementMixin {
    @Inject(method = "method_7712", at = @At("RETURN"))
    private void fentenia$trackPlacedOre(
        class_1750 context,
        CallbackInfoReturnable<class_1269> callback
    ) {
        // Nothing happens when the returned class_1269 fails method_23665 or the level is not a
        // class_3218, so no marks or quest events come from those calls.
        if (!callback.getReturnValue().method_23665() || !(context.method_8045() instanceof class_3218 level)) {
            return;
        }

        class_2338 pos = context.method_8037();
        // The state is read back from the level, so the tag test and the quest event both see what
        // sits at pos after method_7712 has run.
        class_2680 placed = level.method_8320(pos);
        if (placed.method_26164(BlockBreakingHandler.ORES)) {
            PlacedOreTracker.mark(level, pos);
        }

        if (context.method_8036() instanceof class_3222 sp) {
            QuestEvents.onBlockPlaced(sp, placed);
        }
    }
}
