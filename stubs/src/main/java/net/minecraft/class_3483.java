// Stand-in for Minecraft's EntityTypeTags (stubs/): the entity type tags the mod names.
package net.minecraft;

import java.util.Set;

/**
 * Members here are fixed sets of ids in code, whereas Minecraft fills tags from data packs when
 * data loads.
 */
public final class class_3483 {
    /** UNDEAD */
    public static final class_6862<class_1299<?>> field_46232 = class_6862.builtin(class_7924.ENTITY_TYPE, "undead", Set.of("zombie", "husk",
            "drowned", "zombie_villager", "skeleton", "stray", "bogged", "wither_skeleton", "wither", "phantom", "zombified_piglin",
            "zoglin", "skeleton_horse", "zombie_horse")::contains);
    /** ARTHROPOD */
    public static final class_6862<class_1299<?>> field_48289 = class_6862.builtin(class_7924.ENTITY_TYPE, "arthropod",
            Set.of("spider", "cave_spider", "silverfish", "endermite", "bee")::contains);

    private class_3483() {
    }
}
