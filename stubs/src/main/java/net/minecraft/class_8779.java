// Stand-in for Minecraft's AdvancementEntry (stubs/): an advancement id, its criterion names and its title (null: not announced).
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, List<String> criteria, class_2561 title) {
}
