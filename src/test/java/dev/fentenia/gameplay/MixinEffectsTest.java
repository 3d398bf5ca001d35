package dev.fentenia.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2680;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 18 and 19: durability saves, hunger, XP gain, mining speed and effect durations, through the mod's mixins. */
class MixinEffectsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        host.chat("/fentenia setrebirth Player 10");
    }

    /** Damages the stack by 1, n times, as using a tool or wearing armour does; returns the damage it took. */
    private int wear(class_1799 stack, int n) {
        for (int i = 0; i < n; i++) stack.method_7956(1, player.method_51469(), player, item -> {});
        return stack.method_7919();
    }

    @Test
    void durabilitySkillsSometimesKeepHeldAndWornDurability() {
        class_1799 tool = new class_1799(class_1802.field_8377);
        class_1799 armour = new class_1799(class_1802.field_8058);
        player.equipStack(class_1304.field_6173, tool);
        player.equipStack(class_1304.field_6174, armour);
        assertEquals(200, wear(tool, 200), "no skill: every loss counts");
        assertEquals(200, wear(armour, 200));

        grant("toolcare", 3);   // 30% for the held tool
        grant("armorer", 1);    // 20% for worn armour
        int toolLoss = wear(tool, 200) - 200;
        int armourLoss = wear(armour, 200) - 200;
        assertTrue(toolLoss > 80 && toolLoss < 200, "some losses skipped: " + toolLoss);
        assertTrue(armourLoss > 100 && armourLoss < 200, "some losses skipped: " + armourLoss);
        // A stack that is neither held nor worn gets no save.
        class_1799 spare = new class_1799(class_1802.field_8377);
        player.method_31548().setStack(5, spare);
        assertEquals(200, wear(spare, 200));

        // Bonuses past 100% are capped at 90%: about one loss in ten still goes through.
        for (String skill : new String[] {"master_smith", "forgemaster", "hardened_gear", "salvager", "grand_engineer"}) {
            grant(skill, 1);
        }
        class_1799 netherite = new class_1799(class_1802.field_22024);
        player.equipStack(class_1304.field_6173, netherite);
        int capped = wear(netherite, 1000);
        assertTrue(capped >= 40 && capped <= 200, "at most 90% saved: " + capped);
    }

    @Test
    void hungerAndExperienceFollowTheSkills() {
        player.method_7322(1f);
        assertEquals(1f, player.method_7344().getExhaustion(), 1e-5);
        player.method_7255(100);
        assertEquals(100, player.field_7495);

        grant("iron_stomach", 1);   // 15% less exhaustion
        grant("scholar", 2);        // +15% XP per rank
        player.method_7322(1f);
        assertEquals(1.85f, player.method_7344().getExhaustion(), 1e-5);
        player.method_7255(100);
        assertEquals(230, player.field_7495);

        // Stacked hunger reductions stop at 85%.
        grant("well_fed", 2);
        grant("tireless_farmer", 2);
        grant("gourmand", 3);
        grant("feast_king", 1);
        player.method_7322(1f);
        assertEquals(2f, player.method_7344().getExhaustion(), 1e-5);
    }

    @Test
    void miningSpeedBonusOnlyWithTheRightTool() {
        class_2680 stone = block("stone").method_9564();
        class_2680 dirt = block("dirt").method_9564();
        player.setOnGround(true);
        float pickaxe = speedWith(new class_1799(class_1802.field_8377), stone);
        assertEquals(1f, speedWith(class_1799.field_8037, stone));

        grant("apprentice_miner", 2);   // +5% block breaking speed per rank
        assertEquals(pickaxe * 1.1f, speedWith(new class_1799(class_1802.field_8377), stone), 1e-4);
        assertEquals(1.1f, speedWith(class_1799.field_8037, dirt), 1e-4);
        // Stone needs a pickaxe: by hand the skill's bonus is taken back.
        assertEquals(1f, speedWith(class_1799.field_8037, stone), 1e-4);
    }

    private float speedWith(class_1799 tool, class_2680 state) {
        player.equipStack(class_1304.field_6173, tool);
        return player.method_7351(state);
    }

    @Test
    void statusEffectDurationsFollowTheSkills() {
        player.method_6092(new class_1293(class_1294.field_5904, 600));
        player.method_6092(new class_1293(class_1294.field_5899, 100));
        assertEquals(600, player.method_6112(class_1294.field_5904).method_5584());
        assertEquals(100, player.method_6112(class_1294.field_5899).method_5584());
        player.method_6016(class_1294.field_5904);
        player.method_6016(class_1294.field_5899);

        grant("potion_mastery", 1);   // beneficial effects +40%
        grant("purifier", 2);         // harmful effects -20% per rank
        player.method_6092(new class_1293(class_1294.field_5904, 600));
        player.method_6092(new class_1293(class_1294.field_5899, 100));
        assertEquals(840, player.method_6112(class_1294.field_5904).method_5584());
        assertEquals(60, player.method_6112(class_1294.field_5899).method_5584());
        // Infinite effects are left as they are.
        player.method_6092(new class_1293(class_1294.field_5925, class_1293.INFINITE));
        assertTrue(player.method_6112(class_1294.field_5925).method_48559());
    }
}
