/*
 * Plays the client through the HUD and the skill tracker panel. It sends commands and keys through
 * the ClientTestBase helpers, then reads what the client draws to find the dash cooldown line, the
 * quest banner and the tracker panel by text, position and colour. The tracker file is also read
 * from disk through the private static PATH of SkillTrackerClient, so saved targets and options
 * are checked there as well as on screen. settledHud draws frames until the panel title is opaque
 * and keeps the first frame for the fade checks. afterSettings opens the tree, opens its settings,
 * runs some clicks and then closes both.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.fentenia.skill.SkillId;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310.DrawnText;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.host.GameHost;

class HudAndTrackerTest extends ClientTestBase {
    @Test
    void job35DashCooldownAndQuestBanner() {
        command("/fentenia grant Player dash");
        // Nothing may be drawn on the cooldown row, 240 - 63 on the 240 pixel tall window, before
        // the first dash.
        assertTrue(shown().stream().noneMatch(t -> t.y() == 240 - 63));
        press(GLFW.GLFW_KEY_R);
        DrawnText cooldown = shown().stream().filter(t -> t.y() == 240 - 63).findFirst().orElseThrow(); // the HUD line
        // The ticks already run leave between 5.0 and 6.9 s, so the pattern accepts a leading 5 or
        // 6 with one decimal.
        assertTrue(cooldown.text().matches("Dash cooldown: [56]\\.\\ds"), cooldown.text());

        command("/fentenia quest give Player mine_stone");
        class_2680 stone = block("stone").method_9564();
        // Sets stone at 64 positions in a row along x and passes each one to method_14266, as many
        // as the banner check below needs to see mine_stone complete.
        for (int i = 0; i < 64; i++) {
            class_2338 pos = new class_2338(i, 60, 5);
            host.player().method_51469().method_8501(pos, stone);
            host.player().field_13974.method_14266(pos);
        }
        host.tick(3);
        // text picks the last draw of Stonebreaker, which must sit on the banner's row at y 35.
        assertTrue(shows("Quest Complete!") && text("Stonebreaker").y() == 35);
        openTab("Skills"); // neither shows over a screen
        assertFalse(shows("Quest Complete!") || shown().stream().anyMatch(t -> t.y() == 240 - 63));
    }

    private static Path trackerFile() throws ReflectiveOperationException {
        Field path = SkillTrackerClient.class.getDeclaredField("PATH"); // config/fentenia-tracker.json of the first run in this JVM
        path.setAccessible(true);
        return (Path) path.get(null);
    }

    /** How many worlds the file holds Apprentice Miner as the tracked skill for. */
    private static int targetsSaved() throws Exception {
        // A missing file counts as no saved targets.
        if (!Files.exists(trackerFile())) return 0;
        JsonObject targets = JsonParser.parseString(Files.readString(trackerFile())).getAsJsonObject().getAsJsonObject("targets");
        // Counts every world entry set to apprentice_miner. The tests compare counts before and
        // after because one file serves every test in the JVM.
        return (int) targets.asMap().values().stream().filter(v -> v.getAsString().equals("apprentice_miner")).count();
    }

    @Test
    void job36SkillTracker() throws Exception {
        openTab("Skills");
        clickSkill(SkillId.APPRENTICE_MINER, 0);
        // Taken before Track, so entries that earlier tests left in the file do not matter.
        int savedBefore = targetsSaved();
        click("Track");
        assertEquals(savedBefore + 1, targetsSaved());
        press(GLFW.GLFW_KEY_ESCAPE);
        List<DrawnText> panel = settledHud();
        // One row per requirement, marked - while unmet; with none met, progress is 0%.
        for (String row : new String[]{"FenteNia Tracker", "Apprentice Miner", "Rank 0/1", "- Forge Core rank 0/1", "- Levels 0/1", "Progress: 0%"})
            assertTrue(has(panel, row), row);

        // Saved per world: the next launch reads the file and the next join restores the target.
        host.stop();
        // Stopping, running initialize again and starting a new host in the same dir acts as a
        // relaunch, so the restored panel can only come from the file.
        SkillTrackerClient.initialize();
        host = GameHost.start(dir);
        host.tick(3);
        panel = settledHud();
        assertTrue(has(panel, "Apprentice Miner") && has(panel, "- Levels 0/1"));

        giveLevels(2);
        host.tick(2);
        // Masking off the alpha byte leaves the RGB, which is white while the newly met row
        // flashes.
        assertEquals(0xFFFFFF, text("+ Levels 2/1").color() & 0xFFFFFF); // a met requirement flashes
        // One of two requirements met gives 50%.
        assertTrue(shows("Progress: 50%"));
        FenteNiaClient.purchase(SkillId.FORGE_CORE);
        host.tick(3);
        assertTrue(shows("+ Forge Core rank 1/1") && shows("Ready to learn!"));
        FenteNiaClient.purchase(SkillId.APPRENTICE_MINER);
        host.tick(3);
        assertTrue(shows("Learned!") && shows("Rank 1/1"));
        // Learning the skill drops its saved target, so the count is back to its value before
        // Track.
        assertEquals(savedBefore, targetsSaved()); // no longer restored once learned
        Thread.sleep(4_100); // the completed panel stays 4 s, then clears
        host.tick(1);
        // Polls up to 20 times, 20 ms apart, about 0.4 s in all.
        for (int i = 0; i < 20 && shows("FenteNia Tracker"); i++) Thread.sleep(20); // it fades out
        assertFalse(shows("FenteNia Tracker"));
    }

    /** Opens the tree's tracker settings, presses these buttons, then Done and closes the tree: what the HUD shows. */
    private List<DrawnText> afterSettings(Runnable clicks) throws InterruptedException {
        openTab("Skills");
        click("Tracker");
        assertTrue(shows("Skill Tracker Settings"));
        clicks.run();
        click("Done");
        press(GLFW.GLFW_KEY_ESCAPE);
        return settledHud();
    }

    /**
     * Overwritten by each settledHud call, so it is only read right after one.
     */
    private List<DrawnText> firstFrame;

    /** Frames until the panel has faded in (at most about 0.4 s); the first frame is kept in firstFrame. */
    private List<DrawnText> settledHud() throws InterruptedException {
        List<DrawnText> hud = firstFrame = shown();
        // The alpha is the top byte, taken with >>> so no sign is carried. The loop stops on an
        // opaque title or after 20 frames.
        for (int i = 0; i < 20 && !(has(hud, "FenteNia Tracker") && find(hud, "FenteNia Tracker").color() >>> 24 == 0xFF); i++) {
            Thread.sleep(20);
            hud = shown();
        }
        return hud;
    }

    private static boolean has(List<DrawnText> texts, String text) {
        return texts.stream().anyMatch(t -> t.text().equals(text));
    }

    private static DrawnText find(List<DrawnText> texts, String text) {
        return texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + texts));
    }

    @Test
    void job37TrackerSettings() throws Exception {
        // The finally block restores the default options even when an assertion fails, so later
        // tests do not inherit these settings.
        try {
            command("/fentenia grant Player forge_core");
            openTab("Skills");
            // Button 1, the right click, tracks the skill.
            clickSkill(SkillId.APPRENTICE_MINER, 1);
            press(GLFW.GLFW_KEY_ESCAPE);
            List<DrawnText> hud = settledHud();
            assertTrue(has(hud, "+ Forge Core rank 1/1") && has(hud, "Press K to open the tree"));
            // 213 is half of the 427 pixel wide window.
            assertTrue(find(hud, "FenteNia Tracker").x() > 213); // top right
            assertTrue(find(firstFrame, "FenteNia Tracker").color() >>> 24 < 0xFF); // fading in
            // This gap is measured at scale 1.0 and must shrink once the scale is lowered.
            int rankGap = find(hud, "Rank 0/1").y() - find(hud, "FenteNia Tracker").y();

            // Settings persist from one call to the next, so the second call clicks Tracker: Off
            // to turn the panel back on.
            assertFalse(has(afterSettings(() -> click("Tracker: On")), "FenteNia Tracker"));
            assertTrue(has(afterSettings(() -> click("Tracker: Off")), "FenteNia Tracker"));
            assertFalse(has(afterSettings(() -> click("Show met rows: On")), "+ Forge Core rank 1/1"));
            assertFalse(has(afterSettings(() -> click("Show key hint: On")), "Press K to open the tree"));
            assertTrue(find(afterSettings(() -> click("Corner: Top right")), "FenteNia Tracker").x() < 213);
            hud = afterSettings(() -> {
                // One press on each minus button takes the scale from 1.0 to 0.9 and the
                // background from 75% to 70%.
                click(60, 70, 0); // scale -
                click(220, 70, 0); // background -
                assertTrue(shows("Scale: 0.9") && shows("Background: 70%"));
            });
            assertTrue(find(hud, "Rank 0/1").y() - find(hud, "FenteNia Tracker").y() < rankGap);
            afterSettings(() -> click("Animations: On"));
            // With animations off, the very first frame is already opaque.
            assertEquals(0xFF, find(firstFrame, "FenteNia Tracker").color() >>> 24); // no fade
            JsonObject saved = JsonParser.parseString(Files.readString(trackerFile())).getAsJsonObject().getAsJsonObject("tracker");
            assertEquals(0.9, saved.get("scale").getAsDouble(), 1e-9);
            assertEquals(0.7, saved.get("backgroundOpacity").getAsDouble(), 1e-9);
            assertEquals("BOTTOM_LEFT", saved.get("corner").getAsString());
            // All three booleans were switched off above, and one Corner click moved the panel to
            // the bottom left.
            assertFalse(saved.get("showCompleted").getAsBoolean() || saved.get("showKey").getAsBoolean() || saved.get("animations").getAsBoolean());

            hud = afterSettings(() -> {
                click("Reset to Defaults");
                for (String label : List.of("Tracker: On", "Corner: Top right", "Scale: 1.0", "Background: 75%",
                        "Show met rows: On", "Show key hint: On", "Animations: On")) assertTrue(shows(label), label);
            });
            // After the reset, met rows show again and the panel is back in the top right.
            assertTrue(has(hud, "+ Forge Core rank 1/1") && find(hud, "FenteNia Tracker").x() > 213);
            saved = JsonParser.parseString(Files.readString(trackerFile())).getAsJsonObject().getAsJsonObject("tracker");
            assertEquals(1.0, saved.get("scale").getAsDouble(), 1e-9);
            assertEquals("TOP_RIGHT", saved.get("corner").getAsString());
        } finally {
            SkillTrackerClient.resetOptions();
        }
    }
}
