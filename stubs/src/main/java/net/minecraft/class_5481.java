// Stand-in for Minecraft's OrderedText (stubs/): one laid-out line of text, kept as its string.
package net.minecraft;

public interface class_5481 {
    /** EMPTY */
    class_5481 field_26385 = () -> "";

    /** The line's plain text. */
    String asString();

    static class_5481 of(String text) {
        return () -> text;
    }
}
