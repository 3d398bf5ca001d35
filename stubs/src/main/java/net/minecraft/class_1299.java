// Stand-in for Minecraft's EntityType (stubs/): an entity kind by id that creates its entities.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();
    /** Hostile mobs: created as class_1588 (a class_1569 Monster). */
    private static final Set<String> HOSTILE = Set.of("zombie", "skeleton", "creeper", "husk", "drowned",
            "zombie_villager", "stray", "bogged", "phantom", "wither_skeleton", "zombified_piglin", "witch",
            "pillager", "vindicator", "evoker", "ravager", "elder_guardian", "warden", "blaze", "wither", "ghast",
            "magma_cube", "piglin_brute", "zoglin", "hoglin", "enderman", "ender_dragon", "shulker", "spider",
            "cave_spider", "slime", "silverfish", "endermite", "guardian", "vex", "breeze", "creaking");
    private static final Map<String, Double> MAX_HEALTH = Map.ofEntries(Map.entry("wither", 300.0),
            Map.entry("ender_dragon", 200.0), Map.entry("warden", 500.0), Map.entry("ravager", 100.0),
            Map.entry("elder_guardian", 80.0), Map.entry("cow", 10.0), Map.entry("pig", 10.0),
            Map.entry("sheep", 8.0), Map.entry("chicken", 4.0), Map.entry("spider", 16.0),
            Map.entry("cave_spider", 12.0), Map.entry("silverfish", 8.0), Map.entry("blaze", 20.0),
            Map.entry("enderman", 40.0), Map.entry("witch", 26.0), Map.entry("vindicator", 24.0),
            Map.entry("evoker", 24.0), Map.entry("piglin_brute", 50.0), Map.entry("hoglin", 40.0),
            Map.entry("zoglin", 40.0), Map.entry("guardian", 30.0), Map.entry("ghast", 10.0),
            Map.entry("shulker", 30.0), Map.entry("iron_golem", 100.0), Map.entry("villager", 20.0));

    /** LIGHTNING_BOLT */
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1538::new);
    /** PLAYER */
    public static final class_1299<class_3222> field_6097 = register("player", (t, w) -> null);
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = register("item", class_1542::new);
    /** EXPERIENCE_ORB */
    public static final class_1299<class_1303> field_6044 = register("experience_orb", class_1303::new);
    /** ARMOR_STAND */
    public static final class_1299<class_1531> field_6131 = register("armor_stand", class_1531::new);
    /** MANNEQUIN */
    public static final class_1299<class_11891> MANNEQUIN = register("mannequin", class_11891::new);
    /** ARROW */
    public static final class_1299<class_1665> field_6122 = register("arrow", class_1665::new);

    private final String id;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String id, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String path, BiFunction<class_1299<T>, class_1937, T> factory) {
        class_1299<T> type = new class_1299<>("minecraft:" + path, factory);
        BY_ID.put(type.id, type);
        return type;
    }

    /** The type with this id ("minecraft:zombie"); ids not declared above get a living (or hostile) mob type. */
    public static synchronized class_1299<?> byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        class_1299<?> known = BY_ID.get(full);
        if (known != null) return known;
        String path = full.substring(full.indexOf(':') + 1);
        // Each listed id becomes a class_1588, though in Minecraft the ghast, slime, phantom,
        // shulker, hoglin and ender dragon are not hostile-entity subclasses; every other unknown
        // id, animals included, becomes a plain class_1309.
        class_1299<?> made = HOSTILE.contains(path)
                ? new class_1299<class_1588>(full, class_1588::new)
                : new class_1299<class_1309>(full, class_1309::new);
        BY_ID.put(full, made);
        return made;
    }

    public static synchronized Collection<class_1299<?>> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    public class_2960 getIdentifier() {
        return class_2960.method_12829(id);
    }

    double defaultMaxHealth() {
        // Ids missing from MAX_HEALTH get 20, so a bat or a slime has 20 here, not Minecraft's 6
        // or the slime's size-based value.
        return MAX_HEALTH.getOrDefault(id.substring(id.indexOf(':') + 1), 20.0);
    }

    /** create: a new entity of this type in the world (not yet spawned), or null when it cannot be made. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.apply(this, world);
    }

    /** isIn */
    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tag.contains(getIdentifier());
    }

    /** getName */
    public class_2561 method_5897() {
        return class_2561.method_43471("entity." + id.replace(':', '.'));
    }

    @Override
    public String toString() {
        return id;
    }
}
