// Stand-in for Minecraft's Biome (stubs/): a biome by id.
package net.minecraft;

public final class class_1959 {
    private final class_2960 id;

    public class_1959(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Biome{" + id + "}";
    }
}
