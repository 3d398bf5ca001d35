// Stand-in for Minecraft's AdvancementEntry (stubs/): an advancement id, its criterion names, its title (null: no display), its frame and whether chat announces it.
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, List<String> criteria, class_2561 title, String frame, boolean announceToChat) {
}
