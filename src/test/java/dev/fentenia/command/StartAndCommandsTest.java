/*
 * Checks the start-up, the config file and each /fentenia command by typing commands into a
 * GameHost and reading the lines sent back. startGame is overridden to do nothing, so each test
 * starts the game itself through join or GameHost.start. The start test instead launches
 * standin.host.Start in a child JVM, feeds it commands on stdin and reads its combined output. run
 * and playerMessages pass every line through checked, so untranslated text fails a test and only
 * the command replies are compared.
 */
package dev.fentenia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import dev.fentenia.FenteNia;
import dev.fentenia.GameTestBase;
import dev.fentenia.celestial.CelestialManager;
import dev.fentenia.celestial.CelestialNode;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.config.FenteNiaConfig;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.network.FenteNiaPackets;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.QuestDefinition;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.quest.QuestState;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Jobs 1, 2 and 4-8: the start, the config, and every /fentenia command as the operator types it. */
class StartAndCommandsTest extends GameTestBase {
    /**
     * Expected first line of /fentenia info, shared by the child-JVM test and the in-process test
     * so both check the same counts.
     */
    private static final String INFO_SKILLS = "234 skills in 27 branches; every branch is open by rebirth 6.";

    /** Each test starts the game itself (the first one runs the start command in a new JVM instead). */
    @Override
    protected void startGame() {
    }

    /** Starts the game in this JVM and drops the messages of the join. */
    private void join() {
        // Assigns the inherited host field that run and the tests read. Two ticks finish the join
        // before its messages are discarded.
        host = GameHost.start(dir);
        host.tick(2);
        host.takeMessages();
    }

    /** Types the command and returns what the player got (advancement news left out), checked for raw keys and unfilled arguments. */
    private List<String> run(String command) {
        return checked(type(command));
    }

    private static List<String> checked(List<String> lines) {
        // The assertion runs before the filter, so advancement lines are checked too. A % means an
        // unfilled argument and "fentenia." an untranslated key, and the offending line becomes
        // the failure message.
        for (String line : lines) assertFalse(line.contains("%") || line.contains("fentenia."), line);
        return lines.stream().filter(line -> !advancementNews(line)).toList();
    }

    private static List<String> playerMessages(class_3222 player) {
        // Messages for a second connected player land in its own inbox rather than in
        // host.takeMessages, so they are read here.
        List<String> out = new ArrayList<>();
        for (class_3222.Message m : player.inbox) out.add(m.text().asString());
        // Clearing the inbox makes each call return only the lines received since the previous
        // call.
        player.inbox.clear();
        return checked(out);
    }

    /** Job 1 and the README start: the start command as a new JVM, run twice in one folder. */
    @Test
    void startCommandInitializesAnswersAndKeepsTheGrant() throws Exception {
        // One stdin script: info, points before the grant, the grant, and points again. The
        // replies appear in stdout in that order.
        String first = start("/fentenia info\n/fentenia points\n/fentenia grant Player vein_mining\n/fentenia points\n");
        assertTrue(first.contains("[main] INFO FenteNia - FenteNia 3.0.0 - Celestial Ascension initialized"), first);
        assertTrue(first.contains(INFO_SKILLS + "\n120 celestial nodes costing 1349 points in all; every node is revealed by"
                + " rebirth 15.\n120 quests in 12 categories.\n"), first);
        assertTrue(first.contains("No skills unlocked yet.\n"), first);
        assertTrue(first.contains("Granted Vein Mining rank 1 to Player.\n"), first);
        // endsWith pins the second points report as the last output. It shows tree ranks 1/65 at
        // rebirth 0 and the granted skill listed at the end.
        assertTrue(first.endsWith("Skills unlocked: 1/234\nRebirth 0, tree ranks 1/65\nCelestial: 0 points, 0 nodes owned, 0 points spent\n"
                + "Quests: 0 active, 0 completed\n  Vein Mining: rank 1/1\n"), first);
        // Both sides are compared as parsed JSON trees, so the whitespace and key order of the
        // written file do not matter.
        assertEquals(JsonParser.parseString(new Gson().toJson(new FenteNiaConfig())),
                JsonParser.parseString(Files.readString(dir.resolve("config/fentenia.json"))), "defaults written on first start");
        // A second start in the same folder must read the saved grant back.
        assertTrue(start("/fentenia points\n").endsWith("  Vein Mining: rank 1/1\n"), "the grant is loaded on the next start");
    }

    /** Runs standin.host.Start as README "Start" does (same JVM, agent and class path as this test); stdout + stderr. */
    private String start(String input) throws Exception {
        // The child reuses this JVM's java executable, its -javaagent options and its class path.
        // No other JVM options are passed on.
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) if (arg.startsWith("-javaagent:")) cmd.add(arg);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.host.Start"));
        // The working directory is the test's dir, so config/fentenia.json and saved data land
        // where the assertions read them. stderr is merged into stdout.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of the command script.
        p.getOutputStream().close();
        // All output is read before waitFor, so the child cannot block on a full pipe while this
        // side waits for it to exit.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** Job 1 in this JVM: the player's attachments exist after joining and info answers with the real counts. */
    @Test
    void joinedPlayerHasItsAttachmentsAndInfoAnswers() {
        // Started directly rather than through join, so the attachments and offers are checked
        // before the join messages are discarded.
        host = GameHost.start(dir);
        host.tick(2);
        class_3222 player = host.player();
        assertTrue(player.hasAttached(FenteNiaAttachments.PLAYER_DATA) && player.hasAttached(ProgressAttachments.CELESTIAL)
                && player.hasAttached(ProgressAttachments.QUESTS));
        assertEquals(QuestState.OFFER_SIZE, ProgressAttachments.quests(player).offered().size(), "offers rolled on join");
        host.takeMessages();
        assertEquals(INFO_SKILLS, run("/fentenia info").get(0));
    }

    /** Job 2: settings read from config/fentenia.json take effect (resets disabled refuse the client's reset). */
    @Test
    void configFileSettingTakesEffect() throws Exception {
        // The game starts before the file is written, so the edited setting is applied by the
        // explicit ConfigManager.load below, not at start-up.
        host = GameHost.start(dir);
        Path file = dir.resolve("config/fentenia.json");
        try {
            FenteNiaConfig edited = new FenteNiaConfig();
            edited.reset.enabled = false;
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(edited));
            ConfigManager.load(FenteNia.LOGGER);
            // The grant gives the tree a rank, so the refusal below comes from the disabled
            // setting rather than from an empty tree.
            run("/fentenia grant Player vein_mining");
            // Sent straight as the client packet. Two ticks let it reach the server and the reply
            // come back.
            ClientPlayNetworking.send(FenteNiaPackets.ResetTree.INSTANCE);
            host.tick(2);
            assertEquals(List.of("[action bar] Skill resets are disabled on this server."), checked(host.takeMessages()));
            assertTrue(run("/fentenia points").contains("  Vein Mining: rank 1/1"));
        } finally {
            // Deleting the file and reloading puts the defaults back for later tests. The
            // assertion after the finally checks that reset.enabled is on again.
            Files.deleteIfExists(file);
            ConfigManager.load(FenteNia.LOGGER);
        }
        assertTrue(ConfigManager.get().reset.enabled);
    }

    /** Job 4: bare /fentenia, the player's points report, and the console (no player) refused. */
    @Test
    void syntaxPointsAndConsole() {
        join();
        // Bare /fentenia returns 0, and its error text is compared through tr, so the expectation
        // follows the translation.
        assertEquals(0, host.chat("/fentenia"));
        assertEquals(List.of(tr("fentenia.command.error.syntax")), checked(host.takeMessages()));
        assertEquals(List.of("FenteNia progress of Player:", "Experience levels: 0", "Levels spent on skills: 0",
                "Skills unlocked: 0/234", "Rebirth 0, tree ranks 0/65", "Celestial: 0 points, 0 nodes owned, 0 points spent",
                "Quests: 0 active, 0 completed", "No skills unlocked yet."), run("/fentenia points"));
        // A console source has no player, so player-only commands return 0 and leave their
        // refusals in its consoleMessages. grant names its target and returns 1.
        class_2168 console = class_2168.console(host.server());
        assertEquals(0, host.server().executeCommand(console, "fentenia points"));
        assertEquals(0, host.server().executeCommand(console, "fentenia rebirth"));
        assertEquals(List.of("Only a player can run this command.", "Only a player can run this command."),
                console.consoleMessages.stream().map(class_2561::asString).toList());
        assertEquals(1, host.server().executeCommand(console, "fentenia grant Player vein_mining"));
        // The target sees the console's grant credited to Server.
        assertEquals(List.of("Server granted you Vein Mining rank 1."), checked(host.takeMessages()));
    }

    /** Job 5: grant, revoke, reset, unlockall with their errors, the permission gate and the target's notice. */
    @Test
    void grantRevokeResetUnlockAll() {
        join();
        assertEquals(List.of("Granted Vein Mining rank 1 to Player."), run("/fentenia grant Player vein_mining"));
        assertTrue(run("/fentenia points").containsAll(List.of("Skills unlocked: 1/234", "  Vein Mining: rank 1/1")));
        assertEquals(List.of("Granted Stonebreaker rank 2 to Player."), run("/fentenia grant Player stonebreaker 2"));
        // The command's result is the resulting rank, so asking for rank 1 keeps rank 2. Its
        // message is discarded.
        assertEquals(2, host.chat("/fentenia grant Player stonebreaker 1"), "a grant never lowers a rank");
        host.takeMessages();
        // Stonebreaker's top rank is 3, so asking for 4 is rejected.
        assertEquals(List.of("The rank must be between 1 and 3."), run("/fentenia grant Player stonebreaker 4"));
        assertEquals(List.of("Unknown skill: nope"), run("/fentenia grant Player nope"));
        assertEquals(List.of("Player has not unlocked Lumberjack."), run("/fentenia revoke Player lumberjack"));
        // The finally turns lumberjack back on even if the assertion fails, since this change is
        // made to the live config.
        ConfigManager.get().skills.put("lumberjack", false);
        try {
            assertEquals(List.of("Lumberjack is disabled on this server."), run("/fentenia grant Player lumberjack"));
        } finally {
            ConfigManager.get().skills.put("lumberjack", true);
        }
        assertEquals(List.of("Revoked Vein Mining from Player."), run("/fentenia revoke Player vein_mining"));
        // Revoking Vein Mining leaves Stonebreaker, so the unlocked count is still 1.
        assertTrue(run("/fentenia points").containsAll(List.of("Skills unlocked: 1/234", "  Stonebreaker: rank 2/3")));
        assertEquals(List.of("Reset the skill tree of Player."), run("/fentenia reset Player"));
        assertTrue(run("/fentenia points").contains("No skills unlocked yet."));

        // At permission level 0, Guest's unlockall fails as an unknown command and grants nothing.
        class_3222 guest = host.server().connectPlayer("Guest");
        guest.setPermissionLevel(0);
        playerMessages(guest);
        assertEquals(0, host.server().executeCommand(guest.method_64396(), "fentenia unlockall Guest"));
        assertTrue(playerMessages(guest).get(0).startsWith("Unknown or incomplete command"));
        assertTrue(FenteNiaAttachments.get(guest).ranks().isEmpty());
        // The host player's unlockall returns 234, the number of skills, and Guest is told who did
        // it.
        assertEquals(234, host.chat("/fentenia unlockall Guest"));
        assertEquals(List.of("Unlocked every skill for Guest."), checked(host.takeMessages()));
        assertEquals(List.of("Player unlocked every skill for you."), playerMessages(guest));
        // revoke, grant and reset each notify Guest, in that order. The final reset leaves Guest's
        // tree empty.
        host.chat("/fentenia revoke Guest vein_mining");
        host.chat("/fentenia grant Guest vein_mining");
        host.chat("/fentenia reset Guest");
        assertEquals(List.of("Player revoked your Vein Mining.", "Player granted you Vein Mining rank 1.",
                "Player reset your skill tree."), playerMessages(guest));
        assertTrue(FenteNiaAttachments.get(guest).ranks().isEmpty());
        host.takeMessages();
        assertEquals(List.of("No player was found"), run("/fentenia reset Nobody"));
    }

    /** Job 6: setrebirth, and rebirth refused until the tree is complete, then the ceremony. */
    @Test
    void setRebirthAndRebirth() {
        join();
        // At rebirth 0 the tree holds 65 ranks. After setrebirth 2 it holds 198.
        assertEquals(List.of("[action bar] Unlock 65 more skill ranks (of 65) before your rebirth."), run("/fentenia rebirth"));
        assertEquals(List.of("Set the rebirth of Player to 2."), run("/fentenia setrebirth Player 2"));
        assertTrue(run("/fentenia points").contains("Rebirth 2, tree ranks 0/198"));
        run("/fentenia unlockall Player");
        // unlockall bought nothing with levels, so the rebirth refunds 0 levels. It takes rebirth
        // from 2 to 3 and grants 1 celestial point.
        List<String> reborn = run("/fentenia rebirth");
        assertTrue(reborn.contains("Reborn! You are now at rebirth 3 and got 0 levels back."), reborn.toString());
        assertEquals("CelestialScreen", host.client().field_1755.getClass().getSimpleName(), "the ceremony opens the celestial plane");
        assertTrue(run("/fentenia points").containsAll(List.of("Skills unlocked: 0/234",
                "Celestial: 1 points, 0 nodes owned, 0 points spent")));
    }

    /** Job 7: celestial points, give, grant (unknown node, node locked, level clamped) and reset. */
    @Test
    void celestialCommands() {
        join();
        // A node with more than one level lets the clamp be tested: asking for level 10 sets
        // maxLevel.
        CelestialNode node = CelestialRegistry.defaultRegistry().all().stream().filter(n -> n.maxLevel() > 1).findFirst().orElseThrow();
        int tier = CelestialManager.service().rebirthRequiredFor(node.id());
        String nodeName = tr(node.nameTranslationKey());
        // Setting 7 points then giving 3 makes 10.
        assertEquals(List.of("Set celestial points to 7 for Player."), run("/fentenia celestial points Player 7"));
        assertEquals(List.of("Gave 3 celestial points to Player."), run("/fentenia celestial give Player 3"));
        assertTrue(run("/fentenia points").contains("Celestial: 10 points, 0 nodes owned, 0 points spent"));
        assertEquals(List.of("Unknown celestial node: nope"), run("/fentenia celestial grant Player nope"));
        // Before setrebirth the node is sealed at the tier read from CelestialManager.
        assertEquals(List.of("That node is sealed until rebirth " + tier + "."), run("/fentenia celestial grant Player " + node.id()));
        run("/fentenia setrebirth Player " + tier);
        assertEquals(List.of("Set " + nodeName + " to level " + node.maxLevel() + " for Player."),
                run("/fentenia celestial grant Player " + node.id() + " 10"));
        // A grant by command spends no points: 10 points, 1 node owned, 0 spent.
        assertTrue(run("/fentenia points").contains("Celestial: 10 points, 1 nodes owned, 0 points spent"));
        assertEquals(List.of("Reset the celestial tree of Player."), run("/fentenia celestial reset Player"));
        // The celestial reset removes the node but keeps the 10 points.
        assertTrue(run("/fentenia points").contains("Celestial: 10 points, 0 nodes owned, 0 points spent"));
    }

    /** Job 8: quest give (unknown, no free slot), complete (not active), reroll and reset. */
    @Test
    void questCommands() {
        join();
        List<QuestDefinition> quests = QuestRegistry.defaultRegistry().all();
        assertEquals(List.of("Unknown quest: nope"), run("/fentenia quest give Player nope"));
        // Completing a quest that was never given is refused.
        assertEquals(List.of("That quest is not active."), run("/fentenia quest complete Player " + quests.get(0).id()));
        // Three gives fill every quest slot, so the fourth give is refused.
        for (int i = 0; i < 3; i++) {
            assertEquals(List.of("Gave the quest " + tr(quests.get(i).titleTranslationKey()) + " to Player."),
                    run("/fentenia quest give Player " + quests.get(i).id()));
        }
        assertEquals(List.of("All your quest slots are full."), run("/fentenia quest give Player " + quests.get(3).id()));
        assertTrue(run("/fentenia points").contains("Quests: 3 active, 0 completed"));
        assertEquals(List.of("Completed the quest " + tr(quests.get(0).titleTranslationKey()) + " for Player."),
                run("/fentenia quest complete Player " + quests.get(0).id()));
        QuestState state = ProgressAttachments.quests(host.player());
        // Completion brings the quest's progress up to at least its required amount.
        assertTrue(state.find(quests.get(0).id()).orElseThrow().progress() >= state.find(quests.get(0).id()).orElseThrow().required());
        List<String> offers = state.offered();
        // offers holds the list read before the reroll, and the list read after it must differ.
        assertEquals(List.of("Rerolled the quest offers of Player."), run("/fentenia quest reroll Player"));
        assertNotEquals(offers, ProgressAttachments.quests(host.player()).offered());
        assertEquals(List.of("Reset the quests of Player."), run("/fentenia quest reset Player"));
        assertTrue(run("/fentenia points").contains("Quests: 0 active, 0 completed"));
        // A quest reset leaves a full offer list of OFFER_SIZE again.
        assertEquals(QuestState.OFFER_SIZE, ProgressAttachments.quests(host.player()).offered().size());
    }
}
