// Stand-in for Minecraft's Team (stubs/): a scoreboard team with a color.
package net.minecraft;

public class class_268 {
    private final String name;
    private class_124 color;

    public class_268(String name, class_124 color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    /** getColor */
    public class_124 method_1202() {
        return color;
    }

    public void setColor(class_124 color) {
        this.color = color;
    }
}
