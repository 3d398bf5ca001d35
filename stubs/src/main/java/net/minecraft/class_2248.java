// Stand-in for Minecraft's Block (stubs/): a block kind by id; its kind (crop, sapling, log, ore, piston...),
// tool, hardness, light and drops are decided from the id.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides each block's kind, tool, tier, light and drops from its id path alone, with states that
 * differ only by age, whereas Minecraft's Block takes these from its subclass, settings, state
 * properties, tags and loot tables.
 */
public class class_2248 {
    private static final Set<String> FLOWERS = Set.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
            "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "torchflower",
            "sunflower", "lilac", "rose_bush", "peony", "pitcher_plant", "flowering_azalea");
    private static final Set<String> PLANTS = Set.of("short_grass", "tall_grass", "fern", "large_fern", "dead_bush", "vine",
            "red_mushroom", "brown_mushroom", "crimson_fungus", "sweet_berry_bush", "sugar_cane", "kelp", "azalea");
    private static final Set<String> NO_COLLISION = Set.of("air", "cave_air", "water", "lava", "torch", "redstone_torch", "lever",
            "tripwire_hook", "redstone_wire", "cobweb", "snow", "sculk_vein", "black_carpet");
    private static final Set<String> SHOVEL = Set.of("dirt", "coarse_dirt", "grass_block", "podzol", "mycelium", "farmland", "mud",
            "clay", "sand", "red_sand", "gravel", "snow", "snow_block", "soul_sand", "soul_soil");
    private static final Set<String> AXE = Set.of("chest", "barrel", "crafting_table", "bookshelf", "chiseled_bookshelf", "lectern",
            "ladder", "pumpkin", "melon", "soul_campfire", "fletching_table", "smithing_table", "scaffolding");
    private static final Set<String> HOE = Set.of("hay_block", "sponge", "wet_sponge", "target", "sculk", "sculk_vein",
            "sculk_catalyst", "sculk_sensor");
    private static final Set<String> IMMOVABLE = Set.of("obsidian", "crying_obsidian", "bedrock", "reinforced_deepslate", "chest",
            "ender_chest", "barrel", "furnace", "blast_furnace", "beacon", "lectern", "brewing_stand", "enchanting_table", "piston_head",
            "chiseled_bookshelf", "conduit", "sculk_catalyst", "sculk_sensor", "crafter");
    /**
     * Each block has one light value because states carry only an age, so redstone_lamp stays 0
     * even where Minecraft's lit lamp gives 15.
     */
    private static final Map<String, Integer> LIGHT = Map.ofEntries(Map.entry("torch", 14), Map.entry("glowstone", 15),
            Map.entry("lantern", 15), Map.entry("soul_lantern", 10), Map.entry("sea_lantern", 15), Map.entry("lava", 15),
            Map.entry("beacon", 15), Map.entry("redstone_torch", 7), Map.entry("soul_campfire", 10), Map.entry("magma_block", 3),
            Map.entry("conduit", 15), Map.entry("redstone_lamp", 0), Map.entry("amethyst_cluster", 5), Map.entry("sculk_catalyst", 6));
    /** ore -> {drop, min, max} */
    private static final Map<String, Object[]> ORE_DROPS = Map.of("coal", new Object[]{"coal", 1, 1}, "iron", new Object[]{"raw_iron", 1, 1},
            "copper", new Object[]{"raw_copper", 2, 5}, "gold", new Object[]{"raw_gold", 1, 1}, "redstone", new Object[]{"redstone", 4, 5},
            "lapis", new Object[]{"lapis_lazuli", 4, 9}, "diamond", new Object[]{"diamond", 1, 1}, "emerald", new Object[]{"emerald", 1, 1},
            "nether_gold", new Object[]{"gold_nugget", 2, 6}, "nether_quartz", new Object[]{"quartz", 1, 1});
    private static final Map<String, String> SELF_DROP_SWAP = Map.of("stone", "cobblestone", "deepslate", "cobbled_deepslate",
            "grass_block", "dirt", "podzol", "dirt", "mycelium", "dirt", "farmland", "dirt", "budding_amethyst", "", "piston_head", "");

    private final class_2960 id;
    private final String path;
    private final class_2680[] states;

    protected class_2248(class_2960 id, int maxAge) {
        this.id = id;
        this.path = id.method_12832();
        states = new class_2680[maxAge + 1];
        for (int age = 0; age <= maxAge; age++) states[age] = new class_2680(this, age);
    }

    /** The block for an id of blocks.txt, of the kind its id names. */
    public static class_2248 create(class_2960 id) {
        String path = id.method_12832();
        if (isCropId(path)) return new class_2302(id, path.equals("beetroots") ? 3 : 7);
        if (isSaplingId(path)) return new class_2473(id);
        if (path.equals("piston") || path.equals("sticky_piston")) return new class_2665(id, path.startsWith("sticky"));
        return new class_2248(id, 0);
    }

    public static boolean isCropId(String p) {
        return p.equals("wheat") || p.equals("carrots") || p.equals("potatoes") || p.equals("beetroots");
    }

    public static boolean isSaplingId(String p) {
        return p.endsWith("_sapling") || p.equals("mangrove_propagule");
    }

    public static boolean isLogId(String p) {
        return p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae");
    }

    public static boolean isFlowerId(String p) {
        return FLOWERS.contains(p);
    }

    public static boolean isPlantId(String p) {
        return PLANTS.contains(p) || FLOWERS.contains(p) || isSaplingId(p) || isCropId(p);
    }

    public static boolean isOreId(String p) {
        return p.endsWith("_ore") || p.equals("ancient_debris");
    }

    /** "pickaxe", "axe", "shovel", "hoe", "sword" or "" for the tool that mines the block fastest. */
    public static String toolFor(String p) {
        if (p.equals("cobweb")) return "sword";
        if (SHOVEL.contains(p)) return "shovel";
        if (HOE.contains(p) || p.endsWith("_leaves")) return "hoe";
        if (AXE.contains(p) || isLogId(p) || p.endsWith("_planks")) return "axe";
        if (isPlantId(p) || NO_COLLISION.contains(p) || p.endsWith("_wool") || p.equals("glass") || p.equals("glowstone")
                || p.equals("tnt") || p.equals("slime_block") || p.endsWith("_carpet") || p.equals("cake") || p.contains("skull")
                || p.contains("head") || p.endsWith("_banner") || p.equals("dragon_egg") || p.equals("sniffer_egg") || p.equals("bedrock")) {
            return "";
        }
        return "pickaxe";
    }

    /** The pickaxe tier needed for drops: 0 any, 1 stone, 2 iron, 3 diamond. */
    public static int requiredTier(String p) {
        if (Set.of("obsidian", "crying_obsidian", "ancient_debris", "netherite_block", "reinforced_deepslate").contains(p)) return 3;
        String base = p.replace("deepslate_", "");
        if (Set.of("diamond_ore", "gold_ore", "emerald_ore", "redstone_ore", "diamond_block", "gold_block", "emerald_block").contains(base)) return 2;
        if (Set.of("iron_ore", "copper_ore", "lapis_ore", "iron_block", "lapis_block", "copper_block", "raw_iron_block", "lightning_rod").contains(base)) return 1;
        return 0;
    }

    public class_2960 getId() {
        return id;
    }

    /** getDefaultState */
    public class_2680 method_9564() {
        return states[0];
    }

    protected class_2680 stateFor(int age) {
        return states[Math.max(0, Math.min(states.length - 1, age))];
    }

    protected int maxAge() {
        return states.length - 1;
    }

    /** getName */
    public class_5250 method_9518() {
        return class_2561.method_43471("block." + id.method_12836() + "." + path);
    }

    /** The id of this block's item, or null when it has none (crops give their seed or produce). */
    public class_2960 itemId() {
        String item = switch (path) {
            case "air", "cave_air", "water", "lava", "piston_head" -> null;
            case "wheat" -> "wheat_seeds";
            case "carrots" -> "carrot";
            case "potatoes" -> "potato";
            case "beetroots" -> "beetroot_seeds";
            case "redstone_wire" -> "redstone";
            case "sweet_berry_bush" -> "sweet_berries";
            default -> path;
        };
        return item == null ? null : class_2960.method_60655(id.method_12836(), item);
    }

    /** The block a block item places, or air. */
    public static class_2248 method_9503(class_1792 item) {
        return item instanceof class_1747 blockItem ? blockItem.method_7711() : class_7923.field_41175.method_63535(class_2960.method_60656("air"));
    }

    public boolean isAir() {
        return path.equals("air") || path.equals("cave_air");
    }

    public boolean hasCollision() {
        return !NO_COLLISION.contains(path) && !isPlantId(path);
    }

    /** Whether placing a block may replace this one. */
    public boolean isReplaceable() {
        return isAir() || Set.of("water", "lava", "short_grass", "tall_grass", "fern", "large_fern", "dead_bush", "vine", "snow").contains(path);
    }

    /** Pistons cannot move it. */
    public boolean isImmovable() {
        return IMMOVABLE.contains(path);
    }

    /** Pistons break it instead of moving it. */
    public boolean breaksWhenPushed() {
        return !isAir() && !hasCollision();
    }

    public int getLuminance() {
        return LIGHT.getOrDefault(path, 0);
    }

    public boolean requiresTool() {
        return toolFor(path).equals("pickaxe");
    }

    /** Whether the block may stand at pos (crops need farmland below, saplings soil). */
    public boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    /** The drops of this block for a tool, rolled with the random. */
    protected List<class_1799> drops(class_2680 state, class_5819 random, class_1799 tool) {
        List<class_1799> out = new ArrayList<>();
        if (requiresTool() && (tool == null || !tool.method_7951(state))) return out;
        // Ore counts roll evenly from min to max with no Fortune bonus, unlike Minecraft; copper,
        // for example, gives 2 plus a roll of 0 to 3, so 2 to 5.
        if (isOreId(path) && !path.equals("ancient_debris")) {
            Object[] drop = ORE_DROPS.get(path.replace("deepslate_", "").replace("_ore", ""));
            if (drop != null) {
                int min = (Integer) drop[1], max = (Integer) drop[2];
                add(out, (String) drop[0], min + random.method_43048(max - min + 1));
                return out;
            }
        }
        // Minecraft's leaves can also give two sticks at once and apples from oak, and drop
        // themselves with shears; here only these two rolls happen.
        if (path.endsWith("_leaves")) {
            if (random.method_43048(20) == 0) add(out, path.replace("_leaves", "_sapling"), 1);
            if (random.method_43048(50) == 0) add(out, "stick", 1);
            return out;
        }
        if (path.equals("short_grass") || path.equals("tall_grass") || path.equals("fern")) {
            if (random.method_43048(8) == 0) add(out, "wheat_seeds", 1);
            return out;
        }
        // The && binds tighter than the ||, so glass and any id containing ice never drop,
        // whatever the tool, where Minecraft drops them with Silk Touch; cobweb drops nothing only
        // without a suitable tool.
        if (path.equals("glass") || path.contains("ice") || path.equals("cobweb") && (tool == null || !tool.method_7951(state))) return out;
        String self = SELF_DROP_SWAP.getOrDefault(path, path);
        if (!self.isEmpty()) {
            class_2960 itemId = self.equals(path) ? itemId() : class_2960.method_60655(id.method_12836(), self);
            if (itemId != null) add(out, itemId, 1);
        }
        return out;
    }

    protected static void add(List<class_1799> out, String path, int count) {
        add(out, class_2960.method_60656(path), count);
    }

    private static void add(List<class_1799> out, class_2960 itemId, int count) {
        if (count > 0 && class_7923.field_41178.method_10250(itemId)) out.add(new class_1799(class_7923.field_41178.method_63535(itemId), count));
    }

    /** getDroppedStacks: what breaking the state with the tool drops (rolled with the world's random). */
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity,
            class_1297 entity, class_1799 tool) {
        // Position, block entity and entity are ignored, while Minecraft builds its loot context
        // from them.
        return state.method_26204().drops(state, world.method_8409(), tool);
    }

    /** dropStack: spawns an item entity with the stack at the block's centre. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.method_8608() || stack.method_7960()) return;
        // The item spawns exactly at the centre, while Minecraft adds a random offset of up to a
        // quarter block and skips the drop when the doTileDrops rule is off.
        world.method_8649(new class_1542(world, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
