package dev.fentenia.client.mixin;

import java.util.BitSet;

import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The toast slots in use; each slot is 32 px of screen height from the top. */
@Mixin(class_374.class)
public interface TrackerToastAccess {
    @Accessor("occupiedSlots")
    BitSet fentenia$occupiedSlots();
}
