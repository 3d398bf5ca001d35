package dev.fentenia.client.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The chat lines on screen, newest first, each with the HUD tick it was added at. */
@Mixin(class_338.class)
public interface TrackerChatAccess {
    @Accessor("visibleMessages")
    List<class_303.class_7590> fentenia$lines();
}
