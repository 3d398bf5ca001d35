/*
 * Drives the skill client end to end through the host from GameTestBase. Each test sets a level
 * count on the server player, then calls a FenteNiaClient sender or sends a packet through the
 * inherited act, whose returned lines are compared. It then checks the server attachment and the
 * client's synced state side by side. setUp and restoreConfig bracket every test, so each one
 * starts from the join snapshots and default config even though tests edit the live config in
 * place. levels, clientRank and attribute set or read the shared host player and client state.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.network.FenteNiaPackets;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.skill.SkillId;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1320;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 9-14: the client's senders -> packets -> server rules -> messages, state and snapshots. */
class SkillTreeJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        // Two ticks let the join's sync packets reach the client before a test reads
        // FenteNiaClient state. Taking the messages keeps the join's lines out of what a test
        // checks.
        host.tick(2);
        host.takeMessages();
    }

    @AfterEach
    void restoreConfig() {
        // Needed because several tests change ConfigManager.get() directly: the skills map,
        // reset.enabled, reset.refundPercent and rebirth.requireFullTree. Without the reload those
        // edits would carry into the next test.
        ConfigManager.load(dev.fentenia.FenteNia.LOGGER); // the defaults again
    }

    /**
     * Sets field_7520 on the host player to the given count and returns that player. The
     * assertions treat it as the levels the server charges, e.g. levels(3) then one Forge Core
     * rank leaves 2.
     */
    private class_3222 levels(int levels) {
        class_3222 player = host.player();
        player.field_7520 = levels;
        return player;
    }

    /**
     * Reads the rank from the client's synced copy, not the server attachment, so a passing check
     * proves the sync reached the client.
     */
    private int clientRank(SkillId skill) {
        return FenteNiaClient.state().rank(skill);
    }

    /**
     * Reads the current value of the attribute through method_5996, so it includes the modifiers
     * that skills and celestial nodes add.
     */
    private double attribute(class_6880<class_1320> attribute) {
        return host.player().method_5996(attribute).getValue();
    }

    @Test
    void joinSyncsAllSnapshotsAndMalformedPayloadsKeepTheOldState() {
        // Kept so assertSame can prove later that the malformed payloads left these exact
        // instances in place instead of replacing them.
        ClientSkillState skills = FenteNiaClient.state();
        ClientCelestialState celestial = FenteNiaClient.celestialState();
        assertNotNull(skills);
        assertNotNull(FenteNiaClient.questState());
        assertNotNull(celestial);
        // What the server holds reached the client: offers rolled on request, tree size, points.
        assertEquals(QuestManager.snapshot(host.player()).offered(), FenteNiaClient.questState().snapshot().offered());
        assertTrue(FenteNiaClient.questState().snapshot().offered().size() > 0);
        assertTrue(skills.snapshot().completionTotal() > 0);
        assertEquals(0, FenteNiaClient.celestialState().points());

        // stderr is swapped for an in-memory stream so the client's decode errors can be asserted.
        // The finally restores it even if a send or tick throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // The PlayerState text parses as JSON but is still rejected, while the CelestialSync
            // text is not JSON at all. Together they cover both failure messages asserted below.
            ServerPlayNetworking.send(host.player(), new FenteNiaPackets.PlayerState("{\"availableLevels\": 9}"));
            ServerPlayNetworking.send(host.player(), new FenteNiaPackets.CelestialSync("{ not json"));
            host.tick(2);
        } finally {
            System.setErr(err);
        }
        assertSame(skills, FenteNiaClient.state());
        assertSame(celestial, FenteNiaClient.celestialState());
        // Passing log::toString prints the captured stderr only when the assertion fails.
        assertTrue(log.toString().contains("Ignored malformed FenteNia player-state payload"), log::toString);
        assertTrue(log.toString().contains("Could not decode FenteNia celestial payload"), log::toString);
    }

    @Test
    void purchaseSkillPaysTheLevelsOrReportsEachRefusal() {
        // With 3 levels, rank 1 of Forge Core costs 1. The server leaves 2, and the attachment,
        // the client rank and the client snapshot must all agree.
        class_3222 player = levels(3);
        assertTrue(act(() -> FenteNiaClient.purchase(SkillId.FORGE_CORE))
                .contains("[action bar] Learned Forge Core rank 1 for 1 levels."));
        assertEquals(2, player.field_7520);
        assertEquals(1, FenteNiaAttachments.get(player).rankOf(SkillId.FORGE_CORE));
        assertEquals(1, clientRank(SkillId.FORGE_CORE));
        assertEquals(2, FenteNiaClient.state().snapshot().availableLevels());

        // Each refusal below is a separate rule: top rank reached, requirements unmet, branch
        // locked before rebirth, skill disabled in config, and unknown id.
        assertEquals(List.of("[action bar] Forge Core is already at its highest rank."),
                act(() -> FenteNiaClient.purchase(SkillId.FORGE_CORE)));
        assertEquals(List.of("[action bar] You have not met the requirements for that skill."),
                act(() -> FenteNiaClient.purchase(SkillId.STONEBREAKER)));
        assertEquals(List.of("[action bar] That branch is still locked. Rebirth to open it."),
                act(() -> FenteNiaClient.purchase(SkillId.GREEN_THUMB)));
        ConfigManager.get().skills.put(SkillId.LIGHT_FEET.serializedName(), false);
        assertEquals(List.of("[action bar] That skill is disabled on this server."),
                act(() -> FenteNiaClient.purchase(SkillId.LIGHT_FEET)));
        // Sent as a raw PurchaseSkill packet because the id is not a SkillId, so it cannot go
        // through FenteNiaClient.purchase.
        assertEquals(List.of("[action bar] That skill cannot be bought."),
                act(() -> ClientPlayNetworking.send(new FenteNiaPackets.PurchaseSkill("no_such_skill"))));
        // Buying Apprentice Miner first meets the requirement that refused Stonebreaker above, so
        // both buys succeed.
        act(() -> FenteNiaClient.purchase(SkillId.APPRENTICE_MINER));
        act(() -> FenteNiaClient.purchase(SkillId.STONEBREAKER));
        // STEADY_HANDS costs 2 (base 2 x 1.2); the level set on the server alone reaches the client with the refusal.
        levels(1);
        assertEquals(List.of("[action bar] You need 1 more levels."),
                act(() -> FenteNiaClient.purchase(SkillId.STEADY_HANDS)));
        assertEquals(1, FenteNiaClient.state().snapshot().availableLevels());
        assertEquals(0, clientRank(SkillId.STEADY_HANDS));
        // Three ranks: Forge Core, Apprentice Miner and Stonebreaker. The refused Steady Hands
        // added none.
        assertEquals(3, FenteNiaAttachments.get(player).ranks().size());
    }

    @Test
    void purchaseAllBuysInTreeOrderAndDropsARepeatWithinASecond() throws InterruptedException {
        // With 0 levels nothing is affordable, yet this call still starts the window described
        // below.
        levels(0);
        assertEquals(List.of("[action bar] There is nothing you can afford right now."),
                act(FenteNiaClient::purchaseAll));
        // Even a request that bought nothing starts the one-second window: this one is dropped.
        class_3222 player = levels(4);
        // The dropped request sends no message at all, keeps the 4 levels and adds no rank.
        assertEquals(List.of(), act(FenteNiaClient::purchaseAll));
        assertEquals(4, player.field_7520);
        assertTrue(FenteNiaAttachments.get(player).ranks().isEmpty());

        // Sleeping 50 ms past one second ends the window before the next request.
        Thread.sleep(1_050);
        // All 4 levels go on 4 ranks, leaving 0.
        assertTrue(act(FenteNiaClient::purchaseAll).contains("[action bar] Bought 4 ranks for 4 levels."));
        assertEquals(0, player.field_7520);
        // One pass over the registry order: core, mining ranks 1, then combat before a second mining rank.
        assertEquals(1, clientRank(SkillId.FORGE_CORE));
        assertEquals(1, clientRank(SkillId.APPRENTICE_MINER));
        assertEquals(1, clientRank(SkillId.STONEBREAKER));
        assertEquals(1, clientRank(SkillId.STRONG_STRIKE));
        // Light Feet stays at 0 because the levels are gone once Strong Strike is bought.
        assertEquals(0, clientRank(SkillId.LIGHT_FEET));
    }

    @Test
    void resetRefundsTheConfiguredPercentOrIsRefused() {
        // An empty tree is refused with its own message before any ranks exist.
        assertEquals(List.of("[action bar] You have no skills to reset."), act(FenteNiaClient::resetTree));
        class_3222 player = levels(4);
        // Four purchases that together use all 4 levels, which the next assertion checks.
        for (SkillId skill : List.of(SkillId.FORGE_CORE, SkillId.APPRENTICE_MINER, SkillId.STONEBREAKER, SkillId.LIGHT_FEET)) {
            act(() -> FenteNiaClient.purchase(skill));
        }
        assertEquals(0, player.field_7520);
        // While resets are disabled every rank stays, shown here by Light Feet still at rank 1 on
        // the client.
        ConfigManager.get().reset.enabled = false;
        assertEquals(List.of("[action bar] Skill resets are disabled on this server."), act(FenteNiaClient::resetTree));
        assertEquals(1, clientRank(SkillId.LIGHT_FEET));

        ConfigManager.get().reset.enabled = true;
        // 50% of the 4 levels spent refunds 2. From 0 that leaves 2 levels, and the client's
        // spentLevels drops to 0.
        ConfigManager.get().reset.refundPercent = 50;
        assertEquals(List.of("[action bar] Skill tree reset. 2 levels refunded."), act(FenteNiaClient::resetTree));
        assertEquals(2, player.field_7520);
        assertTrue(FenteNiaAttachments.get(player).ranks().isEmpty());
        assertEquals(0, clientRank(SkillId.FORGE_CORE));
        assertEquals(0L, FenteNiaClient.state().snapshot().spentLevels());
    }

    @Test
    void rebirthIsRefusedUntilTheTreeIsFullThenRefundsAndOpensTheCelestialScreen() throws InterruptedException {
        FenteNiaConfig config = ConfigManager.get();
        // With requireFullTree off, the requirement is counted in levels spent. After 1 level on
        // Forge Core, 80 - 1 = 79 remain.
        config.rebirth.requireFullTree = false;
        levels(1);
        act(() -> FenteNiaClient.purchase(SkillId.FORGE_CORE));
        assertEquals(List.of("[action bar] Spend 79 more levels (of 80) on skills before your rebirth."),
                act(FenteNiaClient::rebirth));
        // With it on, the requirement is counted in ranks against completionTotal. The one rank
        // owned leaves total - 1.
        config.rebirth.requireFullTree = true;
        int total = FenteNiaClient.state().snapshot().completionTotal();
        assertEquals(List.of("[action bar] Unlock " + (total - 1) + " more skill ranks (of " + total
                + ") before your rebirth."), act(FenteNiaClient::rebirth));
        assertEquals(0, FenteNiaAttachments.get(host.player()).rebirth());

        // 100,000 levels let purchaseAll fill the tree. spent and left are read before the rebirth
        // so the refund can be checked as half of spent in integer division, e.g. 131 spent
        // returns 65.
        class_3222 player = levels(100_000);
        act(FenteNiaClient::purchaseAll);
        long spent = FenteNiaAttachments.get(player).totalSpentLevels();
        int left = player.field_7520;
        // The quest cycle is read now so its rise by one after the rebirth can be checked.
        int cycle = FenteNiaClient.questState().snapshot().cycle();
        List<String> messages = act(FenteNiaClient::rebirth);
        assertEquals("Reborn! You are now at rebirth 1 and got " + spent / 2 + " levels back.", messages.get(0));
        // containsAll is used because the branch notices may sit among other lines in any position
        // after the first.
        assertTrue(messages.containsAll(List.of("New branch unlocked: Nature", "New branch unlocked: Aquatic",
                "New branch unlocked: Arcane", "New branch unlocked: Infernal")), messages::toString);
        assertEquals(left + spent / 2, player.field_7520);
        assertEquals(1, FenteNiaAttachments.get(player).rebirth());
        assertTrue(FenteNiaAttachments.get(player).ranks().isEmpty());
        assertEquals(1, FenteNiaClient.state().rebirth());
        assertEquals(1, FenteNiaClient.celestialState().points());
        assertEquals(cycle + 1, FenteNiaClient.questState().snapshot().cycle());
        assertEquals(1, FenteNiaClient.questState().rebirth());
        // field_1755 on the client must hold a CelestialScreen, which the rebirth opens.
        assertInstanceOf(CelestialScreen.class, host.client().field_1755);
    }

    @Test
    void ownedSkillsAndCelestialNodesChangeAttributesAndAResetRemovesTheSkillPart() {
        // The base speed is read rather than written in, so the multiplier check below does not
        // depend on the default value.
        double speed = attribute(class_5134.field_23719);
        assertEquals(20.0, attribute(class_5134.field_23716));
        levels(3);
        for (SkillId skill : List.of(SkillId.FORGE_CORE, SkillId.LIGHT_FEET, SkillId.CONSTITUTION)) {
            act(() -> FenteNiaClient.purchase(skill));
        }
        // CONSTITUTION +2 health per rank; FORGE_CORE x0.02 and LIGHT_FEET x0.03 per rank share one speed modifier.
        assertEquals(22.0, attribute(class_5134.field_23716), 1e-9);
        // Summing 0.02 + 0.03 into one modifier gives speed × 1.05, not speed × 1.02 × 1.03.
        assertEquals(speed * 1.05, attribute(class_5134.field_23719), 1e-9);
        // field_23724 reads 1.0 with these three ranks and 0.0 after the reset below, so it comes
        // from the skill part.
        assertEquals(1.0, attribute(class_5134.field_23724), 1e-9);

        // These commands give the player rebirth 3 and one celestial point before thick_hide is
        // bought. The node then adds 2 to field_23716: 22 + 2 = 24.
        host.chat("/fentenia setrebirth Player 3");
        host.chat("/fentenia celestial give Player 1");
        act(() -> FenteNiaClient.purchaseCelestial("thick_hide"));
        assertEquals(1, FenteNiaClient.celestialState().levelOf("thick_hide"));
        assertEquals(24.0, attribute(class_5134.field_23716), 1e-9);

        // The reset removes only the skill modifiers. field_23716 keeps the celestial +2 (24 - 2 =
        // 22), speed returns to its base and field_23724 returns to 0.
        act(FenteNiaClient::resetTree);
        assertEquals(22.0, attribute(class_5134.field_23716), 1e-9);
        assertEquals(speed, attribute(class_5134.field_23719), 1e-9);
        assertEquals(0.0, attribute(class_5134.field_23724), 1e-9);
    }
}
