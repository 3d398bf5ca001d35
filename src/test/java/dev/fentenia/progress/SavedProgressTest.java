/*
 * Builds up progress through /fentenia commands, a dash key press and a placed ore block, takes a
 * snapshot, then checks it is unchanged after the host stops and starts again on the same folder,
 * and again after the player dies and respawns. progress() gathers the player's attachment data,
 * celestial and quest state and the points report into one list, so a single assertEquals compares
 * all of them. The fourth entry is the report text.
 */
package dev.fentenia.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.celestial.CelestialManager;
import dev.fentenia.celestial.CelestialRegistry;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.data.PlacedOreTracker;
import dev.fentenia.quest.QuestRegistry;
import java.util.List;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.class_8109;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.host.GameHost;

/** Job 3: progress survives a stop and a new start in the same folder, and a death and respawn. */
class SavedProgressTest extends GameTestBase {
    /** Everything the mod keeps on the player, plus the /fentenia points report. */
    private List<Object> progress() {
        // Reads host.player() on every call, because restart and respawn replace the player
        // object, as assertNotSame below shows.
        class_3222 p = host.player();
        return List.of(FenteNiaAttachments.get(p), ProgressAttachments.celestial(p), ProgressAttachments.quests(p),
                type("/fentenia points"));
    }

    @Test
    void progressSurvivesRestartAndRespawn() {
        // Picks the first celestial node that isUnlocked accepts at 3, the same value as the
        // setrebirth 3 command below.
        String node = CelestialRegistry.defaultRegistry().all().stream()
                .filter(n -> CelestialManager.service().isUnlocked(n.id(), 3)).findFirst().orElseThrow().id();
        for (String command : List.of("grant Player dash", "grant Player stonebreaker 2", "setrebirth Player 3",
                "celestial give Player 4", "celestial grant Player " + node,
                "quest give Player " + QuestRegistry.defaultRegistry().all().get(0).id())) {
            type("/fentenia " + command);
        }
        // A press and release of R uses the dash, and the action bar then reports a 6 s cooldown.
        host.client().pressKey(GLFW.GLFW_KEY_R);
        host.client().releaseKey(GLFW.GLFW_KEY_R);
        host.tick(2);
        assertEquals(List.of("[action bar] Dash cooldown: 6s"), host.takeMessages());
        // Keeps the cooldown end so the press after the restart can be shown to leave it
        // unchanged.
        long dashReady = FenteNiaAttachments.get(host.player()).cooldownEnd("dash");
        // Uses a stack of two iron ore at (40, 70, -40), so PlacedOreTracker should mark that
        // position.
        class_1799 ore = new class_1799(item("iron_ore"), 2);
        class_2338 pos = new class_2338(40, 70, -40);
        ((class_1747) ore.method_7909()).method_7712(new class_1750(host.player().method_51469(), host.player(), ore, pos,
                class_2350.field_11036));
        assertTrue(PlacedOreTracker.isMarked(host.player().method_51469(), pos), "placed ore marked");
        List<Object> before = progress();
        // Rebirth 3 comes from setrebirth, and 3 tree ranks from dash plus stonebreaker rank 2.
        assertTrue(before.get(3).toString().contains("Rebirth 3, tree ranks 3/"), before.toString());

        // The new host reuses dir, so it loads what the stopped one saved; later calls go through
        // the replaced host field.
        host.stop();
        host = GameHost.start(dir);
        host.tick(2);
        // Advancements that failed to load would be announced again, so no advancement news means
        // they were kept.
        assertTrue(host.takeMessages().stream().noneMatch(GameTestBase::advancementNews), "advancements kept");
        assertEquals(before, progress());
        assertTrue(PlacedOreTracker.isMarked(host.player().method_51469(), pos), "mark loaded with its chunk");
        host.client().pressKey(GLFW.GLFW_KEY_R);
        host.client().releaseKey(GLFW.GLFW_KEY_R);
        host.tick(2);
        // Only the prefix is checked, because the seconds left can differ from 6 after the
        // restart.
        assertTrue(host.takeMessages().get(0).startsWith("[action bar] Dash cooldown: "));
        assertEquals(dashReady, FenteNiaAttachments.get(host.player()).cooldownEnd("dash"), "refused: cooldown still running");

        class_3222 dead = host.player();
        // 1000 damage is far more than the player's health, so the next assert expects death.
        dead.method_64397(dead.method_51469(), class_8109.INSTANCE.generic(), 1000f);
        assertTrue(dead.method_29504());
        // respawn() returns a new player object, so the equality below shows the progress carried
        // over to it.
        assertNotSame(dead, host.respawn());
        host.tick(2);
        assertTrue(host.takeMessages().stream().noneMatch(GameTestBase::advancementNews), "advancements kept");
        assertEquals(before, progress());
    }
}
