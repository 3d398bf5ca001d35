/*
 * Enumerates every skill identifier with its lowercase serialized name and maps names back to
 * constants. A static block builds a name index once, after all constants exist, and fails class
 * initialization if two constants share a name. fromSerializedName normalizes its input before
 * using that index, and the translation-key methods build display keys from the same name.
 * Declaration order matters, because BulkPurchaseService sorts skills within a branch by this
 * enum's ordinal.
 */
package dev.fentenia.skill;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public enum SkillId {
    /**
     * Inserting, removing or reordering constants changes their ordinals, and with them the order
     * in which bulk purchases try skills within each branch. Each serialized name here is the
     * constant name in lowercase. Names must stay lowercase, because lookups lowercase their input
     * and could never match a name that contains uppercase letters.
     */
    FORGE_CORE("forge_core"),
    APPRENTICE_MINER("apprentice_miner"),
    STONEBREAKER("stonebreaker"),
    ORE_EXPERT("ore_expert"),
    EXCAVATOR("excavator"),
    STEADY_HANDS("steady_hands"),
    DEEP_DIGGER("deep_digger"),
    VEIN_MINING("vein_mining"),
    GEM_HUNTER("gem_hunter"),
    TUNNELER("tunneler"),
    MINE_MASTER("mine_master"),
    AUTO_SMELT("auto_smelt"),
    EARTHSHAPER("earthshaper"),

    TOOLCARE("toolcare"),
    PRECISION_TOOLS("precision_tools"),
    ARMORER("armorer"),
    SHARPENING("sharpening"),
    SWEEPING_EDGE("sweeping_edge"),
    REINFORCED_GRIP("reinforced_grip"),
    HEAVY_PLATING("heavy_plating"),
    MENDING_TOUCH("mending_touch"),
    MASTER_SMITH("master_smith"),
    FORGEMASTER("forgemaster"),

    STRONG_STRIKE("strong_strike"),
    BRAWLER("brawler"),
    ADRENALINE("adrenaline"),
    UNDEAD_BANE("undead_bane"),
    LIFE_STEAL("life_steal"),
    EXECUTIONER("executioner"),
    CRIPPLING_BLOW("crippling_blow"),
    ARTHROPOD_BANE("arthropod_bane"),
    BLOODLUST("bloodlust"),
    LAST_STAND("last_stand"),
    BERSERKER("berserker"),
    WARLORD("warlord"),

    STEADY_AIM("steady_aim"),
    EAGLE_EYE("eagle_eye"),
    HUNTERS_MARK("hunters_mark"),
    PIERCING_VOLLEY("piercing_volley"),
    ARROW_RECOVERY("arrow_recovery"),
    LONG_SHOT("long_shot"),
    CRIPPLING_ARROWS("crippling_arrows"),
    MASTER_ARCHER("master_archer"),
    WINDRUNNER("windrunner"),
    DEADEYE("deadeye"),

    LIGHT_FEET("light_feet"),
    SOFT_FALL("soft_fall"),
    SPRINGSTEP("springstep"),
    SPRINTER("sprinter"),
    DASH("dash"),
    DOUBLE_JUMP("double_jump"),
    FEATHERWEIGHT("featherweight"),
    SAFE_LANDING("safe_landing"),
    WALL_CLIMBER("wall_climber"),
    AIR_DASH("air_dash"),
    MOVEMENT_MASTER("movement_master"),
    WINDWALKER("windwalker"),

    PATHFINDER("pathfinder"),
    CAVE_SIGHT("cave_sight"),
    FAR_SIGHT("far_sight"),
    TREASURE_HUNTER("treasure_hunter"),
    SURE_FOOTING("sure_footing"),
    NIGHT_OWL("night_owl"),
    WAYPOINTER("waypointer"),
    FORTUNE_SEEKER("fortune_seeker"),
    TRAILBLAZER("trailblazer"),
    WORLDWALKER("worldwalker"),

    CONSTITUTION("constitution"),
    IRON_STOMACH("iron_stomach"),
    TOUGH_SKIN("tough_skin"),
    GREAT_VITALITY("great_vitality"),
    WELL_FED("well_fed"),
    SECOND_WIND("second_wind"),
    FROST_WARD("frost_ward"),
    VENOM_WARD("venom_ward"),
    NATURAL_HEALING("natural_healing"),
    RALLY("rally"),
    UNBREAKABLE_WILL("unbreakable_will"),
    UNDYING("undying"),

    IRON_GUARD("iron_guard"),
    STEEL_PLATING("steel_plating"),
    ANCHOR("anchor"),
    GUARDIAN_STANCE("guardian_stance"),
    BLAST_WARD("blast_ward"),
    THORNED_SHELL("thorned_shell"),
    BULWARK("bulwark"),
    PROJECTILE_WARD("projectile_ward"),
    AEGIS("aegis"),

    IMMORTAL_BASTION("immortal_bastion"),

    GREEN_THUMB("green_thumb"),
    AUTO_REPLANT("auto_replant"),
    FORAGER("forager"),
    LUMBERJACK("lumberjack"),
    BOTANIST("botanist"),
    HARVESTER("harvester"),
    FERTILE_SOIL("fertile_soil"),
    NATURALIST("naturalist"),
    SAPLING_SOWER("sapling_sower"),
    PHOTOSYNTHESIS("photosynthesis"),
    TIRELESS_FARMER("tireless_farmer"),
    NATURES_BOUNTY("natures_bounty"),
    HARVEST_MASTER("harvest_master"),
    GROVE_GUARDIAN("grove_guardian"),

    SWIMMER("swimmer"),
    DEEP_LUNGS("deep_lungs"),
    AQUA_MINER("aqua_miner"),
    CURRENT_RIDER("current_rider"),
    DROWNING_WARD("drowning_ward"),
    TIDAL_GRACE("tidal_grace"),
    ABYSSAL_SIGHT("abyssal_sight"),
    ICE_STRIDER("ice_strider"),
    ANGLER("angler"),
    TIDE_CALLER("tide_caller"),
    DEEP_PRESSURE("deep_pressure"),
    LEVIATHAN("leviathan"),
    OCEANS_BLESSING("oceans_blessing"),
    POSEIDON("poseidon"),

    SCHOLAR("scholar"),
    SOUL_HARVEST("soul_harvest"),
    ARCANE_WARD("arcane_ward"),
    ARCANE_SHIELD("arcane_shield"),
    ENCHANTERS_LUCK("enchanters_luck"),
    ENDER_AFFINITY("ender_affinity"),
    SOUL_SIPHON("soul_siphon"),
    POTION_MASTERY("potion_mastery"),
    WITHER_WARD("wither_ward"),
    VOID_STEP("void_step"),
    ALCHEMIST("alchemist"),
    SAGE("sage"),
    ARCHMAGE("archmage"),
    ASTRAL_BODY("astral_body"),
    GRAND_ARCHMAGE("grand_archmage"),

    FLAME_WARD("flame_ward"),
    EMBER_SKIN("ember_skin"),
    LAVA_WALKER("lava_walker"),
    CINDER_STEP("cinder_step"),
    NETHER_BORN("nether_born"),
    EXPLOSIVE_WARD("explosive_ward"),
    BURNING_STRIKES("burning_strikes"),
    MAGMA_HEART("magma_heart"),
    BLAZE_SIGHT("blaze_sight"),
    SOUL_FIRE("soul_fire"),
    WITHER_BORN("wither_born"),
    HELLFORGED("hellforged"),
    INFERNAL_LORD("infernal_lord"),
    LORD_OF_CINDERS("lord_of_cinders"),

    APOTHECARY("apothecary"),
    ANTIDOTE("antidote"),
    TOXICOLOGIST("toxicologist"),
    BREWMASTER("brewmaster"),
    ELIXIR_OF_MIGHT("elixir_of_might"),
    PHILOSOPHERS_STONE("philosophers_stone"),
    PANACEA("panacea"),
    GRAND_ALCHEMIST("grand_alchemist"),

    SOFT_STEPS("soft_steps"),
    SHADOW_CLOAK("shadow_cloak"),
    BACKSTAB("backstab"),
    SILENT_STRIDE("silent_stride"),
    NIGHT_STALKER("night_stalker"),
    VANISH("vanish"),
    ASSASSIN("assassin"),
    SHADOWMASTER("shadowmaster"),

    BEDROCK_BODY("bedrock_body"),
    MOUNTAIN_HEART("mountain_heart"),
    TREMOR_SENSE("tremor_sense"),
    UNMOVABLE("unmovable"),
    LANDSLIDE("landslide"),
    GAIA("gaia"),

    BLOODLETTING("bloodletting"),
    SANGUINE_VIGOR("sanguine_vigor"),
    CRIMSON_PACT("crimson_pact"),
    BLOOD_FRENZY("blood_frenzy"),
    HEMORRHAGE("hemorrhage"),
    BLOOD_LORD("blood_lord"),

    UPDRAFT("updraft"),
    TAILWIND("tailwind"),
    GLIDER("glider"),
    SKYDANCER("skydancer"),
    GUST("gust"),
    STORMRIDER("stormrider"),

    DAWNBRINGER("dawnbringer"),
    PURIFIER("purifier"),
    RADIANCE("radiance"),
    BLESSED_ARMOR("blessed_armor"),
    SANCTUARY("sanctuary"),
    DAWNLORD("dawnlord"),

    GOURMAND("gourmand"),
    PROVISIONER("provisioner"),
    HEARTY_MEAL("hearty_meal"),
    SATED("sated"),
    BANQUET("banquet"),
    FEAST_KING("feast_king"),

    TRACKER("tracker"),
    HUNTERS_INSTINCT("hunters_instinct"),
    TRAPPER("trapper"),
    SWIFT_QUIVER("swift_quiver"),
    BEAST_SLAYER("beast_slayer"),
    APEX_HUNTER("apex_hunter"),

    MACHINIST("machinist"),
    LONG_ARM("long_arm"),
    OVERCLOCK("overclock"),
    PRECISION_ENGINE("precision_engine"),
    HARDENED_GEAR("hardened_gear"),
    GRAND_ENGINEER("grand_engineer"),

    STATIC_CHARGE("static_charge"),
    CHARGED_BODY("charged_body"),
    STORMCALLER("stormcaller"),
    TEMPEST("tempest"),
    THUNDERSTRUCK("thunderstruck"),
    STORM_LORD("storm_lord"),

    BLUR("blur"),
    PHANTOM_STEP("phantom_step"),
    MIRAGE("mirage"),
    VANISHING_ACT("vanishing_act"),
    MISDIRECTION("misdirection"),
    ILLUSIONIST("illusionist"),

    COLOSSUS("colossus"),
    JUGGERNAUT("juggernaut"),
    IRON_WILL("iron_will"),
    BULWARK_OF_AGES("bulwark_of_ages"),
    TITAN_GRIP("titan_grip"),
    WORLDBREAKER("worldbreaker"),

    COLD_BLOOD("cold_blood"),
    ICE_ARMOR("ice_armor"),
    FROSTBITE("frostbite"),
    GLACIAL_STEP("glacial_step"),
    PERMAFROST("permafrost"),
    FROST_MONARCH("frost_monarch"),

    PACK_RAT("pack_rat"),
    KEEN_NOSE("keen_nose"),
    SALVAGER("salvager"),
    HOARDER("hoarder"),
    GRAVE_ROBBER("grave_robber"),
    TREASURE_LORD("treasure_lord");

    /**
     * Index from serialized name to constant, built once in the static block so that a lookup is a
     * single map get instead of a scan like the one Branch uses.
     */
    private static final Map<String, SkillId> BY_SERIALIZED_NAME;

    static {
        // LinkedHashMap keeps declaration order, so iterating the index follows the same order as
        // values().
        Map<String, SkillId> ids = new LinkedHashMap<>();

        // Enum constants are constructed before this static block runs, so values() already holds
        // all of them here.
        for (SkillId id : values()) {
            // put returns whatever constant was already stored under the name, which detects
            // duplicates without a separate contains check.
            SkillId previous = ids.put(id.serializedName, id);
            if (previous != null) {
                // Throwing from a static initializer fails class initialization with
                // ExceptionInInitializerError, so a duplicate name stops any use of SkillId rather
                // than letting one constant silently shadow another.
                throw new IllegalStateException("Duplicate skill id: " + id.serializedName);
            }
        }

        // The read-only view ensures the index stays exactly as built during initialization.
        BY_SERIALIZED_NAME = Collections.unmodifiableMap(ids);
    }

    /**
     * The external name of this skill, kept separate from the Java constant name; it is the key in
     * the index and the suffix of both translation keys.
     */
    private final String serializedName;

    SkillId(String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * Changing a serialized name changes both what fromSerializedName accepts and which
     * translation keys the skill uses.
     */
    public String serializedName() {
        return serializedName;
    }

    /**
     * For example, FORGE_CORE gives "skill.fentenia.forge_core".
     */
    public String nameTranslationKey() {
        return "skill.fentenia." + serializedName;
    }

    /**
     * This is the name key plus ".description", for example
     * "skill.fentenia.forge_core.description".
     */
    public String descriptionTranslationKey() {
        return nameTranslationKey() + ".description";
    }

    public static Optional<SkillId> fromSerializedName(String value) {
        // Null input gives empty instead of throwing, which matches Branch.fromSerializedName.
        if (value == null) return Optional.empty();

        // Input is trimmed and lowercased with Locale.ROOT, so the result does not depend on the
        // default locale. For example, " Forge_Core " becomes "forge_core" and returns FORGE_CORE,
        // while an unknown name makes get return null, which ofNullable turns into empty.
        return Optional.ofNullable(
                BY_SERIALIZED_NAME.get(value.trim().toLowerCase(Locale.ROOT))
        );
    }
}
