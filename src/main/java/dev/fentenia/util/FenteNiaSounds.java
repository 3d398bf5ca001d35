/*
 * Plays short layered sound cues to a single player. Each public method calls play once per sound,
 * in order, with its own volume and pitch. play wraps the sound in a class_2767 and sends it
 * through that player's field_13987, so nothing here goes to other players.
 */
package dev.fentenia.util;

import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;

public final class FenteNiaSounds {
    private FenteNiaSounds() {
    }

    public static void enterCelestialPlane(class_3222 player) {
        play(player, class_3417.field_14716, 0.35f, 1.6f);
        play(player, class_3417.field_14703, 0.70f, 0.7f);
        play(player, class_3417.field_26980, 0.60f, 0.6f);
    }

    public static void leaveCelestialPlane(class_3222 player) {
        play(player, class_3417.field_19344, 0.55f, 1.2f);
        play(player, class_3417.field_14669, 0.25f, 1.8f);
    }

    public static void rebirth(class_3222 player) {
        play(player, class_3417.field_14931, 0.8f, 1.2f);
        play(player, class_3417.field_14891, 1.0f, 0.8f);
        play(player, class_3417.field_15195, 0.6f, 1.4f);
    }

    public static void celestialPurchase(class_3222 player) {
        play(player, class_3417.field_26980, 0.8f, 1.3f);
        play(player, class_3417.field_14627, 0.5f, 1.8f);
    }

    /**
     * The only cue made of a single sound.
     */
    public static void celestialDenied(class_3222 player) {
        play(player, class_3417.field_15008, 0.45f, 1.4f);
    }

    public static void celestialUnlock(class_3222 player) {
        play(player, class_3417.field_14700, 0.7f, 1.3f);
        play(player, class_3417.field_26980, 0.7f, 0.8f);
    }

    public static void respec(class_3222 player) {
        play(player, class_3417.field_15119, 0.8f, 0.7f);
        play(player, class_3417.field_26980, 0.55f, 1.7f);
    }

    public static void questAccepted(class_3222 player) {
        // field_15015 needs comp_349() to yield the class_3414 that play takes, unlike the plain
        // fields used elsewhere; field_14725 below is the same.
        play(player, class_3417.field_15015.comp_349(), 0.6f, 1.3f);
        play(player, class_3417.field_15197, 0.4f, 1.6f);
    }

    public static void questComplete(class_3222 player) {
        play(player, class_3417.field_15195, 0.55f, 1.2f);
        play(player, class_3417.field_14725.comp_349(), 0.7f, 1.5f);
    }

    public static void questClaimed(class_3222 player) {
        play(player, class_3417.field_14709, 0.7f, 1.3f);
        play(player, class_3417.field_14627, 0.6f, 1.7f);
    }

    private static void play(class_3222 player, class_3414 sound, float volume, float pitch) {
        // The packet carries the sound wrapped by class_6880.method_40223, category
        // class_3419.field_15248, and the values of method_23317, method_23318 and method_23321.
        // It also carries the given volume and pitch, and a fresh method_59922().method_43055()
        // result for each call.
        player.field_13987.method_14364(new class_2767(
                class_6880.method_40223(sound),
                class_3419.field_15248,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                volume,
                pitch,
                player.method_59922().method_43055()));
    }
}
