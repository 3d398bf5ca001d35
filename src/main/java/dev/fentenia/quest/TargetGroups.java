package dev.fentenia.quest;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

/**
 * The named target groups a quest table drops in with {@code @name}.
 *
 * <p>Plain static id lists: this is read while {@link QuestRegistry} initializes, before the game
 * registries can be asked anything. The group key doubles as the name, so {@code @logs} is shown
 * through {@code quest.fentenia.group.logs}.
 */
public final class TargetGroups {
    private static final Map<String, QuestTarget> GROUPS = Map.ofEntries(
        group("logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log",
            "dark_oak_log", "mangrove_log", "cherry_log", "pale_oak_log"),
        group("planks", "oak_planks", "spruce_planks", "birch_planks", "jungle_planks",
            "acacia_planks", "dark_oak_planks", "mangrove_planks", "cherry_planks",
            "bamboo_planks", "crimson_planks", "warped_planks"),
        group("wool", "white_wool", "orange_wool", "magenta_wool", "light_blue_wool",
            "yellow_wool", "lime_wool", "pink_wool", "gray_wool", "light_gray_wool", "cyan_wool",
            "purple_wool", "blue_wool", "brown_wool", "green_wool", "red_wool", "black_wool"),
        group("ores", "coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore",
            "copper_ore", "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore",
            "deepslate_redstone_ore", "lapis_ore", "deepslate_lapis_ore", "diamond_ore",
            "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore", "nether_gold_ore",
            "nether_quartz_ore", "ancient_debris"),
        group("diamond_ores", "diamond_ore", "deepslate_diamond_ore"),
        group("crops", "wheat", "carrots", "potatoes", "beetroots"),
        group("redstone_components", "redstone_wire", "redstone_torch", "repeater", "comparator",
            "lever", "piston", "sticky_piston", "observer", "hopper", "dropper", "dispenser",
            "redstone_lamp"),
        group("foods", "apple", "bread", "baked_potato", "carrot", "cooked_beef",
            "cooked_porkchop", "cooked_chicken", "cooked_mutton", "cooked_cod", "cooked_salmon",
            "golden_carrot", "pumpkin_pie", "cookie", "melon_slice", "sweet_berries"),
        group("fish", "cod", "salmon", "tropical_fish", "pufferfish"),
        group("fishing_treasure", "name_tag", "saddle", "nautilus_shell", "enchanted_book", "bow",
            "fishing_rod"),
        group("iron_armor", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots"),
        group("diamond_gear", "diamond_pickaxe", "diamond_sword", "diamond_axe", "diamond_shovel",
            "diamond_hoe", "diamond_helmet", "diamond_chestplate", "diamond_leggings",
            "diamond_boots"),
        group("undead", "zombie", "husk", "drowned", "zombie_villager", "skeleton", "stray",
            "bogged", "phantom", "wither_skeleton", "zombified_piglin"),
        group("raiders", "pillager", "vindicator", "evoker", "ravager", "witch"),
        group("monsters", "zombie", "husk", "drowned", "skeleton", "stray", "creeper", "spider",
            "cave_spider", "enderman", "witch", "slime", "phantom", "silverfish", "pillager",
            "guardian"),
        group("nether_mobs", "blaze", "ghast", "magma_cube", "wither_skeleton", "piglin",
            "piglin_brute", "hoglin", "zoglin", "zombified_piglin", "strider"),
        group("overworld_biomes", "plains", "sunflower_plains", "forest", "flower_forest",
            "birch_forest", "dark_forest", "taiga", "snowy_plains", "desert", "savanna", "jungle",
            "swamp", "mangrove_swamp", "badlands", "beach", "river", "meadow", "cherry_grove"),
        group("nether_biomes", "nether_wastes", "crimson_forest", "warped_forest",
            "soul_sand_valley", "basalt_deltas"),
        group("dimensions", "overworld", "the_nether", "the_end"),
        // Any block at all: nothing is enumerated, so the quest text says "any block".
        Map.entry("blocks", QuestTarget.any("blocks")));

    private TargetGroups() {
    }

    /** The group a table names with {@code @name}, or empty for an unknown name. */
    public static Optional<QuestTarget> find(String name) {
        return name == null ? Optional.empty() : Optional.ofNullable(GROUPS.get(name));
    }

    /** A vanilla group: every path gets the {@code minecraft:} namespace, in the order given. */
    private static Map.Entry<String, QuestTarget> group(String name, String... paths) {
        return Map.entry(name, QuestTarget.group(name,
            Arrays.stream(paths).map(path -> "minecraft:" + path).toList()));
    }
}
