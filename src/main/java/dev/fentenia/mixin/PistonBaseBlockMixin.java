package dev.fentenia.mixin;

import dev.fentenia.data.PlacedOreTracker;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2674;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_2665.class)
abstract class PistonBaseBlockMixin {
    /**
     * The same list is returned, so the piston moves exactly as before. Only mark bookkeeping is
     * added.
     */
    @Redirect(method = "method_11481",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2674;method_11541()Ljava/util/List;"))
    private List<class_2338> fentenia$transferOreProvenance(
        class_2674 resolver,
        class_1937 level,
        class_2338 pistonPos,
        class_2350 pistonDirection,
        boolean extending
    ) {
        List<class_2338> moved = resolver.method_11541();
        if (level instanceof class_3218 serverLevel) {
            // Destroyed positions lose their marks first, since a moved block can land on one;
            // then marks follow moved blocks in the method_35299 direction. This only happens on
            // class_3218 levels.
            for (class_2338 destroyed : resolver.method_11536()) {
                PlacedOreTracker.consumeMark(serverLevel, destroyed);
            }
            PlacedOreTracker.moveMarks(serverLevel, moved, resolver.method_35299());
        }
        return moved;
    }
}
