// Stand-in for Minecraft's ScoreboardObjective (stubs/): an objective (only a type here: nothing sets one).
package net.minecraft;

public final class class_266 {
}
