package dev.fentenia.gameplay;

import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

/**
 * Applies every skill's {@linkplain SkillAuras aura} from a single pass per
 * tick, so a player holding several aura skills receives exactly one instance of
 * each mob effect - deduplicated across skills, and only the strongest present.
 */
public final class AmbientEffects {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private AmbientEffects() {
    }

    /**
     * Resolves and applies the player's effective auras as ambient effects
     * without particles.
     */
    public static void tick(class_3222 player) {
        // Keyed by effect, so auras from different skills that grant the same effect collapse into
        // one entry.
        Map<class_6880<class_1291>, SkillAuras.Aura> strongest = new HashMap<>();
        for (SkillId skill : SkillId.values()) {
            if (SkillAuras.of(skill).isEmpty() || !SkillAccess.has(player, skill)) {
                continue;
            }
            for (SkillAuras.Aura aura : SkillAuras.of(skill)) {
                if (!aura.condition().holdsFor(player)) {
                    continue;
                }
                SkillAuras.Aura best = strongest.get(aura.effect());
                // A higher amplifier wins, and a tie goes to the longer duration. On a full tie
                // the skill met first keeps its entry.
                if (best == null || aura.amplifier() > best.amplifier()
                    || (aura.amplifier() == best.amplifier() && aura.duration() > best.duration())) {
                    strongest.put(aura.effect(), aura);
                }
            }
        }
        strongest.forEach((effect, strongestAura) -> {
            class_1293 current = player.method_6112(effect);
            // Skips reapplying while the current effect is at least as strong and is infinite or
            // has over half the aura's duration left. With a 200-tick aura it is refreshed once
            // below 100 ticks, not every tick.
            if (current != null && (current.method_5578() >= strongestAura.amplifier())
                && (current.method_48559() || current.method_5584() > strongestAura.duration() / 2)) {
                return;
            }
            player.method_6092(new class_1293(
                effect,
                strongestAura.duration(),
                strongestAura.amplifier(),
                true,
                false,
                true));
        });
    }
}
