// Stand-in for Minecraft's Team (stubs/): a scoreboard team with a color (nothing creates one here).
package net.minecraft;

public class class_268 {
    private class_124 color;

    /** getColor */
    public class_124 method_1202() {
        return color;
    }
}
