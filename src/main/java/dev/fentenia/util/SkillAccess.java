/*
 * Answers whether a player may use a skill. rank reads the stored rank alone. has also requires
 * the skill's branch to be unlocked at the player's rebirth and enabled in config, and the skill
 * itself to be enabled.
 */
package dev.fentenia.util;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.skill.SkillDefinition;
import dev.fentenia.skill.SkillId;
import dev.fentenia.skill.SkillRegistry;

import net.minecraft.class_3222;

/** Rank checks that respect branch unlocks and enabled state. */
public final class SkillAccess {
    private SkillAccess() {
    }

    public static int rank(class_3222 player, SkillId id) {
        return FenteNiaAttachments.get(player).rankOf(id);
    }

    public static boolean has(class_3222 player, SkillId id) {
        // The two-argument form means at least rank 1.
        return has(player, id, 1);
    }

    public static boolean has(class_3222 player, SkillId id, int minimumRank) {
        // Reads from the default registry rather than one passed in.
        SkillDefinition definition = SkillRegistry.defaultRegistry().get(id);
        PlayerSkillData data = FenteNiaAttachments.get(player);
        return definition.branch().isUnlockedAt(data.rebirth())
                && ConfigManager.get().isBranchEnabled(definition.branch())
                && ConfigManager.get().isSkillEnabled(id)
                && data.hasRank(id, minimumRank);
    }
}
