// Stand-in for Minecraft's BlockEntity (stubs/): data attached to a block position (none of the stand-in's blocks keep any).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    /** getPos */
    public class_2338 method_11016() {
        return pos;
    }
}
