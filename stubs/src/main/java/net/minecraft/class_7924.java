// Stand-in for Minecraft's RegistryKeys (stubs/): the keys of the registries.
package net.minecraft;

/**
 * Only some of the game's registry keys exist here.
 */
public final class class_7924 {
    /** BLOCK */
    public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
    public static final class_5321<class_2378<class_1792>> ITEM = of("item");
    public static final class_5321<class_2378<class_1299<?>>> ENTITY_TYPE = of("entity_type");
    public static final class_5321<class_2378<class_8110>> DAMAGE_TYPE = of("damage_type");
    public static final class_5321<class_2378<class_1959>> BIOME = of("worldgen/biome");
    public static final class_5321<class_2378<class_1937>> WORLD = of("dimension");
    public static final class_5321<class_2378<class_3414>> SOUND_EVENT = of("sound_event");

    private class_7924() {
    }

    private static <T> class_5321<class_2378<T>> of(String path) {
        return class_5321.method_29180(class_2960.method_60656(path));
    }
}
