// Stand-in for Minecraft's Item (stubs/): an item kind by id; tool kind/tier, durability and stack size from the id.
package net.minecraft;

import java.util.Map;

/**
 * Derives durability, tool data and stack size from the id's path, split at the last underscore;
 * Minecraft's Item takes them from its registration settings.
 */
public class class_1792 {
    private static final Map<String, Integer> TIER = Map.of("wooden", 0, "golden", 0, "stone", 1, "iron", 2, "diamond", 3, "netherite", 4);
    private static final Map<String, Integer> TOOL_DURABILITY = Map.of("wooden", 59, "golden", 32, "stone", 131, "iron", 250,
            "diamond", 1561, "netherite", 2031);
    private static final Map<String, Integer> ARMOR_FACTOR = Map.of("leather", 5, "chainmail", 15, "iron", 15, "golden", 7,
            "diamond", 33, "netherite", 37, "turtle", 25);
    private static final Map<String, Integer> ARMOR_BASE = Map.of("helmet", 11, "chestplate", 16, "leggings", 15, "boots", 13);
    private static final Map<String, Integer> OTHER_DURABILITY = Map.of("shears", 238, "flint_and_steel", 64, "fishing_rod", 64,
            "bow", 384, "crossbow", 465, "trident", 250, "shield", 336, "elytra", 432, "mace", 500);

    private final class_2960 id;
    private final String toolKind;
    private final int tier;
    private final int maxDamage;
    private final int maxCount;

    public class_1792(class_2960 id) {
        this.id = id;
        String path = id.method_12832();
        int cut = path.lastIndexOf('_');
        String material = cut < 0 ? "" : path.substring(0, cut);
        String kind = cut < 0 ? path : path.substring(cut + 1);
        boolean tool = TOOL_DURABILITY.containsKey(material) && Map.of("pickaxe", 1, "axe", 1, "shovel", 1, "hoe", 1, "sword", 1).containsKey(kind);
        toolKind = tool ? kind : null;
        tier = tool ? TIER.get(material) : -1;
        if (tool) maxDamage = TOOL_DURABILITY.get(material);
        else if (ARMOR_FACTOR.containsKey(material) && ARMOR_BASE.containsKey(kind)) maxDamage = ARMOR_FACTOR.get(material) * ARMOR_BASE.get(kind);
        else maxDamage = OTHER_DURABILITY.getOrDefault(path, 0);
        // Unlisted items stack to 64 here, but in Minecraft signs and banners stack to 16, and
        // boats, beds, saddles, minecarts and music discs to 1.
        maxCount = maxDamage > 0 || path.endsWith("_bucket") || path.equals("potion") || path.endsWith("_book") && !path.equals("book")
                || path.equals("totem_of_undying") || path.equals("cake") ? 1
                : Map.of("ender_pearl", 1, "snowball", 1, "egg", 1, "honey_bottle", 1, "bucket", 1).containsKey(path) ? 16 : 64;
    }

    public class_2960 getId() {
        return id;
    }

    /** getTranslationKey */
    public String method_7876() {
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** "pickaxe", "axe", "shovel", "hoe", "sword" for tools, else null. */
    public String getToolKind() {
        return toolKind;
    }

    /** Tool tier: 0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite; -1 for non-tools. */
    public int getToolTier() {
        return tier;
    }

    /** Mining speed multiplier of this item on a block it suits. */
    public float getMiningSpeed() {
        String material = toolKind == null ? "" : id.method_12832().substring(0, id.method_12832().lastIndexOf('_'));
        return switch (material) {
            case "wooden" -> 2;
            case "stone" -> 4;
            case "iron" -> 6;
            case "diamond" -> 8;
            case "netherite" -> 9;
            case "golden" -> 12;
            default -> 1;
        };
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
