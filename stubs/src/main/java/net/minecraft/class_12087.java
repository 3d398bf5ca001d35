// Stand-in for Minecraft's Permission (stubs/): a permission that needs an operator level.
package net.minecraft;

public record class_12087(int level) {
}
