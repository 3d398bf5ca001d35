// Stand-in for Minecraft's Registries (stubs/): blocks, items, entity types and biomes by id, from standin/ids/*.txt.
package net.minecraft;

public final class class_7923 {
    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_7924.field_41254, class_2960.method_60656("air"),
            r -> class_2378.readIds("blocks.txt").forEach(id -> r.register(id, class_2248.create(id))), null);
    /** ITEM: every block gets its block item (crops their seed or produce), then the ids of items.txt. */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.ITEM, class_2960.method_60656("air"),
            class_7923::bootstrapItems, null);
    /** ENTITY_TYPE */
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_7924.ENTITY_TYPE, class_2960.method_60656("pig"), r -> {
        class_2378.readIds("entity_types.txt").forEach(id -> r.register(id, class_1299.byId(id.toString())));
        class_1299.all().forEach(type -> r.register(type.getIdentifier(), type));
    }, class_1299::getIdentifier);
    public static final class_2378<class_1959> BIOME = new class_2378<>(class_7924.BIOME,
            r -> class_2378.readIds("biomes.txt").forEach(id -> r.register(id, new class_1959(id))), null);

    private class_7923() {
    }

    private static void bootstrapItems(class_2378<class_1792> items) {
        items.register(class_2960.method_60656("air"), new class_1792(class_2960.method_60656("air")));
        for (class_2248 block : field_41175.values()) {
            class_2960 itemId = block.itemId();
            if (itemId != null) items.register(itemId, new class_1747(itemId, block));
        }
        class_2378.readIds("items.txt").forEach(id -> items.register(id, new class_1792(id)));
    }
}
