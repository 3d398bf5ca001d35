// Stand-in for Minecraft's ScoreboardObjective (stubs/): a named objective.
package net.minecraft;

public record class_266(String name) {
}
