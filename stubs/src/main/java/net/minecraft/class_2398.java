// Stand-in for Minecraft's ParticleTypes (stubs/): the particle kinds the mod spawns, each a type by id.
package net.minecraft;

public final class class_2398 {
    public static final class_2398 field_11204 = new class_2398("cloud");
    public static final class_2398 field_11207 = new class_2398("end_rod");
    public static final class_2398 field_11215 = new class_2398("happy_villager");
    public static final class_2398 field_11220 = new class_2398("totem_of_undying");
    public static final class_2398 field_47494 = new class_2398("gust");
    private final class_2960 id;

    private class_2398(String path) {
        id = class_2960.method_60656(path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
