// Stand-in for Minecraft's ScoreboardDisplaySlot (stubs/): where an objective is shown; the sidebar has one per team color.
package net.minecraft;

public enum class_8646 {
    LIST, BELOW_NAME,
    /** SIDEBAR */ field_45157,
    TEAM_BLACK, TEAM_DARK_BLUE, TEAM_DARK_GREEN, TEAM_DARK_AQUA, TEAM_DARK_RED, TEAM_DARK_PURPLE, TEAM_GOLD,
    TEAM_GRAY, TEAM_DARK_GRAY, TEAM_BLUE, TEAM_GREEN, TEAM_AQUA, TEAM_RED, TEAM_LIGHT_PURPLE, TEAM_YELLOW, TEAM_WHITE;

    /** fromFormatting: the team sidebar slot of a color, or null for a non-color. */
    public static class_8646 method_52622(class_124 formatting) {
        int index = formatting == null ? -1 : formatting.method_536();
        return index >= 0 && index < 16 ? values()[TEAM_BLACK.ordinal() + index] : null;
    }
}
