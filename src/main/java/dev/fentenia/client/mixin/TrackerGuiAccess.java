package dev.fentenia.client.mixin;

import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Ticks left on the current title; zero or less when no title is shown. */
@Mixin(class_329.class)
public interface TrackerGuiAccess {
    @Accessor("titleRemainTicks")
    int fentenia$titleTime();
}
