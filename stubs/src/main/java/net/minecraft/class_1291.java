// Stand-in for Minecraft's StatusEffect (stubs/): an effect type with its category.
package net.minecraft;

public class class_1291 {
    private final String id;
    private final class_4081 category;

    public class_1291(String id, class_4081 category) {
        this.id = id;
        this.category = category;
    }

    /** getCategory */
    public class_4081 method_18792() {
        return category;
    }

    @Override
    public String toString() {
        return id;
    }
}
