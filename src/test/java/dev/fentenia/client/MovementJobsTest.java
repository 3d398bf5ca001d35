/*
 * Checks dash and double jump end to end. Keys are pressed on the client with tap or holdJump, and
 * the results are read from the server player and its FenteNiaAttachments cooldown entries. The
 * dash cooldown end is 0 until a dash is accepted. The double_jump_used entry reads 1 while the
 * air jump is spent and 0 once the player lands again.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.GameTestBase;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.gameplay.MovementAbilities;

import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 20: the dash key (R) and double jump, from the client's keys to the server's checks. */
class MovementJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        host.tick(2);
    }

    private void tap(int key) {
        host.client().pressKey(key);
        host.client().releaseKey(key);
        // The two ticks after release let the press be handled before anything is asserted.
        host.tick(2);
    }

    private long dashReadyAt() {
        return FenteNiaAttachments.get(host.player()).cooldownEnd(MovementAbilities.DASH_COOLDOWN);
    }

    private long doubleJumpFlag() {
        return FenteNiaAttachments.get(host.player()).cooldownEnd("double_jump_used");
    }

    @Test
    void dashMovesThePlayerAndStartsTheCooldown() {
        host.takeMessages();
        tap(GLFW.GLFW_KEY_R);
        // Without the skill the server only answers in the action bar, and the cooldown end stays
        // 0.
        assertEquals(List.of("[action bar] You cannot dash right now."), host.takeMessages());
        assertEquals(0L, dashReadyAt());

        type("/fentenia grant Player dash 1");
        class_3222 player = host.player();
        double z = player.method_23321();
        tap(GLFW.GLFW_KEY_R);
        assertTrue(player.method_23321() - z > 1.0, "dashed forward: " + (player.method_23321() - z));
        long readyAt = dashReadyAt();
        // An end more than 5 s past the wall clock fits the 6 s cooldown, with a second of slack
        // for the ticks already run.
        assertTrue(readyAt > System.currentTimeMillis() + 5_000, "6 s cooldown");
        assertEquals(List.of("[action bar] Dash cooldown: 6s"), host.takeMessages());
        assertTrue(host.client().render().stream().anyMatch(t -> t.text().matches("Dash cooldown: [56]\\.\\ds")),
                "the HUD shows the cooldown");

        // 20 ticks later the cooldown is still running. The next tap must not move the player or
        // change the end time, and its message shows 5 or 6 s left.
        host.tick(20);
        double stopped = player.method_23321();
        tap(GLFW.GLFW_KEY_R);
        List<String> messages = host.takeMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).matches("\\[action bar] Dash cooldown: [56]s"), messages.get(0));
        assertEquals(readyAt, dashReadyAt(), "no new dash during the cooldown");
        assertEquals(stopped, player.method_23321(), 0.01);
    }

    @Test
    void doubleJumpLiftsOnceUntilLanding() {
        class_3222 player = host.player();
        // Without the skill, jump in the air does nothing.
        assertTrue(airJumpPeak() < 1.5);
        // Forty ticks let the player land before the skill is granted.
        host.tick(40);
        assertEquals(0L, doubleJumpFlag());
        host.chat("/fentenia grant Player double_jump 1");
        host.tick(30);
        assertTrue(player.method_24828());
        double peak = airJumpPeak();
        assertEquals(1L, doubleJumpFlag(), "the server accepted the air jump");
        assertTrue(peak > 2.0, "lifted above a plain jump (1.25): " + peak);
        // A second press in the same fall gives no lift.
        double v = player.method_18798().field_1351;
        holdJump();
        assertTrue(player.method_18798().field_1351 < v);
        host.tick(40);
        assertTrue(player.method_24828());
        assertEquals(0L, doubleJumpFlag(), "landing gives the jump back");
    }

    /** Jumps from the ground, presses jump again in the air; returns the height reached above the start. */
    private double airJumpPeak() {
        class_3222 player = host.player();
        double ground = player.method_23318();
        // The first holdJump leaves the ground, one tick passes, and the second press comes in the
        // air. The peak is the highest rise over the next 10 ticks.
        holdJump();
        host.tick(1);
        holdJump();
        double peak = 0;
        for (int i = 0; i < 10; i++) {
            host.tick(1);
            peak = Math.max(peak, player.method_23318() - ground);
        }
        return peak;
    }

    private void holdJump() {
        host.client().pressKey(GLFW.GLFW_KEY_SPACE);
        host.tick(1);
        host.client().releaseKey(GLFW.GLFW_KEY_SPACE);
    }
}
