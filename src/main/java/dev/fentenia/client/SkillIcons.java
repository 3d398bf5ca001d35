/*
 * Maps each skill identifier to a fixed item stack that serves as its icon on the client, and
 * draws that icon at any pixel size. A static EnumMap is filled once by build when the class is
 * first initialised, and is only read after that. build wraps each item in a fresh stack through
 * put. stack looks up a skill and falls back to FALLBACK when the skill has no entry. draw uses
 * stack and scales the standard 16-pixel item render to the requested size inside a pushed matrix,
 * so the transform does not carry over to later drawing.
 */
package dev.fentenia.client;

import dev.fentenia.skill.SkillId;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/**
 * Fabric's Environment annotation marks this class as client-side only, so it is meant to be
 * loaded only in a client environment.
 */
@Environment(EnvType.CLIENT)
final class SkillIcons {
    /**
     * Edge length in pixels of an item drawn at scale 1. draw divides the requested size by it, so
     * a size of 16 draws with no scaling at all.
     */
    private static final int ITEM_PIXELS = 16;
    /**
     * Filled once by build during class initialisation and only read afterwards. build never reads
     * FALLBACK, so initialising this field before FALLBACK leaves nothing reading a null value.
     */
    private static final Map<SkillId, class_1799> ICONS = build();
    /**
     * Returned for any skill with no entry in ICONS. It is built from the same item as the
     * ARCANE_WARD entry, so a skill with no entry and ARCANE_WARD show the same picture.
     */
    private static final class_1799 FALLBACK = new class_1799(class_1802.field_27063);

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private SkillIcons() {
    }

    /**
     * Returns the shared cached stack, not a copy. Any change a caller makes to it shows on every
     * later lookup of that skill, and for FALLBACK on every skill with no entry.
     */
    static class_1799 stack(SkillId skill) {
        return ICONS.getOrDefault(skill, FALLBACK);
    }

    /**
     * Draws the skill's icon with its top-left corner at (x, y) and sides size pixels long. For
     * example, size 32 draws at scale 2.0 and covers x to x + 32.
     */
    static void draw(class_332 graphics, SkillId skill, int x, int y, int size) {
        // Float division keeps fractional scales: size 24 gives 24 / 16.0 = 1.5, where integer
        // division would give 1. Size 8 gives 0.5, and size 0 gives 0, which collapses the icon to
        // nothing.
        float scale = size / (float)ITEM_PIXELS;
        // Pushing here and popping at the end keeps the translate and scale to this one icon.
        // Without the pair, every later draw on the same graphics object would be shifted and
        // scaled too.
        graphics.method_51448().pushMatrix();
        // Translating before scaling keeps the icon's corner exactly at (x, y). Scaling first
        // would also multiply the offset, so x = 10 at scale 2 would land at 20.
        graphics.method_51448().translate(x, y);
        // Skipping the scale at exactly 1.0 leaves the matrix untouched in the plain 16-pixel
        // case.
        if (scale != 1.0f) {
            graphics.method_51448().scale(scale, scale);
        }
        // Drawn at the local origin because the translation above already places it. The stack
        // comes from stack, so a skill with no entry shows FALLBACK.
        graphics.method_51445(stack(skill), 0, 0);
        graphics.method_51448().popMatrix();
    }

    /**
     * Creates one entry for each skill listed below. A skill that is not listed gets no entry, and
     * stack then answers with FALLBACK for it.
     */
    private static Map<SkillId, class_1799> build() {
        // An EnumMap keyed by SkillId.class keeps its entries in the enum's declaration order,
        // whatever the order of the put calls below, and it rejects a null key.
        EnumMap<SkillId, class_1799> icons = new EnumMap<SkillId, class_1799>(SkillId.class);
        SkillIcons.put(icons, SkillId.FORGE_CORE, class_1802.field_8137);

        // Blank lines only group the calls visually. Order matters only if the same skill were put
        // twice: the later put would replace the earlier entry.
        SkillIcons.put(icons, SkillId.APPRENTICE_MINER, class_1802.field_8403);
        SkillIcons.put(icons, SkillId.STONEBREAKER, class_1802.field_8387);
        SkillIcons.put(icons, SkillId.ORE_EXPERT, class_1802.field_33400);
        SkillIcons.put(icons, SkillId.EXCAVATOR, class_1802.field_8699);
        // This item is used again for EAGLE_EYE, FAR_SIGHT and HUNTERS_INSTINCT. put builds a
        // separate stack on each call, so the four entries share the item but not the stack
        // object.
        SkillIcons.put(icons, SkillId.STEADY_HANDS, class_1802.field_27070);
        SkillIcons.put(icons, SkillId.DEEP_DIGGER, class_1802.field_28866);
        SkillIcons.put(icons, SkillId.VEIN_MINING, class_1802.field_8377);
        SkillIcons.put(icons, SkillId.GEM_HUNTER, class_1802.field_8477);
        SkillIcons.put(icons, SkillId.TUNNELER, class_1802.field_22024);
        SkillIcons.put(icons, SkillId.MINE_MASTER, class_1802.field_8335);
        SkillIcons.put(icons, SkillId.AUTO_SMELT, class_1802.field_16306);
        SkillIcons.put(icons, SkillId.EARTHSHAPER, class_1802.field_8668);
        SkillIcons.put(icons, SkillId.TOOLCARE, class_1802.field_16308);
        SkillIcons.put(icons, SkillId.PRECISION_TOOLS, class_1802.field_16311);

        SkillIcons.put(icons, SkillId.ARMORER, class_1802.field_8523);
        SkillIcons.put(icons, SkillId.SHARPENING, class_1802.field_8371);
        SkillIcons.put(icons, SkillId.SWEEPING_EDGE, class_1802.field_22022);
        SkillIcons.put(icons, SkillId.REINFORCED_GRIP, class_1802.field_8745);
        SkillIcons.put(icons, SkillId.HEAVY_PLATING, class_1802.field_8058);
        SkillIcons.put(icons, SkillId.MENDING_TOUCH, class_1802.field_8287);
        SkillIcons.put(icons, SkillId.MASTER_SMITH, class_1802.field_8782);
        SkillIcons.put(icons, SkillId.FORGEMASTER, class_1802.field_22020);

        SkillIcons.put(icons, SkillId.STRONG_STRIKE, class_1802.field_8528);
        SkillIcons.put(icons, SkillId.BRAWLER, class_1802.field_8845);
        SkillIcons.put(icons, SkillId.ADRENALINE, class_1802.field_8479);
        SkillIcons.put(icons, SkillId.UNDEAD_BANE, class_1802.field_8511);
        SkillIcons.put(icons, SkillId.LIFE_STEAL, class_1802.field_8070);
        SkillIcons.put(icons, SkillId.EXECUTIONER, class_1802.field_8475);
        SkillIcons.put(icons, SkillId.CRIPPLING_BLOW, class_1802.field_8786);
        SkillIcons.put(icons, SkillId.ARTHROPOD_BANE, class_1802.field_8680);
        SkillIcons.put(icons, SkillId.BLOODLUST, class_1802.field_8183);
        // LAST_STAND and BULWARK share this item, just as ARROW_RECOVERY, PROJECTILE_WARD and
        // SWIFT_QUIVER share another. An icon alone therefore does not always tell which skill it
        // stands for.
        SkillIcons.put(icons, SkillId.LAST_STAND, class_1802.field_8255);
        SkillIcons.put(icons, SkillId.BERSERKER, class_1802.field_8802);
        SkillIcons.put(icons, SkillId.WARLORD, class_1802.field_8862);

        SkillIcons.put(icons, SkillId.STEADY_AIM, class_1802.field_8102);
        SkillIcons.put(icons, SkillId.EAGLE_EYE, class_1802.field_27070);
        SkillIcons.put(icons, SkillId.HUNTERS_MARK, class_1802.field_22420);
        SkillIcons.put(icons, SkillId.PIERCING_VOLLEY, class_1802.field_8399);
        SkillIcons.put(icons, SkillId.ARROW_RECOVERY, class_1802.field_8107);
        SkillIcons.put(icons, SkillId.LONG_SHOT, class_1802.field_8236);
        SkillIcons.put(icons, SkillId.CRIPPLING_ARROWS, class_1802.field_8087);
        SkillIcons.put(icons, SkillId.MASTER_ARCHER, class_1802.field_16310);
        // WINDRUNNER, DASH and GUST all use this same item.
        SkillIcons.put(icons, SkillId.WINDRUNNER, class_1802.field_49098);
        SkillIcons.put(icons, SkillId.DEADEYE, class_1802.field_8449);

        SkillIcons.put(icons, SkillId.LIGHT_FEET, class_1802.field_8370);
        SkillIcons.put(icons, SkillId.SOFT_FALL, class_1802.field_8153);
        SkillIcons.put(icons, SkillId.SPRINGSTEP, class_1802.field_8828);
        SkillIcons.put(icons, SkillId.SPRINTER, class_1802.field_8479);
        SkillIcons.put(icons, SkillId.DASH, class_1802.field_49098);
        SkillIcons.put(icons, SkillId.DOUBLE_JUMP, class_1802.field_8073);
        // FEATHERWEIGHT, GLIDER and PHANTOM_STEP all use this same item.
        SkillIcons.put(icons, SkillId.FEATHERWEIGHT, class_1802.field_8614);
        SkillIcons.put(icons, SkillId.SAFE_LANDING, class_1802.field_17528);
        SkillIcons.put(icons, SkillId.WALL_CLIMBER, class_1802.field_8121);
        SkillIcons.put(icons, SkillId.AIR_DASH, class_1802.field_49821);

        SkillIcons.put(icons, SkillId.MOVEMENT_MASTER, class_1802.field_8753);
        SkillIcons.put(icons, SkillId.WINDWALKER, class_1802.field_8833);

        SkillIcons.put(icons, SkillId.PATHFINDER, class_1802.field_8660);
        SkillIcons.put(icons, SkillId.CAVE_SIGHT, class_1802.field_8810);
        SkillIcons.put(icons, SkillId.FAR_SIGHT, class_1802.field_27070);
        SkillIcons.put(icons, SkillId.TREASURE_HUNTER, class_1802.field_8687);
        SkillIcons.put(icons, SkillId.SURE_FOOTING, class_1802.field_8313);
        SkillIcons.put(icons, SkillId.NIGHT_OWL, class_1802.field_8071);
        SkillIcons.put(icons, SkillId.WAYPOINTER, class_1802.field_8204);
        SkillIcons.put(icons, SkillId.FORTUNE_SEEKER, class_1802.field_8695);
        SkillIcons.put(icons, SkillId.TRAILBLAZER, class_1802.field_8251);
        SkillIcons.put(icons, SkillId.WORLDWALKER, class_1802.field_38747);

        SkillIcons.put(icons, SkillId.CONSTITUTION, class_1802.field_8279);
        SkillIcons.put(icons, SkillId.IRON_STOMACH, class_1802.field_8229);
        SkillIcons.put(icons, SkillId.TOUGH_SKIN, class_1802.field_8577);
        SkillIcons.put(icons, SkillId.GREAT_VITALITY, class_1802.field_8463);
        SkillIcons.put(icons, SkillId.WELL_FED, class_1802.field_8176);

        SkillIcons.put(icons, SkillId.SECOND_WIND, class_1802.field_8597);
        SkillIcons.put(icons, SkillId.FROST_WARD, class_1802.field_27876);
        SkillIcons.put(icons, SkillId.VENOM_WARD, class_1802.field_8711);
        // Uses the same item as NIGHT_OWL above.
        SkillIcons.put(icons, SkillId.NATURAL_HEALING, class_1802.field_8071);
        SkillIcons.put(icons, SkillId.RALLY, class_1802.field_17534);

        SkillIcons.put(icons, SkillId.UNBREAKABLE_WILL, class_1802.field_8288);
        SkillIcons.put(icons, SkillId.UNDYING, class_1802.field_8367);

        SkillIcons.put(icons, SkillId.IRON_GUARD, class_1802.field_8743);
        SkillIcons.put(icons, SkillId.STEEL_PLATING, class_1802.field_8396);
        SkillIcons.put(icons, SkillId.ANCHOR, class_1802.field_23983);
        SkillIcons.put(icons, SkillId.GUARDIAN_STANCE, class_1802.field_8873);
        SkillIcons.put(icons, SkillId.BLAST_WARD, class_1802.field_8626);
        SkillIcons.put(icons, SkillId.THORNED_SHELL, class_1802.field_17520);
        SkillIcons.put(icons, SkillId.BULWARK, class_1802.field_8255);
        SkillIcons.put(icons, SkillId.PROJECTILE_WARD, class_1802.field_8107);
        SkillIcons.put(icons, SkillId.AEGIS, class_1802.field_8678);
        SkillIcons.put(icons, SkillId.IMMORTAL_BASTION, class_1802.field_22028);

        SkillIcons.put(icons, SkillId.GREEN_THUMB, class_1802.field_8861);
        SkillIcons.put(icons, SkillId.AUTO_REPLANT, class_1802.field_8317);
        SkillIcons.put(icons, SkillId.FORAGER, class_1802.field_16998);
        SkillIcons.put(icons, SkillId.LUMBERJACK, class_1802.field_8475);
        SkillIcons.put(icons, SkillId.BOTANIST, class_1802.field_28651);
        SkillIcons.put(icons, SkillId.HARVESTER, class_1802.field_8609);
        SkillIcons.put(icons, SkillId.FERTILE_SOIL, class_1802.field_8324);
        SkillIcons.put(icons, SkillId.NATURALIST, class_1802.field_17503);
        SkillIcons.put(icons, SkillId.SAPLING_SOWER, class_1802.field_17535);
        SkillIcons.put(icons, SkillId.PHOTOSYNTHESIS, class_1802.field_17525);
        SkillIcons.put(icons, SkillId.TIRELESS_FARMER, class_1802.field_8741);
        SkillIcons.put(icons, SkillId.NATURES_BOUNTY, class_1802.field_17522);
        SkillIcons.put(icons, SkillId.HARVEST_MASTER, class_1802.field_8303);
        SkillIcons.put(icons, SkillId.GROVE_GUARDIAN, class_1802.field_8583);

        SkillIcons.put(icons, SkillId.SWIMMER, class_1802.field_8705);
        SkillIcons.put(icons, SkillId.DEEP_LUNGS, class_1802.field_8323);
        SkillIcons.put(icons, SkillId.AQUA_MINER, class_1802.field_8662);
        SkillIcons.put(icons, SkillId.CURRENT_RIDER, class_1802.field_17532);
        SkillIcons.put(icons, SkillId.DROWNING_WARD, class_1802.field_8090);
        SkillIcons.put(icons, SkillId.TIDAL_GRACE, class_1802.field_8429);
        SkillIcons.put(icons, SkillId.ABYSSAL_SIGHT, class_1802.field_8305);
        SkillIcons.put(icons, SkillId.ICE_STRIDER, class_1802.field_8178);
        SkillIcons.put(icons, SkillId.ANGLER, class_1802.field_8378);
        SkillIcons.put(icons, SkillId.TIDE_CALLER, class_1802.field_8864);
        SkillIcons.put(icons, SkillId.DEEP_PRESSURE, class_1802.field_8434);
        SkillIcons.put(icons, SkillId.LEVIATHAN, class_1802.field_8547);
        SkillIcons.put(icons, SkillId.OCEANS_BLESSING, class_1802.field_8207);
        SkillIcons.put(icons, SkillId.POSEIDON, class_1802.field_8140);

        SkillIcons.put(icons, SkillId.SCHOLAR, class_1802.field_8529);
        SkillIcons.put(icons, SkillId.SOUL_HARVEST, class_1802.field_8067);

        // Uses the same item as FALLBACK, so on screen ARCANE_WARD looks the same as a skill with
        // no entry.
        SkillIcons.put(icons, SkillId.ARCANE_WARD, class_1802.field_27063);
        SkillIcons.put(icons, SkillId.ARCANE_SHIELD, class_1802.field_27069);
        SkillIcons.put(icons, SkillId.ENCHANTERS_LUCK, class_1802.field_8759);
        SkillIcons.put(icons, SkillId.ENDER_AFFINITY, class_1802.field_8634);
        SkillIcons.put(icons, SkillId.SOUL_SIPHON, class_1802.field_22016);
        SkillIcons.put(icons, SkillId.POTION_MASTERY, class_1802.field_8740);
        SkillIcons.put(icons, SkillId.WITHER_WARD, class_1802.field_8791);
        SkillIcons.put(icons, SkillId.VOID_STEP, class_1802.field_8233);
        SkillIcons.put(icons, SkillId.ALCHEMIST, class_1802.field_8469);
        SkillIcons.put(icons, SkillId.SAGE, class_1802.field_8598);
        SkillIcons.put(icons, SkillId.ARCHMAGE, class_1802.field_8657);

        SkillIcons.put(icons, SkillId.ASTRAL_BODY, class_1802.field_8301);
        SkillIcons.put(icons, SkillId.GRAND_ARCHMAGE, class_1802.field_8712);

        SkillIcons.put(icons, SkillId.FLAME_WARD, class_1802.field_8135);
        SkillIcons.put(icons, SkillId.EMBER_SKIN, class_1802.field_8894);
        SkillIcons.put(icons, SkillId.LAVA_WALKER, class_1802.field_8187);
        SkillIcons.put(icons, SkillId.CINDER_STEP, class_1802.field_21999);
        SkillIcons.put(icons, SkillId.NETHER_BORN, class_1802.field_8328);
        SkillIcons.put(icons, SkillId.EXPLOSIVE_WARD, class_1802.field_8054);
        SkillIcons.put(icons, SkillId.BURNING_STRIKES, class_1802.field_8884);
        SkillIcons.put(icons, SkillId.MAGMA_HEART, class_1802.field_8354);
        SkillIcons.put(icons, SkillId.BLAZE_SIGHT, class_1802.field_8601);
        SkillIcons.put(icons, SkillId.SOUL_FIRE, class_1802.field_23842);
        SkillIcons.put(icons, SkillId.WITHER_BORN, class_1802.field_17515);
        SkillIcons.put(icons, SkillId.HELLFORGED, class_1802.field_22021);

        SkillIcons.put(icons, SkillId.INFERNAL_LORD, class_1802.field_8814);
        SkillIcons.put(icons, SkillId.LORD_OF_CINDERS, class_1802.field_22027);

        // Uses the same item as ALCHEMIST, just as BREWMASTER below repeats POTION_MASTERY's item.
        SkillIcons.put(icons, SkillId.APOTHECARY, class_1802.field_8469);
        SkillIcons.put(icons, SkillId.ANTIDOTE, class_1802.field_8103);
        SkillIcons.put(icons, SkillId.TOXICOLOGIST, class_1802.field_8635);
        SkillIcons.put(icons, SkillId.BREWMASTER, class_1802.field_8740);
        SkillIcons.put(icons, SkillId.ELIXIR_OF_MIGHT, class_1802.field_8183);
        SkillIcons.put(icons, SkillId.PHILOSOPHERS_STONE, class_1802.field_8494);
        SkillIcons.put(icons, SkillId.PANACEA, class_1802.field_20417);

        SkillIcons.put(icons, SkillId.GRAND_ALCHEMIST, class_1802.field_8613);

        SkillIcons.put(icons, SkillId.SOFT_STEPS, class_1802.field_8611);
        SkillIcons.put(icons, SkillId.SHADOW_CLOAK, class_1802.field_19059);
        SkillIcons.put(icons, SkillId.BACKSTAB, class_1802.field_8145);
        SkillIcons.put(icons, SkillId.SILENT_STRIDE, class_1802.field_37524);
        SkillIcons.put(icons, SkillId.NIGHT_STALKER, class_1802.field_37523);
        SkillIcons.put(icons, SkillId.VANISH, class_1802.field_38746);
        SkillIcons.put(icons, SkillId.ASSASSIN, class_1802.field_22025);

        SkillIcons.put(icons, SkillId.SHADOWMASTER, class_1802.field_37525);

        SkillIcons.put(icons, SkillId.BEDROCK_BODY, class_1802.field_28859);
        SkillIcons.put(icons, SkillId.MOUNTAIN_HEART, class_1802.field_27021);
        SkillIcons.put(icons, SkillId.TREMOR_SENSE, class_1802.field_28101);
        SkillIcons.put(icons, SkillId.UNMOVABLE, class_1802.field_8281);
        SkillIcons.put(icons, SkillId.LANDSLIDE, class_1802.field_8110);
        SkillIcons.put(icons, SkillId.GAIA, class_1802.field_38418);

        SkillIcons.put(icons, SkillId.BLOODLETTING, class_1802.field_8725);
        SkillIcons.put(icons, SkillId.SANGUINE_VIGOR, class_1802.field_8264);
        SkillIcons.put(icons, SkillId.CRIMSON_PACT, class_1802.field_21987);
        SkillIcons.put(icons, SkillId.BLOOD_FRENZY, class_1802.field_8793);
        SkillIcons.put(icons, SkillId.HEMORRHAGE, class_1802.field_17517);
        SkillIcons.put(icons, SkillId.BLOOD_LORD, class_1802.field_22489);

        SkillIcons.put(icons, SkillId.UPDRAFT, class_1802.field_49821);
        SkillIcons.put(icons, SkillId.TAILWIND, class_1802.field_8539);
        SkillIcons.put(icons, SkillId.GLIDER, class_1802.field_8614);
        SkillIcons.put(icons, SkillId.SKYDANCER, class_1802.field_8153);
        SkillIcons.put(icons, SkillId.GUST, class_1802.field_49098);
        SkillIcons.put(icons, SkillId.STORMRIDER, class_1802.field_8833);

        SkillIcons.put(icons, SkillId.DAWNBRINGER, class_1802.field_8801);
        // Uses the same item as ANTIDOTE, and BLESSED_ARMOR two lines down repeats AEGIS's item.
        SkillIcons.put(icons, SkillId.PURIFIER, class_1802.field_8103);
        SkillIcons.put(icons, SkillId.RADIANCE, class_1802.field_17525);
        SkillIcons.put(icons, SkillId.BLESSED_ARMOR, class_1802.field_8678);
        SkillIcons.put(icons, SkillId.SANCTUARY, class_1802.field_16539);
        SkillIcons.put(icons, SkillId.DAWNLORD, class_1802.field_8668);

        SkillIcons.put(icons, SkillId.GOURMAND, class_1802.field_8544);
        SkillIcons.put(icons, SkillId.PROVISIONER, class_1802.field_16307);
        SkillIcons.put(icons, SkillId.HEARTY_MEAL, class_1802.field_8308);
        SkillIcons.put(icons, SkillId.SATED, class_1802.field_8261);
        SkillIcons.put(icons, SkillId.BANQUET, class_1802.field_17534);
        SkillIcons.put(icons, SkillId.FEAST_KING, class_1802.field_8463);

        SkillIcons.put(icons, SkillId.TRACKER, class_1802.field_8399);
        SkillIcons.put(icons, SkillId.HUNTERS_INSTINCT, class_1802.field_27070);
        SkillIcons.put(icons, SkillId.TRAPPER, class_1802.field_8366);
        SkillIcons.put(icons, SkillId.SWIFT_QUIVER, class_1802.field_8107);
        SkillIcons.put(icons, SkillId.BEAST_SLAYER, class_1802.field_8606);

        SkillIcons.put(icons, SkillId.APEX_HUNTER, class_1802.field_47831);

        SkillIcons.put(icons, SkillId.MACHINIST, class_1802.field_8249);
        SkillIcons.put(icons, SkillId.LONG_ARM, class_1802.field_8865);
        SkillIcons.put(icons, SkillId.OVERCLOCK, class_1802.field_8530);
        SkillIcons.put(icons, SkillId.PRECISION_ENGINE, class_1802.field_8537);
        SkillIcons.put(icons, SkillId.HARDENED_GEAR, class_1802.field_41946);

        SkillIcons.put(icons, SkillId.GRAND_ENGINEER, class_1802.field_46791);

        SkillIcons.put(icons, SkillId.STATIC_CHARGE, class_1802.field_27022);
        SkillIcons.put(icons, SkillId.CHARGED_BODY, class_1802.field_27051);
        SkillIcons.put(icons, SkillId.STORMCALLER, class_1802.field_27071);

        SkillIcons.put(icons, SkillId.TEMPEST, class_1802.field_8705);
        SkillIcons.put(icons, SkillId.THUNDERSTRUCK, class_1802.field_8547);

        // Repeats the item given to CHARGED_BODY a few lines above.
        SkillIcons.put(icons, SkillId.STORM_LORD, class_1802.field_27051);
        SkillIcons.put(icons, SkillId.BLUR, class_1802.field_8298);
        SkillIcons.put(icons, SkillId.PHANTOM_STEP, class_1802.field_8614);
        SkillIcons.put(icons, SkillId.MIRAGE, class_1802.field_8280);
        SkillIcons.put(icons, SkillId.VANISHING_ACT, class_1802.field_8574);
        SkillIcons.put(icons, SkillId.MISDIRECTION, class_1802.field_8794);
        SkillIcons.put(icons, SkillId.ILLUSIONIST, class_1802.field_8466);

        SkillIcons.put(icons, SkillId.COLOSSUS, class_1802.field_8773);
        SkillIcons.put(icons, SkillId.JUGGERNAUT, class_1802.field_22019);
        SkillIcons.put(icons, SkillId.IRON_WILL, class_1802.field_8076);
        SkillIcons.put(icons, SkillId.BULWARK_OF_AGES, class_1802.field_22029);
        SkillIcons.put(icons, SkillId.TITAN_GRIP, class_1802.field_49814);

        SkillIcons.put(icons, SkillId.WORLDBREAKER, class_1802.field_22018);

        SkillIcons.put(icons, SkillId.COLD_BLOOD, class_1802.field_8426);
        SkillIcons.put(icons, SkillId.ICE_ARMOR, class_1802.field_8081);
        SkillIcons.put(icons, SkillId.FROSTBITE, class_1802.field_8543);
        // Uses the same item as FROST_WARD, and FROST_MONARCH below repeats ICE_STRIDER's item.
        SkillIcons.put(icons, SkillId.GLACIAL_STEP, class_1802.field_27876);
        SkillIcons.put(icons, SkillId.PERMAFROST, class_1802.field_8246);

        SkillIcons.put(icons, SkillId.FROST_MONARCH, class_1802.field_8178);

        SkillIcons.put(icons, SkillId.PACK_RAT, class_1802.field_27023);
        SkillIcons.put(icons, SkillId.KEEN_NOSE, class_1802.field_43193);
        SkillIcons.put(icons, SkillId.SALVAGER, class_1802.field_8868);
        SkillIcons.put(icons, SkillId.HOARDER, class_1802.field_8106);
        SkillIcons.put(icons, SkillId.GRAVE_ROBBER, class_1802.field_8398);

        // Uses the same item as UNDYING.
        SkillIcons.put(icons, SkillId.TREASURE_LORD, class_1802.field_8367);
        // The EnumMap itself becomes ICONS. It is typed only as Map and not wrapped, so it stays
        // mutable, but nothing in this class writes to it after this return.
        return icons;
    }

    /**
     * Wraps the item in a new stack on every call, so entries that repeat an item never share a
     * stack instance, and changing one entry's stack leaves the others alone.
     */
    private static void put(Map<SkillId, class_1799> icons, SkillId skill, class_1792 item) {
        icons.put(skill, new class_1799(item));
    }
}
