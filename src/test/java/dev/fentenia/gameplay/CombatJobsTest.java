/*
 * Tests combat skills by dealing damage through damage sources and reading health, effects,
 * inventory, experience orbs and action-bar messages. Each test starts at rebirth 10 and grants
 * skills by rank. The expected health values are products of the multipliers noted inline, applied
 * to the health set just before. The low-health and lethal-hit tests also read and clear cooldowns
 * kept in the player's attachment data, so their results depend on the order of the calls.
 */
package dev.fentenia.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.data.FenteNiaAttachments;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_8109;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 17: combat skills scale damage, add after-hit and kill effects, low-health triggers, unbreakable will. */
class CombatJobsTest extends GameTestBase {
    private static final class_8109 SOURCES = class_8109.INSTANCE;

    @BeforeEach
    void setUp() {
        host.chat("/fentenia setrebirth Player 10");
    }

    private class_3218 world() {
        return host.player().method_51469();
    }

    private class_1309 spawn(String type) {
        // Created from its type id and placed two blocks along x from the player, so every test
        // hits a mob at the same spot.
        class_1309 mob = (class_1309) class_1299.byId(type).method_5883(world(), class_3730.COMMAND);
        mob.setPosition(host.player().method_23317() + 2, host.player().method_23318(), host.player().method_23321());
        world().method_8649(mob);
        return mob;
    }

    private List<String> actionBar() {
        // Keeps action-bar lines and strips the 13-character "[action bar] " prefix; the tests
        // call takeMessages before the assertions they check here, to discard earlier messages.
        return host.takeMessages().stream().filter(m -> m.startsWith("[action bar] ")).map(m -> m.substring(13)).toList();
    }

    @Test
    void damageDealtAndTakenIsScaledBySkills() {
        class_3222 player = host.player();
        class_1309 zombie = spawn("minecraft:zombie");
        class_1309 cow = spawn("minecraft:cow");
        zombie.method_64397(world(), SOURCES.playerAttack(player), 10f);
        cow.method_64397(world(), SOURCES.playerAttack(player), 4f);   // a cow has 10 health
        player.method_64397(world(), SOURCES.mobAttack(zombie), 10f);
        // Baseline with no skills: the 10 damage takes both the zombie and the player from 20 to
        // 10.
        assertEquals(10f, zombie.method_6032(), 1e-4);
        assertEquals(10f, player.method_6032(), 1e-4);

        grant("undead_bane", 2);   // +15% per rank against undead
        grant("assassin", 1);      // +50% against a target at full health
        grant("tough_skin", 1);    // 5% less from everything
        grant("bulwark", 1);       // 25% less while sneaking
        // The player is back at full health, so the losses that follow are measured from 20.
        player.method_6033(20f);
        class_1309 fresh = spawn("minecraft:zombie");
        fresh.method_64397(world(), SOURCES.playerAttack(player), 4f);
        // The fresh zombie is at full health: 4 × 1.3 (two ranks of undead bane) × 1.5 (assassin)
        // = 7.8, which leaves 12.2.
        assertEquals(20f - 4f * 1.3f * 1.5f, fresh.method_6032(), 1e-4);
        zombie.method_64397(world(), SOURCES.playerAttack(player), 2f);   // hurt already: no assassin bonus
        // 2 × 1.3 = 2.6 taken from 10 leaves 7.4.
        assertEquals(10f - 2f * 1.3f, zombie.method_6032(), 1e-4);
        cow.method_64397(world(), SOURCES.playerAttack(player), 2f);      // not undead, not at full health
        // The cow had 6 left; 2 with no bonus leaves 4.
        assertEquals(4f, cow.method_6032(), 1e-4);
        player.method_64397(world(), SOURCES.mobAttack(zombie), 10f);
        // Not sneaking, only tough skin applies: 10 × 0.95 = 9.5, so 20 becomes 10.5.
        assertEquals(10.5f, player.method_6032(), 1e-4);
        player.setSneaking(true);
        player.method_64397(world(), SOURCES.mobAttack(zombie), 4f);
        // 4 × 0.95 × 0.75 = 2.85 is taken off.
        assertEquals(10.5f - 4f * 0.95f * 0.75f, player.method_6032(), 1e-4);
        // Unpreventable damage (the void) ignores every reduction.
        player.method_64397(world(), SOURCES.outOfWorld(), 2f);
        // The void's 2 comes off in full after the earlier 2.85.
        assertEquals(10.5f - 2.85f - 2f, player.method_6032(), 1e-4);
    }

    @Test
    void afterHitAndKillEffects() {
        class_3222 player = host.player();
        grant("crippling_blow", 1);
        grant("hemorrhage", 1);
        grant("life_steal", 1);
        grant("thorned_shell", 1);
        grant("bloodlust", 1);
        grant("soul_harvest", 1);
        grant("soul_siphon", 1);
        class_1309 zombie = spawn("minecraft:zombie");
        // At 10 health, the life-steal heal can show as a rise.
        player.method_6033(10f);
        zombie.method_64397(world(), SOURCES.playerAttack(player), 8f);
        // 20 − 8 = 12, so none of these skills changes melee damage to the zombie.
        assertEquals(12f, zombie.method_6032(), 1e-4);
        assertNotNull(zombie.method_6112(class_1294.field_5909), "crippling blow slows");
        assertNotNull(zombie.method_6112(class_1294.field_5911), "hemorrhage weakens");
        // Life steal heals 5% of the health the target lost.
        assertEquals(10f + 8f * 0.05f, player.method_6032(), 1e-4);
        // An arrow is ranged, not melee: Deadeye's +35%, Hunter's Mark glowing and the arrow back once; no melee procs, no steal.
        grant("deadeye", 1);
        grant("hunters_mark", 1);
        class_1309 other = spawn("minecraft:skeleton");
        class_1665 arrow = class_1299.field_6122.method_5883(world(), class_3730.COMMAND);
        // The same arrow hits twice, but only one arrow comes back to the inventory.
        other.method_64397(world(), SOURCES.arrow(arrow, player), 4f);
        other.method_64397(world(), SOURCES.arrow(arrow, player), 4f);
        // 2 × 4 × 1.35 = 10.8 is taken from the skeleton's 20.
        assertEquals(20f - 2 * 4f * 1.35f, other.method_6032(), 1e-4);
        assertNotNull(other.method_6112(class_1294.field_5912));
        // The effect that crippling blow gave the zombie is absent after arrow hits.
        assertNull(other.method_6112(class_1294.field_5909));
        assertEquals(1, player.method_31548().count(class_1802.field_8107));
        // Health stays at 10.4: arrows steal nothing.
        assertEquals(10.4f, player.method_6032(), 1e-4);

        // Thorns: the zombie's hit on the player reflects 15% (at 20 max health) back at it.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 2f);
        assertEquals(12f - 0.15f, zombie.method_6032(), 1e-4);

        // The kill: bloodlust strength, soul siphon heals 2 (plus life steal of the 11.85 left), soul harvest drops
        // 20 * 0.5 * 0.6 = 6 XP.
        float before = player.method_6032();
        // The zombie has 11.85 health, so life steal works from the 11.85 it lost, not the 100
        // dealt.
        zombie.method_64397(world(), SOURCES.playerAttack(player), 100f);
        assertTrue(zombie.method_29504());
        assertNotNull(player.method_6112(class_1294.field_5910));
        // 2 from soul siphon plus 11.85 × 0.05 = 0.5925 from life steal; the tolerance is wider
        // here.
        assertEquals(before + 2f + 11.85f * 0.05f, player.method_6032(), 1e-3);
        // Counts only orbs that have not been removed; exactly one, worth 6, must exist.
        List<Integer> orbs = world().getEntities().stream().filter(e -> e instanceof class_1303 && !e.isRemoved())
                .map(e -> ((class_1303) e).getExperienceAmount()).toList();
        assertEquals(List.of(6), orbs);
    }

    @Test
    void lowHealthTriggersFireOnceOnCrossingWithCooldowns() {
        class_3222 player = host.player();
        grant("second_wind", 1);
        grant("aegis", 1);
        grant("rally", 1);
        grant("vanish", 1);
        host.takeMessages();
        class_1309 zombie = spawn("minecraft:zombie");
        // 20 − 11 = 9, and 9/20 = 0.45 is below aegis's 0.5 only.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 11f);   // 9/20 = 0.45 < aegis 0.5
        assertEquals(List.of("Aegis shields you!"), actionBar());
        assertNotNull(player.method_6112(class_1294.field_5907));
        // 7/20 = 0.35, below rally's 0.4.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 2f);    // 0.35 < rally 0.4
        assertEquals(List.of("Rally! You gain extra hearts."), actionBar());
        // 5/20 = 0.25 crosses both remaining thresholds, and the messages appear in this order.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 2f);    // 0.25 < 0.3: second wind and vanish
        assertEquals(List.of("Second Wind! You regenerate quickly.", "You vanish from sight!"), actionBar());
        assertNotNull(player.method_6112(class_1294.field_5924));
        assertNotNull(player.method_6112(class_1294.field_5905));
        // 4/20 is still below every threshold; the triggers fire when health crosses a threshold,
        // not while it stays under.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 1f);    // still below: no second firing
        assertEquals(List.of(), actionBar());

        // Healed above every threshold (re-armed on the tick), a new crossing meets the cooldowns.
        player.method_6033(20f);
        // The ticks re-arm the triggers after the heal above every threshold.
        host.tick(5);
        long now = System.currentTimeMillis();
        // Aegis's cooldown end, in epoch milliseconds, lies more than 50 seconds ahead.
        assertTrue(FenteNiaAttachments.get(player).cooldownEnd(PlayerSkillEvents.AEGIS_COOLDOWN) > now + 50_000);
        // 20 − 16 = 4, which is below every threshold, yet nothing fires while the cooldowns run.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 16f);
        assertEquals(List.of(), actionBar());
        // Once the cooldowns are over, the next crossing fires again.
        FenteNiaAttachments.set(player, FenteNiaAttachments.get(player).withoutCooldown(PlayerSkillEvents.RALLY_COOLDOWN));
        player.method_6033(20f);
        host.tick(5);
        // 7/20 = 0.35 is below both the aegis and rally thresholds, but only rally, free of its
        // cooldown, fires.
        player.method_64397(world(), SOURCES.mobAttack(zombie), 13f);
        assertEquals(List.of("Rally! You gain extra hearts."), actionBar());
    }

    @Test
    void unbreakableWillKeepsThePlayerAliveOncePerCooldown() {
        class_3222 player = host.player();
        grant("unbreakable_will", 1);
        host.takeMessages();
        player.method_64397(world(), SOURCES.mobAttack(spawn("minecraft:zombie")), 50f);
        assertFalse(player.method_29504());
        // The player is left at exactly 1 health.
        assertEquals(1f, player.method_6032(), 1e-4);
        assertEquals(List.of("Unbreakable Will saved you! Ready again in 900s."), actionBar());
        assertNotNull(player.method_6112(class_1294.field_5907));
        // Within the cooldown the next lethal hit kills, with the remaining time shown.
        player.method_64397(world(), SOURCES.generic(), 50f);
        assertTrue(player.method_29504());
        List<String> bar = actionBar();
        assertEquals(1, bar.size());
        // Accepts 900 or 890 to 899 seconds, since time passes between the two hits.
        assertTrue(bar.get(0).matches("Unbreakable Will is recharging: (900|89\\d)s"), bar.get(0));

        // The void is never survived, even with the cooldown over.
        class_3222 back = host.respawn();
        FenteNiaAttachments.set(back, FenteNiaAttachments.get(back).withoutCooldown(PlayerSkillEvents.UNBREAKABLE_WILL_COOLDOWN));
        back.method_64397(back.method_51469(), SOURCES.outOfWorld(), 50f);
        assertTrue(back.method_29504());
    }
}
