// Stand-in for Minecraft's StringVisitable (stubs/): something that reads as a plain string.
package net.minecraft;

public interface class_5348 {
    /** The plain text (translations resolved). */
    String asString();

}
