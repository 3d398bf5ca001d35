/*
 * Handles double jump and dash on the server, keeping both in the player's PlayerSkillData
 * attachment under two cooldown keys. The dash key holds a wall-clock deadline in milliseconds.
 * The double-jump key is only a spent flag, which tickPlayer clears once the player is back in a
 * resetting state. Each change builds a new data value and writes it back with
 * FenteNiaAttachments.set.
 */
package dev.fentenia.gameplay;

import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.PlayerSkillData;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.network.ServerNetworking;
import dev.fentenia.skill.SkillId;
import dev.fentenia.util.SkillAccess;

import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Double jump and dash, both validated on the server.
 *
 * Double jump is single-use while airborne; the credit is restored once the player is grounded again.
 */
public final class MovementAbilities {
    public static final String DASH_COOLDOWN = "dash";
    /**
     * Its stored value is not a time. Any nonzero value means the jump is spent, and zero means it
     * is available.
     */
    private static final String DOUBLE_JUMP_USED = "double_jump_used";

    private MovementAbilities() {
    }

    /** Per-tick update: restores the double jump once the player is on the ground, in fluid, climbing or riding. */
    public static void tickPlayer(class_3222 player) {
        if (player.method_24828() || player.method_5799() || player.method_5681() || player.method_6101() || player.method_5765()) {
            PlayerSkillData data = FenteNiaAttachments.get(player);
            // The attachment is rewritten only when the flag is set, not on every tick spent on
            // the ground.
            if (data.cooldownEnd(DOUBLE_JUMP_USED) != 0L) {
                FenteNiaAttachments.set(player, data.withoutCooldown(DOUBLE_JUMP_USED));
            }
        }
    }

    public static void onDisconnect(class_3222 player) {
    }

    /**
     * Spends the single mid-air jump. Whether the request grants a jump is decided here, and once-per-fall is enforced
     * by {@link #tickPlayer} clearing the credit on touchdown.
     */
    public static void tryDoubleJump(class_3222 player) {
        // The request is refused without the skill, in the spectator check, in the flying or
        // gliding checks, in any of the states tickPlayer resets on, or after the jump was already
        // spent.
        if (!SkillAccess.has(player, SkillId.DOUBLE_JUMP)
                || player.method_7325()
                || player.method_31549().field_7479
                || player.method_6128()
                || player.method_24828() || player.method_5799() || player.method_5681() || player.method_6101() || player.method_5765()
                || FenteNiaAttachments.get(player).cooldownEnd(DOUBLE_JUMP_USED) != 0L) {
            return;
        }
        // The flag is written before the jump, so a second request in the same airtime fails the
        // check above.
        FenteNiaAttachments.set(player, FenteNiaAttachments.get(player).withCooldownEnd(DOUBLE_JUMP_USED, 1L));
        player.method_38785();
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_47196, class_3419.field_15248, 0.8F, 1.15F);
        player.method_51469().method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.15, player.method_23321(),
                12, 0.3, 0.08, 0.3, 0.05);
    }

    /** Fires a dash in the player's own movement frame, so forward and strafe mean what the keyboard means. */
    public static void tryDash(class_3222 player, float forward, float strafe) {
        // The 1.001 bound leaves room for float rounding on inputs of magnitude 1. NaN and
        // infinite values fail Float.isFinite.
        if (!Float.isFinite(forward) || !Float.isFinite(strafe) || Math.abs(forward) > 1.001F || Math.abs(strafe) > 1.001F
                || player.method_7325() || !SkillAccess.has(player, SkillId.DASH)) {
            player.method_7353(class_2561.method_43471("fentenia.message.dash.unavailable"), true);
            return;
        }
        PlayerSkillData data = FenteNiaAttachments.get(player);
        long now = System.currentTimeMillis();
        long readyAt = data.cooldownEnd(DASH_COOLDOWN);
        if (readyAt > now) {
            // Rounds the remaining time up to whole seconds, with a minimum of 1. For example,
            // 1500 ms left gives (1500 + 999) / 1000 = 2.
            long seconds = Math.max(1L, (readyAt - now + 999L) / 1000L);
            player.method_7353(class_2561.method_43469("fentenia.message.dash.cooldown", seconds), true);
            return;
        }
        class_243 look = player.method_5720();
        class_243 facing = new class_243(look.field_1352, 0.0, look.field_1350);
        // A look that is almost straight up or down has no usable horizontal part. The dash then
        // ends silently, and no cooldown is spent.
        if (facing.method_1027() < 1.0E-6) {
            return;
        }
        facing = facing.method_1029();
        // Perpendicular to facing in the horizontal plane. For example, facing (0, 0, 1) gives
        // right (-1, 0, 0).
        class_243 right = new class_243(-facing.field_1350, 0.0, facing.field_1352);
        class_243 direction = facing.method_1021(forward).method_1019(right.method_1021(strafe));
        // If the inputs cancel each other out, the dash goes straight along facing. Otherwise the
        // direction is normalized, so a diagonal dash is no stronger than a straight one.
        if (direction.method_1027() < 1.0E-6) {
            direction = facing;
        } else {
            direction = direction.method_1029();
        }
        double cooldownSeconds = SkillAccess.has(player, SkillId.MOVEMENT_MASTER)
                ? ConfigManager.get().cooldowns.masterDashSeconds
                : ConfigManager.get().cooldowns.dashSeconds;
        if (SkillAccess.has(player, SkillId.WINDWALKER)) {
            // Windwalker can only shorten the cooldown, down to 2 seconds. It never lengthens it.
            cooldownSeconds = Math.min(cooldownSeconds, 2.0);
        }
        // The cooldown is at least 1 ms, so a zero or negative config value still records a
        // deadline in the future.
        long newReadyAt = now + Math.max(1L, Math.round(cooldownSeconds * 1000.0));
        PlayerSkillData updated = data.withCooldownEnd(DASH_COOLDOWN, newReadyAt);
        // Air Dash also refreshes the double jump.
        if (SkillAccess.has(player, SkillId.AIR_DASH)) {
            updated = updated.withoutCooldown(DOUBLE_JUMP_USED);
        }
        FenteNiaAttachments.set(player, updated);
        double strength = ConfigManager.get().multipliers.dashStrength;
        class_243 current = player.method_18798();
        // Horizontal velocity is replaced outright. Vertical velocity keeps any upward speed and
        // is raised to at least 0.08.
        player.method_18800(direction.field_1352 * strength, Math.max(current.field_1351, 0.08), direction.field_1350 * strength);
        player.field_6037 = true;
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_47723, class_3419.field_15248, 0.8F, 1.2F);
        player.method_51469().method_65096(class_2398.field_47494, player.method_23317(), player.method_23318() + 0.8, player.method_23321(),
                8, 0.25, 0.35, 0.25, 0.05);
        player.method_7353(class_2561.method_43469("fentenia.message.dash.cooldown",
                Math.max(1L, Math.round(cooldownSeconds))), true);
        // Runs after the attachment write, so the state sent includes the new deadline.
        ServerNetworking.sendState(player);
    }
}
