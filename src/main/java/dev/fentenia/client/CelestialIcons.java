/*
 * Maps celestial starmap node ids to item stacks used as their icons, and draws those stacks at
 * any pixel size. The table is filled once, during class initialisation, by build, which wraps
 * each item in a fresh stack through put and then freezes the map. stack and root hand out those
 * shared stack instances, and callers pass them to draw. Ids missing from the table fall back to
 * one shared stack. draw scales the 16px item drawing inside a pushed matrix, so the transform
 * ends when the call returns.
 */
package dev.fentenia.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/**
 * The item-as-icon vocabulary of the celestial starmap: one vanilla item per
 * node, drawn at 16px and scaled for the canvas by a matrix transform.
 */
@Environment(EnvType.CLIENT)
final class CelestialIcons {
    /** Vanilla items and block-item faces are authored on a 16px grid. */
    private static final int ITEM_PIXELS = 16;

    /**
     * Built once, when the class initialises, and never changed afterwards. Every lookup returns
     * the same stack instance for a given id, so a change made to a returned stack would show on
     * every later draw of that node.
     */
    private static final Map<String, class_1799> ICONS = build();

    /** Shown for any node id absent from the map. */
    private static final class_1799 FALLBACK = new class_1799(class_1802.field_27063);

    /** The icon of the core node. */
    private static final class_1799 ROOT = new class_1799(class_1802.field_8137);

    /**
     * Holds only static members and is never instantiated.
     */
    private CelestialIcons() {
    }

    static class_1799 stack(String nodeId) {
        // Any id absent from the table gets FALLBACK. FALLBACK uses the same item as the
        // astral_spark entry, so an unknown id looks like that node rather than showing an empty
        // slot.
        return ICONS.getOrDefault(nodeId, FALLBACK);
    }

    static class_1799 root() {
        // The same instance on every call. Its item also backs the apotheosis entry, so the core
        // node and that node share an icon.
        return ROOT;
    }

    /** Draws {@code stack} with its top-left at (x, y), scaled from its native
     *  16px to {@code size} pixels. */
    static void draw(class_332 graphics, class_1799 stack, int x, int y, int size) {
        // The ratio of the wanted size to the native grid. For example, size 24 gives 24 / 16 =
        // 1.5 and size 8 gives 0.5. The float cast keeps integer division from truncating 24 / 16
        // to 1.
        float scale = size / (float) ITEM_PIXELS;
        // The push is paired with the pop below, so the translate and scale apply only to this one
        // item and do not leak into later drawing on the same graphics object.
        graphics.method_51448().pushMatrix();
        // Translating before scaling keeps x and y in unscaled canvas pixels, while the item
        // itself is laid out in the scaled local space.
        graphics.method_51448().translate(x, y);
        // At size 16 the ratio is exactly 1, so the scale step is skipped.
        if (scale != 1f) {
            graphics.method_51448().scale(scale, scale);
        }
        // Drawn at the local origin, because the translate above has already moved that origin to
        // (x, y).
        graphics.method_51445(stack, 0, 0);
        // Restores the matrix state that was in effect before the push.
        graphics.method_51448().popMatrix();
    }

    /**
     * Called exactly once, from the ICONS initialiser.
     */
    private static Map<String, class_1799> build() {
        // The capacity is sized for the 120 entries below. With the default load factor of 0.75, a
        // capacity of 160 gives a resize threshold of 120, so filling the table never triggers a
        // rehash.
        Map<String, class_1799> icons = new HashMap<>(160);

        // The ids are keys only. Several of them reuse the same item, and each still receives its
        // own stack from put.
        put(icons, "astral_spark",        class_1802.field_27063);
        put(icons, "homecoming",          class_1802.field_8251);
        put(icons, "soul_capital",        class_1802.field_8287);
        put(icons, "second_dawn",         class_1802.field_27069);
        put(icons, "ancestral_memory",    class_1802.field_38746);
        put(icons, "starborn_stipend",    class_1802.field_8601);
        put(icons, "third_dawn",          class_1802.field_27064);
        put(icons, "eternal_return",      class_1802.field_38747);
        put(icons, "cosmic_inheritance",  class_1802.field_8695);
        put(icons, "fourth_dawn",         class_1802.field_27065);
        put(icons, "unbroken_cycle",      class_1802.field_8557);
        put(icons, "apotheosis",          class_1802.field_8137);
        put(icons, "first_lesson",        class_1802.field_8529);
        put(icons, "frugal_mind",         class_1802.field_8407);
        put(icons, "open_book",           class_1802.field_8674);
        put(icons, "apprentice_ledger",   class_1802.field_8360);
        put(icons, "deep_study",          class_1802.field_8536);
        put(icons, "scholars_discount",   class_1802.field_16312);
        put(icons, "starlit_insight",     class_1802.field_8598);
        put(icons, "arcane_economy",      class_1802.field_40215);
        put(icons, "cosmic_curriculum",   class_1802.field_8657);
        put(icons, "library_of_stars",    class_1802.field_8055);
        // Uses the same item as soul_capital. Nothing ties one id's icon to another's, so changing
        // one entry leaves the other as it is.
        put(icons, "omniscience",         class_1802.field_8287);
        put(icons, "the_last_page",       class_1802.field_8361);
        put(icons, "whetted_edge",        class_1802.field_8528);
        put(icons, "quick_hands",         class_1802.field_8145);
        put(icons, "heavy_swing",         class_1802.field_8371);
        put(icons, "fluid_guard",         class_1802.field_8620);
        put(icons, "executioners_arc",    class_1802.field_8802);
        put(icons, "blur_of_steel",       class_1802.field_8479);
        put(icons, "warlords_reach",      class_1802.field_8556);
        put(icons, "hurricane_guard",     class_1802.field_49821);
        put(icons, "godslayers_grip",     class_1802.field_22022);
        put(icons, "dance_of_blades",     class_1802.field_49098);
        put(icons, "worldbreaker_oath",   class_1802.field_49814);
        put(icons, "edge_of_the_cosmos",  class_1802.field_22025);
        put(icons, "thick_hide",          class_1802.field_8745);
        put(icons, "scale_plating",       class_1802.field_8523);
        put(icons, "braced_stance",       class_1802.field_8255);
        put(icons, "tempered_plate",      class_1802.field_8773);
        put(icons, "stone_skin",          class_1802.field_20391);
        put(icons, "bulwark_vow",         class_1802.field_8058);
        put(icons, "unmoved",             class_1802.field_8782);
        put(icons, "aegis_eternal",       class_1802.field_8090);
        put(icons, "titanic_frame",       class_1802.field_8463);
        put(icons, "adamant_core",        class_1802.field_22021);
        put(icons, "last_stand",          class_1802.field_8288);
        put(icons, "immortal_frame",      class_1802.field_8367);
        put(icons, "light_step",          class_1802.field_8370);
        put(icons, "sure_footing",        class_1802.field_16482);
        put(icons, "soft_landing",        class_1802.field_8153);
        put(icons, "long_lungs",          class_1802.field_17532);
        put(icons, "wind_at_heel",        class_1802.field_17531);
        put(icons, "feather_fall",        class_1802.field_8614);
        put(icons, "gill_of_the_deep",    class_1802.field_8161);
        put(icons, "skyrunner",           class_1802.field_8073);
        put(icons, "cloudwalk",           class_1802.field_19044);
        put(icons, "stormstride",         class_1802.field_27876);
        put(icons, "void_lungs",          class_1802.field_8140);
        put(icons, "comet_trail",         class_1802.field_8833);
        put(icons, "keen_pick",           class_1802.field_8387);
        put(icons, "ore_sense",           class_1802.field_33400);
        put(icons, "tunnel_rhythm",       class_1802.field_8403);
        put(icons, "prospectors_eye",     class_1802.field_33402);
        put(icons, "deep_shaft",          class_1802.field_28866);
        put(icons, "mother_lode",         class_1802.field_33401);
        put(icons, "bedrock_bite",        class_1802.field_8377);
        put(icons, "vein_whisper",        class_1802.field_8725);
        put(icons, "worldcore_pick",      class_1802.field_22024);
        put(icons, "earthsong",           class_1802.field_29022);
        put(icons, "heart_of_the_mountain", class_1802.field_8668);
        put(icons, "worldforge",          class_1802.field_22019);
        put(icons, "green_thumb",         class_1802.field_8317);
        put(icons, "deep_roots",          class_1802.field_17535);
        put(icons, "full_baskets",        class_1802.field_8861);
        put(icons, "patient_soil",        class_1802.field_8324);
        put(icons, "bountiful_rows",      class_1802.field_8179);
        put(icons, "harvest_moon",        class_1802.field_17518);
        put(icons, "golden_fields",       class_1802.field_8071);
        put(icons, "orchard_of_stars",    class_1802.field_8279);
        put(icons, "everbloom",           class_1802.field_42695);
        put(icons, "grand_larder",        class_1802.field_17534);
        put(icons, "world_tree_root",     class_1802.field_37508);
        put(icons, "eternal_garden",      class_1802.field_43192);
        // Shares its item with frugal_mind. Later on, blank_cheque and silver_tongue share one
        // item, as do cosmic_inheritance and finders_fee, and titanic_frame and gilded_palm.
        put(icons, "open_contract",       class_1802.field_8407);
        put(icons, "wider_desk",          class_1802.field_8465);
        put(icons, "fine_print",          class_1802.field_8895);
        put(icons, "second_opinion",      class_1802.field_27070);
        put(icons, "standing_order",      class_1802.field_8204);
        put(icons, "third_desk",          class_1802.field_16308);
        put(icons, "sealed_writ",         class_1802.field_20414);
        put(icons, "third_opinion",       class_1802.field_8449);
        put(icons, "blank_cheque",        class_1802.field_8687);
        put(icons, "open_bounty",         class_1802.field_22420);
        put(icons, "celestial_contract",  class_1802.field_8207);
        put(icons, "hand_of_the_oracle",  class_1802.field_8301);
        put(icons, "lucky_star",          class_1802.field_8397);
        put(icons, "second_thought",      class_1802.field_16311);
        put(icons, "found_coin",          class_1802.field_27022);
        put(icons, "silver_tongue",       class_1802.field_8687);
        put(icons, "third_thought",       class_1802.field_8535);
        put(icons, "finders_fee",         class_1802.field_8695);
        put(icons, "gilded_palm",         class_1802.field_8463);
        put(icons, "fourth_thought",      class_1802.field_8554);
        put(icons, "dragons_hoard",       class_1802.field_8494);
        put(icons, "kings_ransom",        class_1802.field_8733);
        put(icons, "midas_shadow",        class_1802.field_23847);
        put(icons, "wheel_of_fortune",    class_1802.field_8603);
        // The echo ids from first_echo to final_echo each get a separate item.
        put(icons, "first_echo",          class_1802.field_28410);
        put(icons, "second_echo",         class_1802.field_28659);
        put(icons, "third_echo",          class_1802.field_8183);
        put(icons, "fourth_echo",         class_1802.field_8815);
        put(icons, "fifth_echo",          class_1802.field_8434);
        put(icons, "sixth_echo",          class_1802.field_8639);
        put(icons, "seventh_echo",        class_1802.field_37525);
        put(icons, "eighth_echo",         class_1802.field_22020);
        put(icons, "ninth_echo",          class_1802.field_8477);
        put(icons, "tenth_echo",          class_1802.field_43193);
        put(icons, "eleventh_echo",       class_1802.field_8613);
        put(icons, "final_echo",          class_1802.field_8840);
        // HashMap.put replaces an existing value, so if an id were listed twice, the later item
        // would win without any error. copyOf then returns an unmodifiable map, so the table
        // cannot change after initialisation.
        return Map.copyOf(icons);
    }

    private static void put(Map<String, class_1799> icons, String nodeId, class_1792 item) {
        // A new stack is made for each entry, so two ids that share an item never share a stack
        // instance.
        icons.put(nodeId, new class_1799(item));
    }
}
