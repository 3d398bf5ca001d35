/*
 * Drives quests through the senders on FenteNiaClient and checks both sides: the server QuestState
 * from ProgressAttachments and the client questState mirror. act runs one sender and returns the
 * messages it caused, and the tests compare those with the expected refusals. The first test
 * covers offers, accepting, the slot limit, abandoning and rerolling at rebirth 0. The second
 * kills endermen at rebirth 1 to follow live progress, the completion banner and the claim.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.network.QuestSnapshot;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestManager;
import dev.fentenia.quest.QuestRarity;
import dev.fentenia.quest.QuestState;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_8109;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 22-24 through the quest screen's senders: offers, accept/abandon/reroll, live progress, claim. */
class QuestJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        host.tick(2);
        // Clears the join messages, so each act result holds only what the tested call caused.
        host.takeMessages();
    }

    private QuestState server() {
        return ProgressAttachments.quests(host.player());
    }

    private static QuestSnapshot.ActiveQuestView view(String id) {
        return FenteNiaClient.questState().active().stream().filter(v -> v.id().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void offersOnJoinThenAcceptWithEachRefusalAbandonAndRerollUntilNoneLeft() {
        List<String> offers = server().offered();
        // Twelve offers, all common, and the client snapshot lists the same ids in the same order.
        assertEquals(12, offers.size());
        assertTrue(offers.stream().allMatch(id -> QuestManager.registry().find(id).orElseThrow().rarity() == QuestRarity.COMMON));
        assertEquals(offers, FenteNiaClient.questState().snapshot().offered());

        act(() -> FenteNiaClient.acceptQuest(offers.get(0)));
        assertTrue(server().isActive(offers.get(0)));
        assertTrue(FenteNiaClient.questState().isActive(offers.get(0)));
        // Accepting the same id a second time is refused and changes nothing.
        assertEquals(List.of("[action bar] That quest is already active."), act(() -> FenteNiaClient.acceptQuest(offers.get(0))));
        // A common quest that is missing from the offer list shows that the right rarity alone
        // does not let the player accept at rebirth 0.
        String notOffered = QuestManager.registry().ofRarity(QuestRarity.COMMON).stream().map(QuestDefinition::id)
                .filter(id -> !offers.contains(id)).findFirst().orElseThrow();
        assertEquals(List.of("[action bar] That quest is not on offer right now."), act(() -> FenteNiaClient.acceptQuest(notOffered)));
        // mine_iron is of a rarity above what rebirth 0 allows.
        assertEquals(List.of("[action bar] Rebirth more to take quests of that rarity."), act(() -> FenteNiaClient.acceptQuest("mine_iron")));
        act(() -> FenteNiaClient.acceptQuest(offers.get(1)));
        act(() -> FenteNiaClient.acceptQuest(offers.get(2)));
        // There are three slots, so the fourth accept is refused and the active count stays 3.
        assertEquals(List.of("[action bar] All your quest slots are full."), act(() -> FenteNiaClient.acceptQuest(offers.get(3))));
        assertEquals(3, server().active().size());
        assertEquals(0, FenteNiaClient.questState().freeSlots());

        act(() -> FenteNiaClient.abandonQuest(offers.get(2)));
        assertFalse(server().isActive(offers.get(2)));
        // The freed slot shows on the client too, once the server sends the new state.
        assertEquals(1, FenteNiaClient.questState().freeSlots());

        // There is one reroll: it replaces the offer list, and a second reroll is refused and
        // leaves the list as it is.
        assertEquals(1, FenteNiaClient.questState().rerollsLeft());
        act(FenteNiaClient::rerollQuests);
        List<String> rerolled = server().offered();
        assertNotEquals(offers, rerolled);
        assertEquals(rerolled, FenteNiaClient.questState().snapshot().offered());
        assertEquals(0, FenteNiaClient.questState().rerollsLeft());
        assertEquals(List.of("[action bar] You have no rerolls left."), act(FenteNiaClient::rerollQuests));
        assertEquals(rerolled, server().offered());
    }

    @Test
    void killsAdvanceLiveToTheBannerThenClaimPaysLevelsOnceAndOnlyWhenComplete() {
        // At rebirth 1 common quests are below the tier and need no offer.
        host.chat("/fentenia setrebirth Player 1");
        // kill_endermen needs 3 kills; craft_books stays unfinished so an early claim can be
        // tried.
        act(() -> FenteNiaClient.acceptQuest("kill_endermen"));
        act(() -> FenteNiaClient.acceptQuest("craft_books"));
        host.takeMessages();
        class_3218 world = host.player().method_51469();
        for (int kill = 1; kill <= 3; kill++) {
            // Each enderman is spawned at 2, 64, 2 and hit for 1000 by a player attack, so the
            // kill counts for the quest. One tick later the client must show the new count.
            class_1309 enderman = (class_1309) class_1299.byId("minecraft:enderman").method_5883(world, null);
            enderman.setPosition(2, 64, 2);
            world.method_8649(enderman);
            enderman.method_64397(world, class_8109.INSTANCE.playerAttack(host.player()), 1000f);
            host.tick(1);
            assertEquals(kill, FenteNiaClient.questState().progressOf(view("kill_endermen")));
            List<String> messages = host.takeMessages();
            // Only the first and last kills have their messages checked; the last one also carries
            // the completion notices.
            if (kill == 1) assertEquals(List.of("[action bar] Don't Look: 1/3"), messages);
            if (kill == 3) {
                assertTrue(messages.containsAll(List.of("Quest complete: Don't Look", "[action bar] Your quest reward is ready to claim.")), messages.toString());
            }
            assertEquals(kill == 3, FenteNiaClient.questState().isClaimable(view("kill_endermen")));
        }
        List<String> hud = host.client().render().stream().map(class_310.DrawnText::text).toList();
        assertTrue(hud.containsAll(List.of("Quest Complete!", "Don't Look")), hud.toString());

        // field_7520 is read before any claim: the early claim must leave it unchanged and the
        // finished claim must add 3.
        int levels = host.player().field_7520;
        assertEquals(List.of("[action bar] That quest is not finished yet."), act(() -> FenteNiaClient.claimQuest("craft_books")));
        assertEquals(levels, host.player().field_7520);
        assertTrue(act(() -> FenteNiaClient.claimQuest("kill_endermen")).contains("Claimed Don't Look: +3 levels."));
        assertEquals(levels + 3, host.player().field_7520);
        assertFalse(server().isActive("kill_endermen"));
        assertFalse(FenteNiaClient.questState().isActive("kill_endermen"));
        // A claimed quest leaves the active list but stays recorded for the cycle, and that record
        // blocks taking it again.
        assertTrue(FenteNiaClient.questState().doneThisCycle("kill_endermen"));
        assertEquals(List.of("[action bar] You already finished that quest this cycle."),
                act(() -> FenteNiaClient.acceptQuest("kill_endermen")));
    }
}
