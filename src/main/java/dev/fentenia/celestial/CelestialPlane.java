package dev.fentenia.celestial;

import dev.fentenia.advancement.FenteNiaAdvancements;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.util.FenteNiaSounds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/** Timed damage protection for players in the celestial plane. */
public final class CelestialPlane {
    /**
     * Squared distance, so the player may drift up to 2 blocks from the anchor.
     */
    private static final double MOVE_TOLERANCE_SQUARED = 4.0D;

    private record Session(long startedAt, long expiresAt, class_243 anchor) {
    }

    /**
     * Keyed by player UUID. The concurrent map tolerates access from the damage callback and from
     * ticks.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private CelestialPlane() {
    }

    public static void register() {
        // Non-players are never blocked. A protected player's damage is cancelled.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof class_3222 player) || !isProtected(player));
    }

    /** Start or renew the protection window; a grace setting of zero disables it. */
    public static void begin(class_3222 player) {
        int seconds = Math.max(0, ConfigManager.get().celestial.planeGraceSeconds);
        if (seconds == 0) return;
        long now = System.currentTimeMillis();
        // Multiplied as long so large grace settings do not overflow int. The anchor is the
        // player's position at start.
        // A renewal keeps the start of a session that is still active.
        Session active = isProtected(player) ? SESSIONS.get(player.method_5667()) : null;
        SESSIONS.put(player.method_5667(), new Session(active != null ? active.startedAt() : now,
                now + seconds * 1_000L, player.method_73189()));
        FenteNiaSounds.enterCelestialPlane(player);
    }

    public static boolean isProtected(class_3222 player) {
        Session session = SESSIONS.get(player.method_5667());
        if (session == null) return false;
        // Expired sessions are removed on the first check after expiry.
        if (System.currentTimeMillis() >= session.expiresAt()) {
            SESSIONS.remove(player.method_5667());
            return false;
        }
        return true;
    }

    public static int remainingSeconds(class_3222 player) {
        Session session = SESSIONS.get(player.method_5667());
        if (session == null) return 0;
        // Truncates toward zero. For example, 1.9 s left reports 1.
        return (int) Math.max(0L, (session.expiresAt() - System.currentTimeMillis()) / 1_000L);
    }

    /** Ends the session and reports its duration to advancements. */
    public static void leave(class_3222 player) {
        Session session = SESSIONS.remove(player.method_5667());
        if (session == null) return;
        // Duration counts from the start of the session, not from the last renewal, in whole
        // seconds.
        long seconds = (System.currentTimeMillis() - session.startedAt()) / 1_000L;
        FenteNiaSounds.leaveCelestialPlane(player);
        FenteNiaAdvancements.onLeaveCelestialPlane(player, seconds);
    }

    /** Removes protection without the leave sound or advancement. */
    public static void cancel(class_3222 player) {
        SESSIONS.remove(player.method_5667());
    }

    public static void onDisconnect(class_3222 player) {
        SESSIONS.remove(player.method_5667());
    }

    /** Ends protection once it expires or the player moves away from the anchor. */
    public static void tick(class_3222 player) {
        Session session = SESSIONS.get(player.method_5667());
        if (session == null) return;
        // Expiry or movement ends protection silently, without the leave sound or advancement.
        if (System.currentTimeMillis() >= session.expiresAt()
                || player.method_73189().method_1025(session.anchor()) > MOVE_TOLERANCE_SQUARED) {
            SESSIONS.remove(player.method_5667());
        }
    }
}
