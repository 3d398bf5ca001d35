// Stand-in for Minecraft's WorldView (stubs/): a readable world (light, biome, loaded chunks).
package net.minecraft;

public interface class_4538 extends class_1922 {
    /** getLightLevel */
    int method_22339(class_2338 pos);

    /** isChunkLoaded */
    boolean method_22340(class_2338 pos);

    /** getBiome */
    class_6880<class_1959> method_23753(class_2338 pos);

    /** isClient */
    boolean method_8608();
}
