// Stand-in for Minecraft's TextRenderer: a fixed-width font (6 px per character, 9 px line height).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    /** The plain text of a String, Text, OrderedText or other StringVisitable. */
    public static String plain(Object text) {
        if (text instanceof String s) return s;
        if (text instanceof class_5481 o) return o.asString();
        if (text instanceof class_5348 v) return v.asString();
        return String.valueOf(text);
    }

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return width(plain(text));
    }

    public String method_27523(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Breaks at line breaks, then between words; a word longer than a line is cut. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : plain(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                    lines.add(class_5481.of(line.toString()));
                    line.setLength(0);
                } else if (!line.isEmpty()) {
                    line.append(' ');
                }
                while (word.length() > perLine) {
                    lines.add(class_5481.of(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                line.append(word);
            }
            lines.add(class_5481.of(line.toString()));
        }
        return lines;
    }
}
