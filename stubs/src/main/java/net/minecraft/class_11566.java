// Stand-in for Minecraft's HeldItemContext (stubs/): something with a world and a position.
package net.minecraft;

public interface class_11566 {
    /** getEntityWorld */
    class_1937 method_73183();

    /** getEntityPos */
    class_243 method_73189();
}
