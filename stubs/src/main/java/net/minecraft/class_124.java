// Stand-in for Minecraft's Formatting (stubs/): chat colours and styles.
package net.minecraft;

public enum class_124 {
    /** BLACK */ field_1074('0', 0),
    /** DARK_BLUE */ field_1058('1', 1),
    /** DARK_GREEN */ field_1077('2', 2),
    /** DARK_AQUA */ field_1062('3', 3),
    /** DARK_RED */ field_1079('4', 4),
    /** DARK_PURPLE */ field_1064('5', 5),
    /** GOLD */ field_1065('6', 6),
    /** GRAY */ field_1080('7', 7),
    /** DARK_GRAY */ field_1063('8', 8),
    /** BLUE */ field_1078('9', 9),
    /** GREEN */ field_1060('a', 10),
    /** AQUA */ field_1075('b', 11),
    /** RED */ field_1061('c', 12),
    /** LIGHT_PURPLE */ field_1076('d', 13),
    /** YELLOW */ field_1054('e', 14),
    /** WHITE */ field_1068('f', 15),
    /** OBFUSCATED */ field_1051('k', -1),
    /** BOLD */ field_1067('l', -1),
    /** STRIKETHROUGH */ field_1055('m', -1),
    /** UNDERLINE */ field_1073('n', -1),
    /** ITALIC */ field_1056('o', -1),
    /** RESET */ field_1070('r', -1);

    private final char code;
    private final int colorIndex;

    class_124(char code, int colorIndex) {
        this.code = code;
        this.colorIndex = colorIndex;
    }

    /** getColorIndex: 0..15 for colours, -1 for styles. */
    public int method_536() {
        return colorIndex;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
