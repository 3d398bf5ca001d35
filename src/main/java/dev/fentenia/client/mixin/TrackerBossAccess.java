package dev.fentenia.client.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The boss bars the HUD shows, by id. The tracker only asks whether any is shown. */
@Mixin(class_337.class)
public interface TrackerBossAccess {
    @Accessor("bossBars")
    Map<UUID, ?> fentenia$events();
}
