/*
 * Game tests that send celestial purchases and respecs through FenteNiaClient's senders, then
 * check the server's reply text, the stored CelestialState, the client's copy of it and the
 * max-health bonus. The rebirth tests check the ceremony screen and the plane's damage protection,
 * which ends by walking away, by the grace period running out, or on closing the screen. One test
 * lowers the static planeGraceSeconds config, which restoreGrace puts back after every test.
 * backdatePlane rewrites the private session record by reflection to fake a long stay without
 * waiting.
 */
package dev.fentenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fentenia.FenteNia;
import dev.fentenia.GameTestBase;
import dev.fentenia.celestial.CelestialPlane;
import dev.fentenia.celestial.CelestialState;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.progress.ProgressAttachments;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_8109;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 25-27: celestial purchases and respecs through the client's senders, and the celestial plane after a rebirth. */
class CelestialJobsTest extends GameTestBase {
    @BeforeEach
    void setUp() {
        host.tick(2);
    }

    @AfterEach
    void restoreGrace() {
        ConfigManager.get().celestial.planeGraceSeconds = 180;
    }

    private CelestialState celestial() {
        return ProgressAttachments.celestial(host.player());
    }

    private double maxHealth() {
        return host.player().getAttributeValue(class_5134.field_23716);
    }

    /** Runs setup commands, then drops their messages. */
    private void setup(String... commands) {
        // Dropping the setup messages leaves act with only the replies to the action under test.
        for (String command : commands) assertTrue(host.chat(command) > 0, command);
        host.tick(2);
        host.takeMessages();
    }

    private String buy(String node) {
        // Lines are joined with newlines so startsWith checks the first reply and endsWith the
        // last.
        return String.join("\n", act(() -> FenteNiaClient.purchaseCelestial(node)));
    }

    private String respec(String... nodes) {
        return String.join("\n", act(() -> FenteNiaClient.respecCelestial(List.of(nodes))));
    }

    @Test
    void job25BuyNodeLevelsUpPaysPointsAndAppliesBonus() {
        setup("/fentenia setrebirth Player 3", "/fentenia celestial give Player 4");
        double health = maxHealth();
        // Level 1 costs 1 point and level 2 costs 2: four points leave 1, lifetime spending is 3,
        // and each level adds 2 max health.
        assertTrue(buy("thick_hide").startsWith("[action bar] Thick Hide is now level 1."));
        assertTrue(buy("thick_hide").startsWith("[action bar] Thick Hide is now level 2."));
        assertEquals(2, celestial().levelOf("thick_hide"));
        assertEquals(1, celestial().points());
        assertEquals(3, celestial().lifetimeSpent());
        assertEquals(health + 4.0, maxHealth(), 1e-9);
        // The client's copy must match the server after the two ticks act waits.
        assertEquals(2, FenteNiaClient.celestialState().levelOf("thick_hide"));
        assertEquals(1, FenteNiaClient.celestialState().points());
    }

    @Test
    void job25PurchaseRefusalsKeepStateAndSayWhy() {
        setup("/fentenia setrebirth Player 5", "/fentenia celestial give Player 2");
        // Each refusal reply is checked as the last line; the points stay at 2 until astral_spark
        // takes both.
        assertTrue(buy("nope").endsWith("That celestial node cannot be bought."));
        assertTrue(buy("ore_sense").endsWith("That node is still sealed. Rebirth to reveal it."));
        assertTrue(buy("homecoming").endsWith("Buy the nodes leading to it first."));
        assertEquals(2, celestial().points());
        buy("astral_spark");
        assertEquals(0, celestial().points());
        assertTrue(buy("astral_spark").endsWith("That node is already at its highest level."));
        // first_lesson fails for lack of 1 point, and the counts after it show that no refusal
        // changed state.
        assertTrue(buy("first_lesson").endsWith("You need 1 celestial points."));
        assertEquals(1, celestial().ownedNodeCount());
        assertEquals(0, celestial().points());
    }

    @Test
    void job26RespecPaysLevelsRefundsPointsAndRemovesBonus() {
        setup("/fentenia setrebirth Player 3", "/fentenia celestial give Player 6");
        double health = maxHealth();
        buy("thick_hide");
        buy("thick_hide");
        // Three levels at 1 + 2 + 3 spend all six points and add 6 max health.
        buy("thick_hide");
        assertEquals(health + 6.0, maxHealth(), 1e-9);
        host.player().field_7520 = 30;
        // Two refunded levels cost 5 + ceil(5 * 1.3) = 12 XP levels and give back 3 + 2 points.
        assertTrue(respec("thick_hide", "thick_hide").startsWith("Respec done: 5 points refunded for 12 levels."));
        // 30 - 12 leaves 18 levels; one thick_hide level remains, worth 2 health.
        assertEquals(18, host.player().field_7520);
        assertEquals(1, celestial().levelOf("thick_hide"));
        assertEquals(5, celestial().points());
        assertEquals(health + 2.0, maxHealth(), 1e-9);
        assertEquals(5, FenteNiaClient.celestialState().points());
    }

    @Test
    void job26RespecRefusalsKeepStateAndLevels() {
        setup("/fentenia setrebirth Player 5", "/fentenia celestial give Player 3");
        buy("astral_spark");
        buy("homecoming");
        // Four levels is one short of the 5 a single-level respec costs, which the homecoming
        // refusal reports.
        host.player().field_7520 = 4;
        assertTrue(respec().endsWith("Mark at least one node level to refund."));
        assertTrue(respec("astral_spark").endsWith("That would leave other nodes without their prerequisites."));
        assertTrue(respec("light_step").endsWith("You do not own one of those nodes."));
        assertTrue(respec("homecoming").endsWith("This respec costs 5 levels."));
        assertTrue(respec("nope").endsWith("That respec request is invalid."));
        // Every refusal left experience, points and owned nodes as they were.
        assertEquals(4, host.player().field_7520);
        assertEquals(0, celestial().points());
        assertEquals(2, celestial().ownedNodeCount());
    }

    @Test
    void job27RebirthOpensCeremonyPlaneThatBlocksDamageUntilLeft() {
        setup("/fentenia unlockall Player");
        FenteNiaClient.rebirth();
        host.tick(2);
        // The client's current screen must be the ceremony screen once the rebirth reply arrives.
        assertInstanceOf(CelestialScreen.class, host.client().field_1755);
        List<String> drawn = host.client().render().stream().map(t -> t.text()).toList();
        assertTrue(drawn.contains("Rebirth 1 reached! +1 celestial points."), drawn::toString);
        assertTrue(drawn.contains("Spend your points, then return to the world."), drawn::toString);

        class_3222 player = host.player();
        float health = player.method_6032();
        // While the plane holds, the damage call returns false and health is unchanged.
        assertFalse(player.method_64397(player.method_51469(), class_8109.INSTANCE.generic(), 5f));
        assertEquals(health, player.method_6032());

        // Moving more than two blocks from where the plane began ends the protection.
        player.setPosition(player.method_23317() + 3, player.method_23318(), player.method_23321());
        // After twenty ticks the same 5 damage lands in full.
        host.tick(20);
        assertTrue(player.method_64397(player.method_51469(), class_8109.INSTANCE.generic(), 5f));
        assertEquals(health - 5f, player.method_6032());
        // With no session left, closing the screen sends leave but nothing sounds.
        player.field_13987.sentPackets.clear();
        host.client().pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);
        assertNull(host.client().field_1755);
        assertTrue(player.field_13987.sentPackets.stream().noneMatch(p -> p instanceof class_2767));
        assertFalse(player.method_14236().isDone(FenteNia.id("cosmic_patience")));
    }

    @Test
    void job27PlaneEndsWhenGraceRunsOutAndLeavingPlaysItsSound() throws Exception {
        // A one-second grace; the 1100 ms sleep below outlasts it because the plane runs on the
        // wall clock.
        ConfigManager.get().celestial.planeGraceSeconds = 1;
        setup("/fentenia unlockall Player");
        FenteNiaClient.rebirth();
        host.tick(2);
        class_3222 player = host.player();
        Thread.sleep(1100);
        host.tick(20);
        assertTrue(player.method_64397(player.method_51469(), class_8109.INSTANCE.generic(), 1f));

        // A second rebirth renews the plane; closing the ceremony screen after a 60 s stay leaves it with
        // the leave sound and the stay-time advancement.
        ConfigManager.get().celestial.planeGraceSeconds = 180;
        setup("/fentenia unlockall Player");
        FenteNiaClient.rebirth();
        host.tick(2);
        assertFalse(player.method_64397(player.method_51469(), class_8109.INSTANCE.generic(), 1f));
        // Moves the session start 60 s back so closing now counts as a 60-second stay.
        backdatePlane(player, 60_000L);
        player.field_13987.sentPackets.clear();
        host.client().pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(2);
        assertNull(host.client().field_1755);
        // Leaving sends two sound packets, in this order.
        assertEquals(List.of(class_3417.field_19344, class_3417.field_14669), player.field_13987.sentPackets.stream()
                .filter(p -> p instanceof class_2767).map(p -> ((class_2767) p).sound().comp_349()).toList());
        assertTrue(player.method_64397(player.method_51469(), class_8109.INSTANCE.generic(), 1f));
        assertTrue(player.method_14236().isDone(FenteNia.id("cosmic_patience")));
    }

    /** Moves the start of the player's plane session back (the plane is timed by the wall clock). */
    @SuppressWarnings("unchecked")
    private static void backdatePlane(class_3222 player, long millis) throws ReflectiveOperationException {
        // SESSIONS is a private static map from player id to session record.
        Field field = CelestialPlane.class.getDeclaredField("SESSIONS");
        field.setAccessible(true);
        Map<UUID, Record> sessions = (Map<UUID, Record>) field.get(null);
        Record session = sessions.get(player.method_5667());
        RecordComponent[] parts = session.getClass().getRecordComponents();
        Object[] values = new Object[parts.length];
        // Reads every component through its accessor, in declaration order.
        for (int i = 0; i < parts.length; i++) {
            parts[i].getAccessor().setAccessible(true);
            values[i] = parts[i].getAccessor().invoke(session);
        }
        // Component 0 is taken as the start time in milliseconds; subtracting moves it into the
        // past.
        values[0] = (long) values[0] - millis;
        // A record's canonical constructor takes its components in declaration order, matching the
        // values array; put replaces the old session.
        Constructor<?> make = session.getClass().getDeclaredConstructors()[0];
        make.setAccessible(true);
        sessions.put(player.method_5667(), (Record) make.newInstance(values));
    }
}
