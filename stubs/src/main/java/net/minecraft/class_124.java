// Stand-in for Minecraft's Formatting (stubs/): chat colours and styles.
package net.minecraft;

public enum class_124 {
    /** BLACK */ field_1074('0', 0, 0x000000),
    /** DARK_BLUE */ field_1058('1', 1, 0x0000AA),
    /** DARK_GREEN */ field_1077('2', 2, 0x00AA00),
    /** DARK_AQUA */ field_1062('3', 3, 0x00AAAA),
    /** DARK_RED */ field_1079('4', 4, 0xAA0000),
    /** DARK_PURPLE */ field_1064('5', 5, 0xAA00AA),
    /** GOLD */ field_1065('6', 6, 0xFFAA00),
    /** GRAY */ field_1080('7', 7, 0xAAAAAA),
    /** DARK_GRAY */ field_1063('8', 8, 0x555555),
    /** BLUE */ field_1078('9', 9, 0x5555FF),
    /** GREEN */ field_1060('a', 10, 0x55FF55),
    /** AQUA */ field_1075('b', 11, 0x55FFFF),
    /** RED */ field_1061('c', 12, 0xFF5555),
    /** LIGHT_PURPLE */ field_1076('d', 13, 0xFF55FF),
    /** YELLOW */ field_1054('e', 14, 0xFFFF55),
    /** WHITE */ field_1068('f', 15, 0xFFFFFF),
    /** OBFUSCATED */ field_1051('k', -1, -1),
    /** BOLD */ field_1067('l', -1, -1),
    /** STRIKETHROUGH */ field_1055('m', -1, -1),
    /** UNDERLINE */ field_1073('n', -1, -1),
    /** ITALIC */ field_1056('o', -1, -1),
    /** RESET */ field_1070('r', -1, -1);

    private final char code;
    private final int colorIndex;
    private final int rgb;

    class_124(char code, int colorIndex, int rgb) {
        this.code = code;
        this.colorIndex = colorIndex;
        this.rgb = rgb;
    }

    /** getColorIndex: 0..15 for colours, -1 for styles. */
    public int method_536() {
        return colorIndex;
    }

    /** getColorValue: RGB for colours, null for styles. */
    public Integer method_532() {
        return rgb < 0 ? null : rgb;
    }

    /** isColor */
    public boolean method_543() {
        return colorIndex >= 0;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
